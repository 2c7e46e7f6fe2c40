/*
 * Builds a top bar with a left button, a right button and a title TextView, inflated from a layout
 * into this LinearLayout. The left button finishes the hosting Activity with RESULT_OK unless a
 * new listener replaces it. The right button has no default action, and setRightButtonEnabled ties
 * its enabled state to its text colour. The constructor's default listener casts the Context to
 * Activity, so a click fails if the view is hosted elsewhere.
 */
package com.raldefen.android.fotolrcscommon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldefen.android.fotolrcscommon.R;

public class TopBarTitleView extends LinearLayout {

	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleTextView = null;

	public TopBarTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The null root drops the inflated root's layout_ attributes, and findViewById below works
		// only after this addView.
		addView(inflater.inflate(R.layout.topbar_title_view, null));

		leftButton = (Button) findViewById(R.id.topbar_title_view_left_button);
		// setLeftButtonOnClick replaces this listener.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).setResult(Activity.RESULT_OK);
				((Activity) getContext()).finish();
			}
		});

		// There is no default listener here, so the button does nothing until
		// setRightButtonOnClick is called.
		rightButton = (Button) findViewById(R.id.topbar_title_view_right_button);

		titleTextView = (TextView) findViewById(R.id.topbar_title_view_title_textview);
	}

	/**
	 * 设置左按钮的标题
	 * 
	 * @param value 标题
	 */
	public void setLeftButtonTittle(String value) {
		leftButton.setText(value);
	}
	
	/**
	 * 设置左按钮的样式
	 * 
	 * @param resId 资源ID
	 */
	public void setLeftButtonRes(int resId) {
		leftButton.setBackgroundResource(resId);
	}

	/**
	 * 设置左按钮的事件
	 * 
	 * @param listener 事件监听器
	 */
	public void setLeftButtonOnClick(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	/**
	 * 设置右按钮的标题
	 * 
	 * @param value 标题
	 */
	public void setRightButtonTittle(String value) {
		rightButton.setText(value);
	}

	/**
	 * 设置右按钮的样式
	 * 
	 * @param resid 资源ID
	 */
	public void setRightButtonRes(int resid) {
		rightButton.setBackgroundResource(resid);
	}

	/**
	 * 设置右按钮的事件
	 * 
	 * @param l 事件监听器
	 */
	public void setRightButtonOnClick(OnClickListener l) {
		// The listener still fires only while the button is enabled.
		rightButton.setOnClickListener(l);
	}
	
	/**
	 * 设置右按钮可不可用
	 * 
	 * @param enabled 是否可用
	 */
	public void setRightButtonEnabled(boolean enabled) {
		// The enabled state and colour change together: true gives an enabled white label, and
		// false gives a disabled gray label. This overrides any text colour set before.
		rightButton.setEnabled(enabled);
		if(enabled){
			rightButton.setTextColor(Color.WHITE);
		}else{
			rightButton.setTextColor(Color.GRAY);
		}
	}

	/**
	 * 设置Title的标题
	 * 
	 * @param title 标题
	 */
	public void setTitle(String title) {
		titleTextView.setText(title);
	}
}
