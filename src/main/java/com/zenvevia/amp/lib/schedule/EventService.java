package com.zenvevia.amp.lib.schedule;

/** Injected into the subscriptions screen, which does not use it yet. */
public class EventService {
}
