package jp.mixi.android.sdk;

// Stand-in for the mixi Graph API SDK (jp.mixi.android.sdk, not served): why a call failed.
public class ErrorInfo {
	private final String message;

	public ErrorInfo(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
