/*
 * Receives the product identifier the user confirms in the purchase dialog.
 */
package com.raldefen.android.common.widget;

public interface IAPUnlockDelegate {

	public void confirmPurchasesPruduct(String  bd);
	
}
