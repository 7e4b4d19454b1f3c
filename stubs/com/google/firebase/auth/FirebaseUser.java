/*
 * Stand-in for Firebase Auth (see FirebaseAuth): a signed-in user as the sign-in gave it.
 */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Holds the values fixed at sign-in; unlike Firebase Auth's user, nothing here can reload or
 * update them.
 */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final boolean anonymous;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl, boolean anonymous,
                 FirebaseUserMetadata metadata) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.anonymous = anonymous;
        this.metadata = metadata;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }
}
