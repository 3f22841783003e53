package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (the service is not rebuilt). Its values are those of the
 * defaults file the app ships (an XML resource of entry/key/value elements); fetchAndActivate()
 * reads that file and completes successfully. getBoolean(key) reads a value as a boolean.
 */
public class FirebaseRemoteConfig {
    private final Context context;
    private final int defaultsResId;
    private final Map<String, String> values = new HashMap<>();

    public FirebaseRemoteConfig(Context context, int defaultsResId) {
        this.context = context.getApplicationContext();
        this.defaultsResId = defaultsResId;
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            values.putAll(readDefaults());
            return new Task<>(true, Boolean.TRUE);
        } catch (Exception e) {
            return new Task<>(false, Boolean.FALSE);
        }
    }

    public boolean getBoolean(String key) {
        String value = values.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private Map<String, String> readDefaults() throws Exception {
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(defaultsResId);
        String tag = null;
        String key = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    map.put(key, parser.getText().trim());
                    key = null;
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } finally {
            parser.close();
        }
        return map;
    }
}
