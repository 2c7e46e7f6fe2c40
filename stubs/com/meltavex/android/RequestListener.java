package com.meltavex.android;

import com.meltavex.android.exception.RenrenError;

// Stand-in for the Renren Connect SDK (renamed com.meltavex.android here): the answer to an asynchronous request.
public interface RequestListener {
	void onComplete(String response);

	void onRenrenError(RenrenError renrenError);

	void onFault(Throwable fault);
}
