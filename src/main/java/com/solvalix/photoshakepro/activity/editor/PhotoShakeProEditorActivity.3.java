package com.solvalix.photoshakepro.activity.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.chartboost.sdk.Chartboost;
import com.solvalix.common.manager.KeyCursorManager;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.photoshakepro.data.FrameAdjustLocView;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.ipf.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class PhotoShakeProEditorActivity extends BillingServiceFActivity
		implements View.OnTouchListener,
		AdsLinearLayout.onAdsPopUpInterface {

	private RelativeLayout menuRootLayout;
	private PopupWindow mBottomMenu;
	private FrameImageView framedisplayView;
	private RelativeLayout imageContentView;
	private RelativeLayout pictureEditLayout;
	private int displayWidth;
	private int displayHeight;
	private RelativeLayout adjustContentView;
	private FrameAdjustLocView frameAdjustLocView;
	private float scale;
	private boolean bCellPhotoEdit;
	private Context mContext;
	float scaleAfterAnimation;
	private Drawable saveAndLockDrawable;

	int distance;
	BaseImageService saveIconService;
	private Chartboost cb;
	private int lastSelectedIndex = -1;
	private boolean bExit = false;
	public List<Integer> swapList;

	KeyCursorManager fCursorManager = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		cb.onDestroy(this);

		String appversion = SolvalixSupport.getAppVersionValue(PhotoShakeProEditorActivity.this);
		if(appversion != null && appversion.contentEquals("normal")) {
			AdMobMediationSupport.destroyAdMob();
		}
		if ( fCursorManager != null ) {
			fCursorManager.Clear();
		}
		
		if ( saveAndLockDrawable != null ) {
			saveAndLockDrawable.setCallback( null );
			saveAndLockDrawable = null;
		}

		System.gc(); 
    }

	@Override
	public void onBackPressed() {
		
		if (cb.onBackPressed()) {   }
        else { super.onBackPressed(); }
		
	}
	
	
	
	public boolean hideBottomMenu() {
		if (mBottomMenu != null && mBottomMenu.isShowing()) {
			lastSelectedIndex = -1;
			setBottomButtonStatus(lastSelectedIndex);
			mBottomMenu.dismiss();
			TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0, 0);
			tAnimation.setDuration(200);
			tAnimation.setRepeatCount(0);
			tAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if ( frameAdjustLocView != null ) {
						frameAdjustLocView.removeAllViews();
						framedisplayView.setFrameStyle(displayWidth, displayHeight);
						framedisplayView.resetLayout();
						adjustContentView.removeView(frameAdjustLocView);
						frameAdjustLocView = null;
					}
					if (adjustContentView != null) {
						adjustContentView.removeAllViews();
						pictureEditLayout.removeView(adjustContentView);
						adjustContentView = null;
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.proedit_layout_topbar).setVisibility(
							View.VISIBLE);
				}
			});
			findViewById(R.id.proedit_layout_topbar)
					.startAnimation(tAnimation);

			tAnimation = new TranslateAnimation(0,
					0, -distance, 0);
			tAnimation.setInterpolator(new DecelerateInterpolator());
			tAnimation.setDuration(200);
			tAnimation.setFillAfter(true);
			tAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					framedisplayView.setFrameEdit(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			imageContentView.startAnimation(tAnimation);
			mBottomMenu = null;
			return true;

		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bCellPhotoEdit) {
				backToCollageEdit();
				return true;
			}

			if (framedisplayView != null
					&& framedisplayView.type == FrameImageView.TYPE_EDIT) {
				int len = swapList.size();
				for (int i = 0; i < len; ++i) {
					if (swapList.get(i) != i) {
						if (i < swapList.get(i).intValue()) {
							Collections.swap(framedisplayView.bitmapList, i, swapList.get(i).intValue());
						}
					}
				}

				framedisplayView.resetViewContentWithoutReCreate();
				setEditView();
				return true;
			}
			if (hideBottomMenu()) {
				return true;
			}
		}

		// Save a thumbnail of the current edit before leaving for the home screen
		if (saveIconService == null) {
			saveIconService = new BaseImageService(
					mContext);
		}

		File emptyFile = new File( Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/InstaPicFrame/.export/icon.png" );
		if(!emptyFile.getParentFile().exists()) {
			emptyFile.getParentFile().mkdirs();
		}

		try {
			saveIconService.bitmapToFile(framedisplayView.getEditImageICon(),
								 Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/InstaPicFrame/.export/icon.png",
								Bitmap.CompressFormat.PNG, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		bExit = true;
		gotoHomeActivity();
		return true;

	}

	

	private boolean showBottomMenu(String from) {
		menuRootLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.pro_bottom_bar, null);

		if (mBottomMenu == null) {
			mBottomMenu = new PopupWindow(menuRootLayout,
					DisplaySupport.dipToPx(mContext, 320),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		setupMenuView(from);

		int adY = ((RelativeLayout) findViewById(com.solvalix.lib.sharekitui.R.id.root_layout))
				.getWidth();

		int offsetX = (adY - DisplaySupport.dipToPx(mContext, 320)) / 2;
		if (!mBottomMenu.isShowing()) {
			mBottomMenu
					.showAsDropDown(findViewById(R.id.proedit_layout_toolbarandads),
							offsetX,
							(DisplaySupport.dipToPx(mContext, 118) + findViewById(
									R.id.proedit_layout_toolbarandads).getHeight()) * -1);
		}
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setDuration(200);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (adjustContentView == null) {
					adjustContentView = new RelativeLayout(mContext);
					RelativeLayout.LayoutParams lParams = 
							new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								pictureEditLayout.getHeight() - DisplaySupport.dipToPx(mContext, 118));
					pictureEditLayout.addView(adjustContentView,
									 lParams);
				}
				if (frameAdjustLocView == null) {
					frameAdjustLocView = new FrameAdjustLocView(mContext,
							framedisplayView.getFrameData(),
							framedisplayView);
					RelativeLayout.LayoutParams lParams = 
							new RelativeLayout.LayoutParams(
							(int) (framedisplayView.getWidth() * scaleAfterAnimation),
							(int) (framedisplayView.getHeight() * scaleAfterAnimation));
					lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					adjustContentView.addView(frameAdjustLocView, lParams);
				}

			}
		});
		findViewById(R.id.proedit_layout_topbar).startAnimation(animation);
		
		
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);

		ScaleAnimation	sAnimation;
		set.setInterpolator(new DecelerateInterpolator());
		
		boolean bNeedScale;
		if( ( imageContentView.getHeight() - DisplaySupport.dipToPx(mContext, 118) ) > DisplaySupport.dipToPx(mContext, (int)(320*scale))  ) {
			bNeedScale = false;
		} else {
			bNeedScale = true;
		}
		
		distance = DisplaySupport.dipToPx(mContext, 59);
		animation = new TranslateAnimation(0,
				0, 0, distance * -1);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				framedisplayView.setFrameEdit(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		
		if(bNeedScale) {
			float scale = (float)(imageContentView.getHeight() - DisplaySupport.dipToPx(mContext, 68 ) 
					-  DisplaySupport.dipToPx(mContext, 49 ) ) / DisplaySupport.dipToPx(mContext, (int)(320*this.scale));
			
			scaleAfterAnimation = scale;
			
			sAnimation = new ScaleAnimation(1, scale, 1, scale,
			     Animation.RELATIVE_TO_SELF, 0.5f,
			     Animation.RELATIVE_TO_SELF, 0.5f);
			sAnimation.setDuration(200);
			sAnimation.setFillAfter(true);
			set.addAnimation(sAnimation);
		} else {
			scaleAfterAnimation = 1;
		}
		set.addAnimation(animation);
		imageContentView.startAnimation(set);
		return true;

	}

}
