/*
 * Row view for one sharing service, showing an icon, the type name and a status text, and opening
 * SHSNSConfActivity with that name when tapped. Two preference files are keyed by the displayed
 * type name. "snsconf-session" decides whether the row shows the status text and arrow icon or a
 * selection checkbox. "sns-select-session" holds the checkbox state, which the checkbox's click
 * listener flips. checkTypeForView reads the current type text, so it must run after that text is
 * set.
 */
package com.raldefen.android.photoshare.profile.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.lib.sharekitui.R;
import com.raldefen.android.photoshare.profile.activity.SHSNSConfActivity;

public class SHSNSConfCellView extends RelativeLayout {

	private ImageView mIconImg;
	private TextView mTypeText;
	private TextView mConfText;
	private ImageView yjtIcon;
	
	private CheckBox selectorCheckBox;

	public SHSNSConfCellView(Context context, Drawable icon, String type) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so layout params are set here before it is
		// added.
		View v = inflater.inflate(R.layout.sh_snsconf_cell, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(v);

		// These lookups work only because the inflated view was added to this layout just above.
		mIconImg = (ImageView) findViewById(R.id.SHShareConfigCellView_ImageView_iconImage);
		mTypeText = (TextView) findViewById(R.id.SHShareConfigCellView_TextView_typeText);
		mConfText = (TextView) findViewById(R.id.SHShareConfigCellView_TextView_confText);

		mIconImg.setBackgroundDrawable(icon);

		mTypeText.setText(type);
		
		selectorCheckBox = (CheckBox) findViewById(R.id.SHShareConfigCellView_checkBox_selector);
		// The checkbox starts hidden, and checkTypeForView shows it only for types flagged as
		// configured.
		selectorCheckBox.setVisibility(GONE);
		selectorCheckBox.setOnClickListener(selectClick);
		yjtIcon = (ImageView)findViewById(R.id.yjt_btn);
		
		this.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getContext(), SHSNSConfActivity.class);
				Bundle bundle=new Bundle(); 
				// The receiving activity is told which service to show by its displayed name
				// string.
				bundle.putString("BUNDLE_KEY_FINDFRIENDS_STYLE",mTypeText.getText().toString());				
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}});
		
	}

	public void setmIconImg(Drawable icon) {
		mIconImg.setBackgroundDrawable(icon);
	}

	public void setmTypeText(String type) {
		mTypeText.setText(type);
	}
	
	public void setmConfText(String text) {
		mConfText.setText(text);
	}
	
	/**
	 * Flips the stored flag rather than reading the checkbox, so a stored false becomes true, and
	 * commit writes it before returning.
	 */
	protected OnClickListener selectClick = new OnClickListener() { 
        public void onClick(View v) { 
    		SharedPreferences savedSession = getContext().getSharedPreferences("sns-select-session", Context.MODE_PRIVATE);
    		boolean checked = savedSession.getBoolean(mTypeText.getText().toString(), false);
    		SharedPreferences.Editor ed = savedSession.edit();
    		ed.putBoolean(mTypeText.getText().toString(), !checked);
    		ed.commit();
        } 
    }; 
	
	/**
	 * Example: if type "X" is flagged true in "snsconf-session", the status text and arrow are
	 * hidden and the checkbox is shown, otherwise the reverse.
	 */
	public void checkTypeForView() {
		SharedPreferences savedSession = getContext().getSharedPreferences("snsconf-session", Context.MODE_PRIVATE);
		if (savedSession.getBoolean(mTypeText.getText().toString(), false)) {
			mConfText.setVisibility(GONE);
			yjtIcon.setVisibility(GONE);
			selectorCheckBox.setVisibility(VISIBLE);
		} else {
			mConfText.setVisibility(VISIBLE);
			yjtIcon.setVisibility(VISIBLE);
			selectorCheckBox.setVisibility(GONE);
		}
		
		// The checked state is restored from the second file even when the checkbox stays hidden.
		savedSession = getContext().getSharedPreferences("sns-select-session", Context.MODE_PRIVATE);
		boolean checked = savedSession.getBoolean(mTypeText.getText().toString(), false);
		selectorCheckBox.setChecked(checked);
	}
	
}
