package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a node's value as read.
 * Objects are filled field by field from the JSON, as the real database maps them.
 */
public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement node;

    DataSnapshot(String key, JsonElement node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** The value as a String, Long, Double, Boolean, List or Map; null for no value. */
    public Object getValue() {
        return node == null || node.isJsonNull() ? null : GSON.fromJson(node, Object.class);
    }

    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : GSON.fromJson(node, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return node == null ? null : GSON.<T>fromJson(node, typeIndicator.getType());
    }
}
