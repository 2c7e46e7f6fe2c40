package com.solvalix.photoshakepro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// The tool bar with the banner under it: tells its listener when it grows (a banner appears) or shrinks.
public class AdsLinearLayout extends LinearLayout {

	public interface onAdsPopUpInterface {
		void onAdsPopup(int newh);

		void onAdsHiden();

		void onAdsPopupStart(int newh);
	}

	private onAdsPopUpInterface inter;

	public AdsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInter(onAdsPopUpInterface inter) {
		this.inter = inter;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (inter == null || oldh == 0) {
			return;
		}
		if (h > oldh) {
			inter.onAdsPopupStart(h);
			inter.onAdsPopup(h);
		} else if (h < oldh) {
			inter.onAdsHiden();
		}
	}
}
