/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a reference is a path
 * in the in-memory tree, written through setValue and updateChildren.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, Integer.MAX_VALUE);
    }

    /** The child at a path relative to this one; segments may be joined by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value here, replacing what was; null removes it. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object stored = toNode(value);
        if (path.isEmpty()) {
            database.root.clear();
            if (stored instanceof Map) {
                database.root.putAll((Map<String, Object>) stored);
            }
        } else {
            Map<String, Object> parent = database.root;
            for (String segment : path.subList(0, path.size() - 1)) {
                Object next = parent.get(segment);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    parent.put(segment, next);
                }
                parent = (Map<String, Object>) next;
            }
            if (stored == null) {
                parent.remove(key());
            } else {
                parent.put(key(), stored);
            }
        }
        for (Watch watch : new ArrayList<>(database.watches)) {
            watch.update();
        }
    }

    /** Writes each value at its path (such as "/color-records/r123") below this one. */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
    }

    /** Plain values stay as they are; maps and objects (by their public fields) become nodes. */
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    put(node, entry.getKey().toString(), entry.getValue());
                }
            } else {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        put(node, field.getName(), field.get(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) {
            node.put(key, child);
        }
    }
}
