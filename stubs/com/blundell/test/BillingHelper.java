package com.blundell.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

// Stand-in for the Google Play in-app billing helper (no store can be had here). It answers unpaid:
// billing is supported, nothing is bought, and a purchase or restore request never completes.
// An item counts as bought only once saveItemPurchased has stored it, which the app does on the
// store's "need-update-ui" answer (never sent here) and a test may do itself.
public class BillingHelper {
	private static final String PREFS = "billing-purchased-items";
	private static boolean billingSupported = true;
	private static Handler completedHandler;

	public static boolean isBillingSupported() {
		return billingSupported;
	}

	// For a test: a device whose store offers no billing.
	public static void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}

	public static boolean amIDead() {
		return false;
	}

	public static boolean bNoAppRestore() {
		return true;
	}

	public static void setCompletedHandler(Handler handler) {
		completedHandler = handler;
	}

	public static void requestPurchase(Context context, String itemId) {
	}

	public static void requestRestore(Context context, String itemId) {
	}

	public static void saveItemPurchased(Context context, String itemId) {
		prefs(context).edit().putBoolean(itemId, true).commit();
	}

	public static boolean didPurchased(Context context, String itemId) {
		return prefs(context).getBoolean(itemId, false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
