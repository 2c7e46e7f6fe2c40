/*
 * Builds a top bar with three buttons, inflated from a layout into this LinearLayout. By default
 * the left button finishes the hosting Activity with RESULT_OK. The middle button gets an icon and
 * a showCamera(true) click action only when the application supplies a current ACCameraAdapter.
 * The right button has no default action. The setters replace these defaults afterwards. The
 * constructor requires the Context to be an Activity whose Application is a SolvalixCSApp, because
 * it casts to both.
 */
package com.raldefen.android.fotolrcscommon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;

public class TopBarButtonView extends LinearLayout {

	private Button leftButton = null;
	private Button middleButton = null;
	private Button rightButton = null;

	public TopBarButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null root, the layout_ attributes of the inflated root are not applied, and the
		// view is added with default LinearLayout parameters.
		addView(inflater.inflate(R.layout.topbar_button_view, null));

		// The lookups work only after addView, because the buttons live in the inflated child
		// tree.
		leftButton = (Button) findViewById(R.id.topbar_button_view_left_button);
		// Default back behaviour; setLeftButtonOnClick replaces this listener.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).setResult(Activity.RESULT_OK);
				((Activity) getContext()).finish();
			}
		});

		middleButton = (Button) findViewById(R.id.topbar_button_view_middle_button);
		
		// Throws ClassCastException if the Context is not an Activity or its Application is not a
		// SolvalixCSApp.
		final SolvalixCSApp app = (SolvalixCSApp) ((Activity)getContext()).getApplication();
		final ACCameraAdapter adapter = app.getCurrentAdapter(((Activity)context));
		// With no adapter, the middle button keeps the background from the layout and gets no
		// click action unless setMiddleButtonOnClick is called.
		if(adapter != null){
			middleButton.setBackgroundDrawable(adapter.getTopBarCameraIconRes());
			middleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					adapter.showCamera(true);
				}
			});
		}

		rightButton = (Button) findViewById(R.id.topbar_button_view_right_button);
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
		// Replaces the default listener that finishes the Activity.
		leftButton.setOnClickListener(listener);
	}
	
	/**
	 * 设置中间按钮的样式
	 * 
	 * @param resId 资源ID
	 */
	public void setMiddleButtonRes(int resId) {
		middleButton.setBackgroundResource(resId);
	}
	
    /**
     * 设置中间按钮的事件
     * 
     * @param listener 事件监听器
     */
    public void setMiddleButtonOnClick(OnClickListener listener) {
    	// Replaces the adapter's showCamera listener if one was set.
    	middleButton.setOnClickListener(listener);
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
		rightButton.setOnClickListener(l);
	}

	/**
	 * Gives callers the button itself for properties these setters do not cover.
	 */
	public Button getRightButton() {
		return rightButton;
	}
}
