package com.talsafen.sfly.data.event;

/** Posted when the user's VIP state has changed. */
public class VipChangeEvent {
}
