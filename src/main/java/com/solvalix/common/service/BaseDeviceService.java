/*
 * Reports the screen size in pixels as a TPSize built from the application context's display
 * metrics.
 */
package com.solvalix.common.service;

import android.content.Context;
import android.util.DisplayMetrics;

import com.solvalix.common.struct.TPSize;

public class BaseDeviceService extends BaseService {
	public BaseDeviceService(Context _ctx) {
		super(_ctx);
	}
	
	public TPSize deviceScreenSize() {
		DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
		return TPSize.makeSize(dm.widthPixels, dm.heightPixels);
	}
}
