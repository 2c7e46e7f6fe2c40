/*
 * Integer request codes grouped by leading digit: one edit code in the 1000s, three
 * background-browser codes in the 2000s and two style-browser codes in the 3000s.
 */
package com.solvalix.photoshake.constant;

public class ActivityRequestCode {
	public final static int ACTIVITY_REQUEST_CODE_BEGIN_EDIT = 1001;
	
	public final static int FREE_BACKGROUND_BROWSER = 2001;
	public final static int GRID_BACKGROUND_BROWSER = 2002;
	public final static int STICK_BACKGROUND_BROWSER = 2003;
	
	public final static int FREE_STYLE_BROWSER = 3001;
	public final static int GRID_STYLE_BROWSER = 3002;
}
