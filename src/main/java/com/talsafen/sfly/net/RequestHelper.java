package com.talsafen.sfly.net;

/**
 * Held by MainFragment; its requests go through NetApi.
 */
public class RequestHelper {
}
