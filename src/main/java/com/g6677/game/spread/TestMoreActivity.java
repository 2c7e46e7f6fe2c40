/*
 * Supplies a list activity built on SpreadMoreListActivity whose every appearance hook is left
 * empty, returning null for each background and button image and leaving the close, free and
 * app-name views unstyled.
 */
package com.g6677.game.spread;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import com.g6677.spread.activity.SpreadMoreListActivity;

/**
 * Each getter here returns null and each style setter does nothing, so any default look comes from
 * the base activity.
 */
public class TestMoreActivity extends SpreadMoreListActivity {

	@Override
	public Drawable getMainBG() {
		return null;
	}
	@Override
	public Drawable getTopbarBG() {
		return null;
	}
	@Override
	public Drawable getCloseButtonImage() {
		return null;
	}
	@Override
	public void setCloseButtonStyle(Button closeBtn) {
	}
	@Override
	public void setAppNameStyle(TextView appName) {
	}
	@Override
	public void setFreeButtonStyle(Button freeBtn) {
	}
	@Override
	public Drawable getCellBGImage1() {
		return null;
	}
	@Override
	public Drawable getCellBGImage2() {
		return null;
	}
	@Override
	public Drawable getCellFreeButtonImage() {
		return null;
	}

}
