/*
 * Reports the memory available now, as filled in by ActivityManager.getMemoryInfo.
 */
package com.raldefen.android.common.device;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceSupport {

	// The memory available to apps now, in bytes.
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}
}
