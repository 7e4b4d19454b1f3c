/*
 * Wraps a token string and an app id string as a serializable value that d_2 uses as its HashMap
 * key. Equality compares both fields through u.a, and the hash combines them. Serialization swaps
 * each instance for the nested b_2 proxy, whose readResolve builds an a_2 again.
 */
package com.facebook.e0;

import com.facebook.internal.u;

import java.io.Serializable;

class a_2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String c;
    private final String d;

    public a_2(com.facebook.a_2 accessToken) {
        this(accessToken.o(), com.facebook.m.d());
    }

    public a_2(String token, String appId) {
        // The token is stored as null whenever u.c(token) returns true.
        this.c = u.c(token) ? null : token;
        this.d = appId;
    }

    public String a() {
        return c;
    }

    public String b() {
        return d;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof a_2)) {
            return false;
        } else {
            a_2 p = (a_2) o;
            return u.a(p.c, this.c) && u.a(p.d, this.d);
        }
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes, with 0 standing in for a null field.
        return (c == null ? 0 : c.hashCode()) ^
                (d == null ? 0 : d.hashCode());
    }

    /**
     * The stream gets a b_2 holding just the two strings, not this object.
     */
    private Object writeReplace() {
        return new b_2(c, d);
    }

    static class b_2 implements Serializable {
        private static final long serialVersionUID = -2488473066578201069L;
        private final String c;
        private final String d;

        private b_2(String token, String appId) {
            this.c = token;
            this.d = appId;
        }

        private Object readResolve() {
            // Rebuilding through the two-argument constructor re-applies the u.c check to the
            // token.
            return new a_2(c, d);
        }
    }
}
