package jp.mixi.android.sdk;

import android.os.Bundle;

// Stand-in for the mixi Graph API SDK (jp.mixi.android.sdk, not served): the answer to a call.
public interface CallbackListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(ErrorInfo error);

	void onFatal(ErrorInfo error);
}
