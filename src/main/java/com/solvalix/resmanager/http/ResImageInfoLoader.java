/*
 * Requests a URL through HttpUtil, parses the returned text as JSON into a ResImageResultBean, and
 * passes it on to the caller's handler.
 */
package com.solvalix.resmanager.http;

import android.os.Handler;
import android.os.Message;

import com.solvalix.resmanager.bean.ResImageResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResImageInfoLoader {
	public static void load(String url, final Handler _handler)
	{
		final Handler resultHandler = _handler;
		
		HttpUtil.startReadHttpRequest(url, new Handler()
		{
			public void handleMessage(Message msg) {
				try {
					JSONObject json = new JSONObject((String)msg.obj);

					ResImageResultBean result = ResImageResultBean.createFromJson(json);
					
					// what stays at 0 here, so the receiver can only tell success by the object.
					Message _msg = new Message();
					_msg.obj = result;
					resultHandler.sendMessage(_msg);
				} catch (JSONException e) {
					// On a parse error only a stack trace is printed, so resultHandler never gets
					// a message.
					e.printStackTrace();
				}
			}
		});			
	}	
}
