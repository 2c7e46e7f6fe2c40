/*
 * Requests a URL through HttpUtil, parses the returned text as JSON into a ResBatchResultBean, and
 * passes it on to the caller's handler.
 */
package com.solvalix.resmanager.http;

import android.os.Handler;
import android.os.Message;

import com.solvalix.resmanager.bean.ResBatchResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResBatchInfoLoader {
	public static void load(String url, final Handler _handler)
	{
		final Handler resultHandler =_handler;
		
		HttpUtil.startReadHttpRequest(url, new Handler()
		{
			public void handleMessage(Message msg) {

				try {
					// msg.obj is cast to String, so the reply must carry the response body as
					// text.
					JSONObject json = new JSONObject((String)msg.obj);
					ResBatchResultBean result = ResBatchResultBean.createFromJson(json);
					
					Message _msg = new Message();
					// what=1 marks success, so the receiver can tell it apart from the what=0
					// parse-failure message, which carries no object.
					_msg.what = 1;
					_msg.obj = result;
					resultHandler.sendMessage(_msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message _msg = new Message();
					_msg.what = 0;
					resultHandler.sendMessage(_msg);				
				}
			}
		});			
	}	
}
