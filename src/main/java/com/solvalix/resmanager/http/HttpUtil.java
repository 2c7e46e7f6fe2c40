package com.solvalix.resmanager.http;

import android.os.Handler;
import android.os.Message;

import com.solvalix.lib.updateuitility.Utility;

public class HttpUtil {

	// GETs the URL on a worker thread and hands the body to the handler as msg.obj; a failed request gives "".
	public static void startReadHttpRequest(String url, final Handler handler) {
		Utility.startReadHttpRequest(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Message body = handler.obtainMessage();
				body.obj = msg.obj == null ? "" : msg.obj;
				handler.sendMessage(body);
			}
		});
	}
}
