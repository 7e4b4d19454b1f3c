/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the in-memory tree
 * never fails a read, so nothing makes this error; it exists for the app's onCancelled handlers.
 */
package com.google.firebase.database;

public class DatabaseError {
    public Exception toException() {
        return new RuntimeException("Database error");
    }
}
