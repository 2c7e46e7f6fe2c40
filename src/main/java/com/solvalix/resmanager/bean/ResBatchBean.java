/*
 * Builds a batch from one JSON object of the server's batch list, keeping every field as a string.
 */
package com.solvalix.resmanager.bean;

import org.json.JSONObject;

// A batch of resources on the resource server.
public class ResBatchBean {
	private String batchId;
	private String batchName;
	private String iconUrl;
	private String releaseDate;
	private String batchSize;
	private String restype;

	public static ResBatchBean createFromJson(JSONObject json) {
		ResBatchBean batch = new ResBatchBean();
		// optString gives an empty string for a missing key, so an incomplete batch still loads
		// with empty fields instead of failing the whole page.
		batch.batchId = json.optString("batchId");
		batch.batchName = json.optString("batchName");
		batch.iconUrl = json.optString("iconUrl");
		batch.releaseDate = json.optString("releaseDate");
		batch.batchSize = json.optString("batchSize");
		batch.restype = json.optString("restype");
		return batch;
	}

	public String getBatchId() {
		return batchId;
	}

	public String getBatchName() {
		return batchName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getBatchSize() {
		return batchSize;
	}

	public String getRestype() {
		return restype;
	}
}
