/*
 * Turns a server page into ResImageBean objects in list order, together with the page number and
 * page count that ResBrowserAdapter uses to decide whether to load more.
 */
package com.solvalix.resmanager.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One page of a batch's resources on the resource server: {"page", "totalPage", "list": [resource, ...]}.
public class ResImageResultBean {
	private int page;
	private int totalPage;
	private List<ResImageBean> list = new ArrayList<ResImageBean>();

	public static ResImageResultBean createFromJson(JSONObject json) throws JSONException {
		ResImageResultBean result = new ResImageResultBean();
		// getInt and getString throw JSONException on a missing or unconvertible value, so a page
		// lacking page, totalPage or any item's resId, dlUrl, restype or filetype fails as a
		// whole; the opt fields become empty strings.
		result.page = json.getInt("page");
		result.totalPage = json.getInt("totalPage");
		JSONArray items = json.getJSONArray("list");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			ResImageBean image = new ResImageBean();
			image.setResId(item.getString("resId"));
			image.setReleaseDate(item.optString("releaseDate"));
			image.setDlCount(item.optString("dlCount"));
			image.setRate(item.optString("rate"));
			image.setDlUrl(item.getString("dlUrl"));
			image.setIconUrl(item.optString("iconUrl"));
			image.setRestype(item.getString("restype"));
			image.setFiletype(item.getString("filetype"));
			image.setBatchId(item.optString("batchId"));
			result.list.add(image);
		}
		return result;
	}

	public int getPage() {
		return page;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<ResImageBean> getList() {
		return list;
	}
}
