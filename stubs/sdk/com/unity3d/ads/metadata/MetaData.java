// Stand-in for Unity Ads (not the real SDK): metadata; commit() records the values.
package com.unity3d.ads.metadata;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {
	public static final Map<String, Object> committed = new ConcurrentHashMap<>(); // e.g. "gdpr.consent"
	private final Map<String, Object> values = new HashMap<>();

	public MetaData(Context context) {}

	public boolean set(String key, Object value) {
		values.put(key, value);
		return true;
	}

	public void commit() { committed.putAll(values); }
}
