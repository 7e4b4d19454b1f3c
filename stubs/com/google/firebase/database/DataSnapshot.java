/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a key and the value
 * that stood there when it was read.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The value as stored: a map of children, a string, a number or a boolean; null if none. */
    public Object getValue() {
        return value;
    }

    /** The value as an instance of the class, built through its no-arg constructor and filled by
     * public field name. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Field field = valueType.getField((String) child.getKey());
                Object fieldValue = child.getValue();
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    fieldValue = ((Number) fieldValue).intValue();
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    fieldValue = ((Number) fieldValue).longValue();
                }
                field.set(object, fieldValue);
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Can't convert " + value + " to " + valueType.getName(), e);
        }
    }

    /** The children, in the order of the query that read them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
