/*
 * Implements a two-position vertical drag switch: a "between" label is dragged by changing its top
 * margin between 0 and a 38dp limit, and the label it covers is hidden. Touch handling runs DOWN
 * to record the start, MOVE to reposition through move(), and UP to settle at an end and report
 * the chosen tab. The hosting Context must implement CallDragTab, and the child views must be
 * bound in onFinishInflate before any setter is called. currentTab, betweenTop and bottom carry
 * drag state from one event to the next.
 */
package com.raldefen.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldefen.android.common.R;

public class VerticalDragTab extends FrameLayout {
	
	private TextView game;
	private TextView app;
	private TextView between;
	private OnClickListener gameOnClickListener;
	private OnClickListener appOnClickListener;
	/**
	 * Y of the last ACTION_DOWN; each MOVE offset is measured from it, not from the previous MOVE.
	 */
	private int firstY;
	/**
	 * Whether the current drag began with the label at the bottom end; it decides how an upward
	 * drag is measured.
	 */
	private boolean bottom;
	/**
	 * Drag limit in pixels, for example 38 * 2.0 density + 0.5 = 76.5, truncated to 76.
	 */
	private int height;
	private int betweenTop;
	private int widgetHeight;
	// 1 = game tab selected, 2 = app tab selected
	private int currentTab = -1;
	private CallDragTab callTab;
	private DisplayMetrics displayMetrics;
	
	public interface CallDragTab {
		public void vgetData(int select);
	}

	public VerticalDragTab(Context context) {
		super(context);
		// The Context must implement CallDragTab, or this cast throws ClassCastException.
		callTab = (CallDragTab) context;
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public VerticalDragTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		callTab = (CallDragTab) context;
		displayMetrics = context.getResources().getDisplayMetrics();
	}
	
	public void setCurrentDrayTab(int curTab){
		setCurrentDrayTab(curTab, false);
	}
	
	public void setGameText(int redId){
		// Non-positive resource ids are ignored, so the current text is kept.
		if(redId>0)
			game.setText(redId);
	}
	
	public void setGameText(String text){
		// Null or empty text is ignored rather than clearing the label.
		if(text != null && text.length()!=0)
			game.setText(text);
	}
	
	public void setAppText(int redId){
		if(redId>0)
			app.setText(redId);
	}
	
	public void setAppText(String text){
		if(text != null && text.length()!=0)
			app.setText(text);
	}
	
	public void setBetweenText(int redId){
		if(redId>0)
			between.setText(redId);
	}
	
	public void setBetweenText(String text){
		if(text != null && text.length()!=0)
			between.setText(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction(); 
		final int y = (int) ev.getY();
		int scape = 0;

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Only the start point is kept; every later MOVE offset is relative to it.
			firstY = (int) ev.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (currentTab == 1) {
				if (betweenTop != 0) {
					animationStart(-betweenTop, 0);
				}
				// The callback runs on each release, even if the label is already at its end.
				callTab.vgetData(1);
			} else if(currentTab == 2){
				if (betweenTop != height) {
					animationStart(betweenTop/2, height);
				}
				callTab.vgetData(2);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			scape = y - firstY;
			move(scape);
			break;
		}
		}
		// Consuming every event keeps this view receiving the MOVE and UP events that follow DOWN.
		return true;
	}
	
	
	private void animationStart(int top, int topMargin ){
		TranslateAnimation trans  = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,top/height);
		trans.setStartOffset(0);
		trans.setDuration(100);
		trans.setFillBefore(false);
		between.startAnimation(trans);
		setLayoutParams(topMargin);	
	}
	
	private void move(int scape){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		// This is the position before this move is applied, so the tab choice below lags one event
		// behind.
		betweenTop = between.getTop();

		if(height <= scape){
			lp.topMargin = height;
		}
		else if(scape <= 0){
			if (betweenTop == height)
				bottom = true;
			else if (betweenTop == 0)
				bottom = false;
			if (bottom) {
				// Dragging up from the bottom counts down from the limit: with height 76 and
				// offset -30, the margin becomes 46.
				lp.topMargin = height
						+ scape;
				if(lp.topMargin <= 0)
					lp.topMargin = 0;
			} else {
				lp.topMargin = scape;
				if(lp.topMargin <= 0)
					lp.topMargin = 0;
			} 
		}else if(scape > 0 && height > scape ){
			lp.topMargin = scape;
			// A downward drag that starts at the bottom stays at the bottom.
			if(betweenTop == height)
				lp.topMargin = height;
		}
		
		// The threshold is one third of the height declared for the label: with 90, a previous top
		// of 40 selects tab 2 and 20 selects tab 1.
		if(widgetHeight/3 <= betweenTop){
			setCurrentDrayTab(2);
		}
		else if(widgetHeight/3 >= betweenTop){
			setCurrentDrayTab(1);
		}
		
		between.setLayoutParams(lp);
	}
	
	public void setCurrentDrayTab(int curTab, boolean isSetLayoutParams){
		// Repeating the current tab does nothing, even if isSetLayoutParams is true.
		if(currentTab != curTab){
			currentTab = curTab;
			if(curTab == 1){
				game.setVisibility(View.INVISIBLE);
				app.setVisibility(View.VISIBLE);
				// The label for the chosen side is hidden, and its text moves onto the sliding
				// label.
				between.setText(game.getText());
				if(isSetLayoutParams){
					setLayoutParams(0);
				}
			}else if(curTab == 2){
				app.setVisibility(View.INVISIBLE);
				game.setVisibility(View.VISIBLE);
				between.setText(app.getText());
				if(isSetLayoutParams){
					setLayoutParams(height);
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		game = (TextView) findViewById(R.id.game);
		app = (TextView) findViewById(R.id.app);
		between = (TextView) findViewById(R.id.between);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		widgetHeight = lp.height;
		// Converts 38dp to pixels, adding 0.5 to round to nearest.
		height = (int) ((38 * displayMetrics.density) + 0.5f);
	}

	private void setLayoutParams(int topMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		lp.topMargin = topMargin;
		between.setLayoutParams(lp);
	}

	public void setGameClickListener(OnClickListener l) {
		if (l != null) {
			gameOnClickListener = l;
			game.setOnClickListener(gameOnClickListener);
		}
	}

	public void setAppClickListener(OnClickListener l) {
		if (l != null) {
			appOnClickListener = l;
			app.setOnClickListener(appOnClickListener);
		}
	}
}
