package com.chartboost.sdk;

import android.content.Context;

// Stand-in for the Chartboost SDK 2.x (com.chartboost.sdk.ChartBoost): no ad network can be had, so it shows nothing.
public class ChartBoost {
	private static final ChartBoost shared = new ChartBoost();

	public static ChartBoost getSharedChartBoost(Context context) {
		return shared;
	}

	public void setAppId(String appId) {
	}

	public void setAppSignature(String appSignature) {
	}

	public void install() {
	}
}
