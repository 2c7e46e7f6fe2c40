/*
 * Two helpers. copyFileTo passes straight through to the solvalix CommonUtility copy.
 * setTextBoldStyle makes the view with the given id under root bold, and that view must exist and
 * be a TextView.
 */
package com.raldefen.android.fotolrcs.util;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonUtility {

	public static boolean copyFileTo(String fromFile, String toFile) {
		return com.solvalix.common.util.CommonUtility.copyFileTo(fromFile, toFile);
	}

	public static void setTextBoldStyle(ViewGroup root, int viewId) {
		TextView text = (TextView) root.findViewById(viewId);
		text.setTypeface(Typeface.DEFAULT_BOLD);
	}
}
