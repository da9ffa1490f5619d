package com.talsafen.sfly.data.event;

/** Posted when the daily sign-in has succeeded. */
public class SignedEvent {
}
