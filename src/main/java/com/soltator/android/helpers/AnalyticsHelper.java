/*
 * Serves configuration values by key from an XML resource that is parsed once, on first read, into
 * a static map; numeric reads turn absent or malformed values into 0. A separate helper opens
 * Realtime Database nodes at the URL held in a string resource. Every read needs appContext, which
 * the application's onCreate sets, so none may run before it.
 */
package com.soltator.android.helpers;

import android.content.res.XmlResourceParser;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.soltator.android.CoreApplication;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import soltator.web.app.R;

/**
 * Remote configuration values. The remote configuration service is not built in: the values come
 * from the local defaults in res/xml/remote_config_defaults.xml.
 */
public final class AnalyticsHelper {

    private static Map<String, String> values;

    private AnalyticsHelper() {
    }

    public static String getString(Key key) {
        return getValues().get(key.name());
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public static long getLongValue(Key key) {
        try {
            // Long.parseLong(null) also throws NumberFormatException, so a key absent from the
            // file yields 0 as well.
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The node at this path of the Realtime Database.
     */
    public static DatabaseReference getDatabaseReference(String path) {
        return FirebaseDatabase.getInstance(CoreApplication.appContext.getString(R.string.firebase_database_url)).getReference(path);
    }

    private static synchronized Map<String, String> getValues() {
        if (values == null) {
            values = new HashMap<>();
            try (XmlResourceParser parser = CoreApplication.appContext.getResources().getXml(R.xml.remote_config_defaults)) {
                String key = null;
                String tag = null;
                // Walks the pull events remembering the latest start tag: text under key becomes
                // the current key, and text under value is stored under it, so each key element
                // must come before its value.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                        key = parser.getText();
                    } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                        values.put(key, parser.getText());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("remote_config_defaults.xml unreadable", e);
            }
        }
        return values;
    }
}
