/*
 * Keeps one l per a_2 token/app-id pair in a HashMap, with every public method synchronized on
 * this object. Adding one event, or a batch taken from k, goes through b, which creates the pair's
 * l from the application context on first use. Plain lookups with a(pair) never create entries,
 * and a() adds up a() over all stored l values.
 */
package com.facebook.e0;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

class d_2 {

    private final HashMap<a_2, l> a  = new HashMap<a_2, l>();

    public d_2() {
    }

    /**
     * Returns the stored l for the pair, or builds a new one when none exists yet, and stores it
     * under the pair.
     */
    private synchronized l b(a_2 tokenAppIdPair) {
        l sessionState = a.get(tokenAppIdPair);
        if (sessionState == null) {
            Context context = com.facebook.m.c();
            sessionState = new l(com.facebook.internal.a_2.d(context), g.a(context));
        }

        a.put(tokenAppIdPair, sessionState);

        return sessionState;
    }

    public synchronized int a() {
        int result = 0;

        // With an empty map the total stays 0.
        for (l sessionState : a.values()) {
            result += sessionState.a();
        }

        return result;
    }

    public synchronized l a(a_2 tokenAppIdPair) {
        // Returns null for a pair that has never received an event.
        return a.get(tokenAppIdPair);
    }

    public synchronized void a(a_2 tokenAppIdPair, c_2 event) {
        l sessionState = b(tokenAppIdPair);
        sessionState.a(event);
    }

    public synchronized void a(k eventsToPersist) {
        if (eventsToPersist == null) {
            return;
        }

        // Each pair the batch lists gets its l, created if absent, and then receives that pair's
        // events in the order b returns them.
        for (a_2 tokenAppIdPair : eventsToPersist.a()) {
            l sessionState = b(tokenAppIdPair);
            for (c_2 event : eventsToPersist.b(tokenAppIdPair)) {
                sessionState.a(event);
            }
        }
    }

    public synchronized Set<a_2> b() {
        // This is the map's live key view, so it shows pairs added later.
        return a.keySet();
    }

}
