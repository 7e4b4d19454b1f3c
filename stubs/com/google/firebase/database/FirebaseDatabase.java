/*
 * Stand-in for the Firebase Realtime Database client, whose server cannot be had here: one tree in
 * memory per process, with only the members the app calls. Listeners are called at once, on the
 * calling thread.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The root node: each node is a map of child keys to nodes or leaf values. */
    final Map<String, Object> root = new TreeMap<>();
    /** The child listeners now added, each with the window of children it was last told of. */
    final List<Query.Watch> watches = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }
}
