/*
 * Activity that, once the base FActivity creation has run, asks its window to hide the title bar;
 * it adds no other behaviour.
 */
package com.pelrero.renren.android.activity;

import android.os.Bundle;
import android.view.Window;

import com.raldefen.android.common.activity.FActivity;

public class SHRenrenOauthActivity extends FActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
