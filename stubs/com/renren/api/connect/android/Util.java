package com.renren.api.connect.android;

import com.renren.api.connect.android.exception.RenrenError;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Renren Connect SDK: reads an error answer.
public class Util {

	// The error that a JSON answer carries (error_code, error_msg), or null when it carries none.
	public static RenrenError parseRenrenError(String response, String format) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("error_code")) {
				return new RenrenError(json.getInt("error_code"), json.optString("error_msg"));
			}
		} catch (JSONException e) {
			// not a JSON object: no error in it
		}
		return null;
	}
}
