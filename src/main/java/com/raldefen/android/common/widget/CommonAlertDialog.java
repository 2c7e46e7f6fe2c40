/*
 * Shows a dialog built from the dialog_activity layout, with a title, a message and two buttons
 * whose text and click handlers the caller sets. The setters look views up in the dialog content,
 * so they work only after onCreate has set the layout, which happens when the dialog is first
 * created or shown.
 */
package com.raldefen.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldefen.android.common.R;

public class CommonAlertDialog extends Dialog{
	
	Context context;
	
	/**
	 * Uses the library's common_alert_dialog style by default.
	 */
	public CommonAlertDialog(Context context) {
		super(context,R.style.common_alert_dialog);
		this.context = context;
	}
	public CommonAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public void setMTitle(String title){
		TextView tTitle = (TextView)findViewById(R.id.text_title);
		tTitle.setText(title);
	}
	
	public void setMMessage(String message){
		TextView tTitle = (TextView)findViewById(R.id.text_message);
		tTitle.setText(message);
	}
	
	/**
	 * The listener is passed to the button exactly as given, with no fallback for null.
	 */
	public void setMButton1(String str, View.OnClickListener click){
		Button button = (Button)findViewById(R.id.button1);
		button.setText(str);
		button.setOnClickListener(click);
	}
	
	/**
	 * A null listener falls back to one that just dismisses the dialog.
	 */
	public void setMButton2(String str, View.OnClickListener click){
		Button button = (Button)findViewById(R.id.button2);
		button.setText(str);
		if (click != null){
			button.setOnClickListener(click);
		} else {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		this.setContentView(R.layout.dialog_activity);
	}
}
