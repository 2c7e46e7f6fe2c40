package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Facebook Android SDK 1.x (com.facebook.android, not served in that form): reads an answer.
public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
