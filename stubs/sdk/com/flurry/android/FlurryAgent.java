// Stand-in for the Flurry analytics SDK (not the real SDK): records the key and the events it is given.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static String apiKey = null;
    // "name" or "name {key=value}", in order
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String name) {
        events.add(name);
    }

    public static void logEvent(String name, Map<String, String> params) {
        events.add(name + " " + params);
    }
}
