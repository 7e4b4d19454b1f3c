/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a query is a path,
 * an optional child to order by, and how many of the last children to keep.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Re-sorts and trims the children from the in-memory tree on each read or write.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String name) {
        return new Query(database, path, name, limit);
    }

    public Query limitToLast(int count) {
        return new Query(database, path, orderBy, count);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // An absent node still yields an empty map here, where Firebase gives a snapshot with a
        // null value.
        listener.onDataChange(new DataSnapshot(key(), window()));
    }

    public void addChildEventListener(ChildEventListener listener) {
        Watch watch = new Watch(listener);
        database.watches.add(watch);
        watch.update();
    }

    public void removeEventListener(ChildEventListener listener) {
        database.watches.removeIf(watch -> watch.listener == listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The node at this path, or null where there is none. */
    Object node() {
        Object node = database.root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** The children ordered by the orderBy child's number (ties by key), the last `limit` of them. */
    Map<String, Object> window() {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        Object node = node();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                children.add(Map.entry((String) child.getKey(), child.getValue()));
            }
        }
        // Non-numeric and missing order values tie at negative infinity and fall to key-string
        // order; Firebase ranks them by type and integer keys numerically.
        children.sort(Comparator.comparingDouble((Map.Entry<String, Object> child) -> order(child.getValue()))
                .thenComparing(Map.Entry::getKey));
        Map<String, Object> window = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(Math.max(0, children.size() - limit), children.size())) {
            window.put(child.getKey(), child.getValue());
        }
        return window;
    }

    private double order(Object child) {
        Object value = orderBy != null && child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NEGATIVE_INFINITY;
    }

    /** A child listener and the children it was last told of; update tells it what changed since. */
    class Watch {
        final ChildEventListener listener;
        private Map<String, Object> told = new LinkedHashMap<>();

        Watch(ChildEventListener listener) {
            this.listener = listener;
        }

        /**
         * Reorders come as changes or nothing: onChildMoved is never called, unlike in Firebase.
         */
        void update() {
            Map<String, Object> now = window();
            for (Map.Entry<String, Object> child : told.entrySet()) {
                if (!now.containsKey(child.getKey())) {
                    listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                if (!told.containsKey(child.getKey())) {
                    listener.onChildAdded(snapshot, previous);
                } else if (!Objects.equals(told.get(child.getKey()), child.getValue())) {
                    listener.onChildChanged(snapshot, previous);
                }
                previous = child.getKey();
            }
            told = now;
        }
    }
}
