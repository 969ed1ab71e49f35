package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the Firebase Realtime Database, which no registry serves for this build: the
 * database is a local JSON tree, read from the file the database URL names ("file:" and a path).
 * The app sets that URL in the string resource firebase_database_url; the shipped tree is
 * stubs/backend/data/realtime_database.json, beside the backend stand-in's data.
 */
public class FirebaseDatabase {

    private final JsonElement root;

    private FirebaseDatabase(JsonElement root) {
        this.root = root;
    }

    /** The database of the tree at this URL, read afresh. */
    public static FirebaseDatabase getInstance(String url) {
        try (Reader reader = Files.newBufferedReader(Paths.get(url.substring("file:".length())), StandardCharsets.UTF_8)) {
            return new FirebaseDatabase(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url + ": " + e);
        }
    }

    /** The node at a slash-separated path; a path that leads nowhere holds no value. */
    public DatabaseReference getReference(String path) {
        JsonElement node = root;
        for (String key : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        String[] keys = path.split("/");
        return new DatabaseReference(keys[keys.length - 1], node);
    }
}
