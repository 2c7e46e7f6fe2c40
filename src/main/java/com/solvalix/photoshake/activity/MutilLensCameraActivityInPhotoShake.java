/*
 * Multi-lens camera screen built on the base camera activity, where the cancel button and the Back
 * key both simply close it.
 */
package com.solvalix.photoshake.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;

import kankan.wheel.R;

public class MutilLensCameraActivityInPhotoShake extends MutilLensCameraActivity {
	 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button cancelButton = (Button)this.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and returns false, reporting the key as unhandled; every other
		// key goes to the base class.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = false;
			break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
}
