package jp.mixi.android.sdk;

// Stand-in for the mixi Graph API SDK (jp.mixi.android.sdk, not served): makes the container for an app.
public class MixiContainerFactory {

	public static MixiContainer getContainer(Config config) {
		return new MixiContainer(config);
	}
}
