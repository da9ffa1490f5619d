package com.talsafen.sfly.data.event;

/** Posted when the user has signed in today elsewhere. */
public class SignStateEvent {
}
