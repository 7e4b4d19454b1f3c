/*
 * Stand-in for Firebase Auth, a sign-in service that is not served here: one signed-in user per
 * process, anonymous or an account by email, and no server behind it.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    /** The accounts signed in before, by email. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new anonymous user: a fresh uid, no name, email or photo. */
    public Task<FirebaseUser> signInAnonymously() {
        long now = System.currentTimeMillis();
        setCurrentUser(new FirebaseUser(UUID.randomUUID().toString(), null, null, null, true,
                new FirebaseUserMetadata(now, now)));
        return Tasks.forResult(currentUser);
    }

    /**
     * Signs in an account as its provider would once the sign-in screen is done; not part of
     * Firebase Auth: only the launcher's signin action and tests call it. An email signed in before
     * keeps its uid and creation time, with a later last-sign-in time.
     */
    public FirebaseUser signInWithAccount(String displayName, String email, Uri photoUrl) {
        FirebaseUser known = accounts.get(email);
        long now = System.currentTimeMillis();
        FirebaseUserMetadata metadata = known == null ? new FirebaseUserMetadata(now, now)
                : new FirebaseUserMetadata(known.getMetadata().getCreationTimestamp(),
                        Math.max(now, known.getMetadata().getLastSignInTimestamp() + 1));
        FirebaseUser user = new FirebaseUser(known == null ? UUID.randomUUID().toString() : known.getUid(),
                displayName, email, photoUrl, false, metadata);
        accounts.put(email, user);
        setCurrentUser(user);
        return user;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /** The listener is called at once, then at each sign-in and sign-out until it is removed. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
