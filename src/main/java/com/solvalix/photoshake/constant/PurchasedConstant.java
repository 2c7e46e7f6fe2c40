/*
 * Product ID strings for in-app purchases, four items sharing one prefix, plus a log tag with the
 * same text as DebugInfo.Debug_Tag.
 */
package com.solvalix.photoshake.constant;

public class PurchasedConstant {
	public final static String PURCHASE_PHOTOSHAKE_ADS = "solvalix.ipf.photoshake.ads";
	public final static String PURCHASE_PHOTOSHAKE_PRO = "solvalix.ipf.photoshake.pro";
	
	public final static String PURCHASE_PHOTOSHAKE_CAMERA = "solvalix.ipf.photoshake.camera";
	public final static String PURCHASE_PHOTOSHAKE_EDIT = "solvalix.ipf.photoshake.edit";
	
	public final static String Debug_Tag = "Solvalix_PhotoShake";
}
