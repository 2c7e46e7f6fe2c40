/*
 * Parses a page of the batch list into its paging fields and one ResBatchBean per list element, in
 * the list's order.
 */
package com.solvalix.resmanager.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One page of the resource server's batch list: {"page", "size", "totalPage", "list": [batch, ...]}.
public class ResBatchResultBean {
	private String page;
	private String size;
	private String totalPage;
	private List<ResBatchBean> batchList = new ArrayList<ResBatchBean>();

	public static ResBatchResultBean createFromJson(JSONObject json) throws JSONException {
		ResBatchResultBean result = new ResBatchResultBean();
		// getString throws JSONException when page, size or totalPage is missing, and keeps a
		// numeric value as its text, e.g. 3 becomes "3".
		result.page = json.getString("page");
		result.size = json.getString("size");
		result.totalPage = json.getString("totalPage");
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			result.batchList.add(ResBatchBean.createFromJson(list.getJSONObject(i)));
		}
		return result;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<ResBatchBean> getBatchList() {
		return batchList;
	}

	/**
	 * Appends after the batches already held, keeping their order; nothing is deduplicated.
	 */
	public void addBatchList(List<ResBatchBean> list) {
		batchList.addAll(list);
	}
}
