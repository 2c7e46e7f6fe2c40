package jp.mixi.android.sdk;

// Stand-in for the mixi Graph API SDK (jp.mixi.android.sdk, not served): the app's settings.
public class Config {
	public String clientId;
	public int selector;
}
