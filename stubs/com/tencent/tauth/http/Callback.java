package com.tencent.tauth.http;

// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth): the answer to an API call.
public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
