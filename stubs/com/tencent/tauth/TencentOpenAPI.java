package com.tencent.tauth;

import android.os.Bundle;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import standin.SocialService;

// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth): the open API calls, answered by the stand-in
// service (standin.SocialService) instead of QQ's servers.
public class TencentOpenAPI {
	static final String NETWORK = "qqspace";

	public static void openid(String accessToken, Callback callback) {
		String user = SocialService.user(NETWORK, accessToken);
		if (user == null) {
			callback.onFail(100016, "access token refused");
		} else {
			callback.onSuccess(new OpenId("openid-" + user));
		}
	}

	public static void uploadPic(String accessToken, String appId, String openId, Bundle bundle, Callback callback) {
		String id = SocialService.post(NETWORK, accessToken, bundle.getByteArray("picture"), bundle.getString("photodesc"));
		if (id == null) {
			callback.onFail(100016, "access token refused");
		} else {
			callback.onSuccess(SocialService.url(NETWORK, id));
		}
	}
}
