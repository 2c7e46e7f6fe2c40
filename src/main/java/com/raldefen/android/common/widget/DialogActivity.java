/*
 * Shows an activity laid out as a dialog, with an alert icon at the left of the title bar, a
 * title, a message and two buttons. onCreate fills the texts from the title, message and button
 * string fields and attaches the confirm and cancel listeners to button1 and button2.
 */
package com.raldefen.android.common.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raldefen.android.common.R;

/**
 * 定义一个dialog的activity
 * 显示title、message 和 两个按钮
 *
 */

public class DialogActivity extends Activity {
	
	private String message;
	private String title;
	private String btn1Str;
	private String btn2Str;
	
    //确认和取消按钮的回调
	public static interface DialogCallback {
		public void onConfirmClick();
		public void onCancelClick();
	}
    private DialogCallback inter;
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView or the platform throws; the
		// icon drawable is set only once the content exists.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);	
		setContentView(R.layout.dialog_activity);
		
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_alert);

		TextView tTitle = (TextView)findViewById(R.id.text_title);
		tTitle.setText(title);
		
		TextView tMessage = (TextView)findViewById(R.id.text_message);
		tMessage.setText(message);
	
		// button1 gets the confirm label and listener, button2 the cancel ones.
		Button button = (Button)findViewById(R.id.button1);
		button.setText(btn1Str);
		button.setOnClickListener(confirmClickListener);
		
		button = (Button)findViewById(R.id.button2);
		button.setText(btn2Str);
		button.setOnClickListener(cancelClickListener);
	}

}
