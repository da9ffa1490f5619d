package com.talsafen.sfly.data.bean;

/**
 * The login reply that the screens listen for.
 */
public class LoginBean {
}
