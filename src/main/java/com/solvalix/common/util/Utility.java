/*
 * Two helpers: gc asks the runtime for a collection, and flurryLogEvent logs the event to Flurry
 * with its one value under the key "param".
 */
package com.solvalix.common.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Utility {

	public static void gc() {
		System.gc();
	}

	public static void flurryLogEvent(String event, String param) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", param);
		FlurryAgent.logEvent(event, params);
	}
}
