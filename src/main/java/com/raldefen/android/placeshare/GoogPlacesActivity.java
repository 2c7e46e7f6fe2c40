package com.raldefen.android.placeshare;

import android.os.Bundle;

import com.raldefen.android.common.activity.FActivity;
import com.solvalix.lib.sharekitui.R;

// The place picker that SKMainActivity's location button opens. Every Application of this program answers
// isLocationable() false, so the button is hidden and the place feature is off: this screen only shows its layout.
public class GoogPlacesActivity extends FActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.places_layout);
	}
}
