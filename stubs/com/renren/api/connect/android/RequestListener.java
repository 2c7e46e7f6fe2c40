package com.renren.api.connect.android;

import com.renren.api.connect.android.exception.RenrenError;

// Stand-in for the Renren Connect SDK: the answer to an asynchronous request.
public interface RequestListener {
	void onComplete(String response);

	void onRenrenError(RenrenError renrenError);

	void onFault(Throwable fault);
}
