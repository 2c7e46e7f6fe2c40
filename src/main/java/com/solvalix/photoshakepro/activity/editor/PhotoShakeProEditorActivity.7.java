package com.solvalix.photoshakepro.activity.editor;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvalix.photoshake.config.ProModeFirstUseCache;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.ipf.R;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements View.OnTouchListener, AdsLinearLayout.onAdsPopUpInterface  {
	public List<Integer> swapList;
	private boolean bCellPhotoEdit;
	public boolean bFirstTip;
	private Context mContext;
	Button brightButton;
	Button effectButton;
	Button flipButton;
	TextView brightText;
	TextView effectText;
	TextView flipText;
	private Button frameButton;
	private Button ratioButton;
	private Button styleButton;
	private Button borderButton;
	private Button editButton;
	Button saveBtn;
	private static final Xfermode sMode = new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP);
	private Drawable saveAndLockDrawable;
	private PopupWindow mBottomMenu;
	private LinearLayout menuFrameSelect;
    public boolean bFirstSetup;
    ProModeFirstUseCache proModeFirstUse;
    
   
    private FrameImageView framedisplayView;
    
    Button backToCollageButton;
    Button retreatButton;
    Button forwardButton;
    Button cellDoneButton;
    
	
	void setBottomButtonFrameTagStatus(int selectId) {
		if(menuFrameSelect != null) {
			menuFrameSelect.findViewById(R.id.button_all).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select2).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select3).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select4).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select5).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			
			RelativeLayout.LayoutParams newParams1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams1.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams2.addRule(RelativeLayout.RIGHT_OF, R.id.button_all);
			newParams2.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams3.addRule(RelativeLayout.RIGHT_OF, R.id.button_select2);
			newParams3.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams4=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams4.addRule(RelativeLayout.RIGHT_OF, R.id.button_select3);
			newParams4.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams5=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams5.addRule(RelativeLayout.RIGHT_OF, R.id.button_select4);
			newParams5.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			
			menuFrameSelect.findViewById(R.id.button_all).setLayoutParams(newParams1);
			menuFrameSelect.findViewById(R.id.button_select2).setLayoutParams(newParams2);
			menuFrameSelect.findViewById(R.id.button_select3).setLayoutParams(newParams3);
			menuFrameSelect.findViewById(R.id.button_select4).setLayoutParams(newParams4);
			menuFrameSelect.findViewById(R.id.button_select5).setLayoutParams(newParams5);
			
			if(selectId == 1) {
				menuFrameSelect.findViewById(R.id.button_all).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_1.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_all).setLayoutParams(newParams_1);
				
			}else if(selectId == 2) {
				menuFrameSelect.findViewById(R.id.button_select2).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_2.addRule(RelativeLayout.RIGHT_OF, R.id.button_all);
				newParams_2.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_select2).setLayoutParams(newParams_2);
			}else if(selectId == 3) {
				menuFrameSelect.findViewById(R.id.button_select3).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_3.addRule(RelativeLayout.RIGHT_OF, R.id.button_select2);
				newParams_3.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_select3).setLayoutParams(newParams_3);
			}else if(selectId == 4) {
				menuFrameSelect.findViewById(R.id.button_select4).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_4=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_4.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);				
				newParams_4.addRule(RelativeLayout.RIGHT_OF, R.id.button_select3);
				menuFrameSelect.findViewById(R.id.button_select4).setLayoutParams(newParams_4);
			}else {
				menuFrameSelect.findViewById(R.id.button_select5).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_5=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_5.addRule(RelativeLayout.RIGHT_OF, R.id.button_select4);
				newParams_5.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_select5).setLayoutParams(newParams_5);
			}
		}
	}
	
	void setBottomButtonStyleTagStatus(int selectId) {
		if(menuFrameSelect != null) {
			menuFrameSelect.findViewById(R.id.button_color).setBackgroundResource(R.drawable.button_selector_bottom_stylefilter_tag);
			menuFrameSelect.findViewById(R.id.button_picture).setBackgroundResource(R.drawable.button_selector_bottom_stylefilter_tag);
			menuFrameSelect.findViewById(R.id.button_custom).setBackgroundResource(R.drawable.button_selector_bottom_stylefilter_tag);

			RelativeLayout.LayoutParams newParams1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,77),DisplaySupport.dipToPx(mContext,31));
			newParams1.setMargins(0, DisplaySupport.dipToPx(mContext,10), 0, 0);
			RelativeLayout.LayoutParams newParams2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,77),DisplaySupport.dipToPx(mContext,31));
			newParams2.addRule(RelativeLayout.RIGHT_OF, R.id.button_color);
			newParams2.setMargins(0, DisplaySupport.dipToPx(mContext,10), 0, 0);
			RelativeLayout.LayoutParams newParams3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,77),DisplaySupport.dipToPx(mContext,31));
			newParams3.addRule(RelativeLayout.RIGHT_OF, R.id.button_picture);
			newParams3.setMargins(0, DisplaySupport.dipToPx(mContext,10), 0, 0);

			menuFrameSelect.findViewById(R.id.button_color).setLayoutParams(newParams1);
			menuFrameSelect.findViewById(R.id.button_picture).setLayoutParams(newParams2);
			menuFrameSelect.findViewById(R.id.button_custom).setLayoutParams(newParams3);
			
			if(selectId == 1) {	
				menuFrameSelect.findViewById(R.id.button_color).setBackgroundResource(R.drawable.jm_dbbtn);
				RelativeLayout.LayoutParams newParams_1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,81),DisplaySupport.dipToPx(mContext,38));
				newParams_1.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_color).setLayoutParams(newParams_1);
				((Button)menuFrameSelect.findViewById(R.id.button_color)).setGravity(Gravity.CENTER);				
			}else if(selectId == 2) {
				menuFrameSelect.findViewById(R.id.button_picture).setBackgroundResource(R.drawable.jm_dbbtn);
				RelativeLayout.LayoutParams newParams_2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,81),DisplaySupport.dipToPx(mContext,38));
				newParams_2.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				newParams_2.addRule(RelativeLayout.RIGHT_OF, R.id.button_color);
				menuFrameSelect.findViewById(R.id.button_picture).setLayoutParams(newParams_2);
				((Button)menuFrameSelect.findViewById(R.id.button_picture)).setGravity(Gravity.CENTER);	
			}else if(selectId == 3) {
				menuFrameSelect.findViewById(R.id.button_custom).setBackgroundResource(R.drawable.jm_dbbtn);
				RelativeLayout.LayoutParams newParams_3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,81),DisplaySupport.dipToPx(mContext,38));
				newParams_3.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				newParams_3.addRule(RelativeLayout.RIGHT_OF, R.id.button_picture);
				menuFrameSelect.findViewById(R.id.button_custom).setLayoutParams(newParams_3);
				((Button)menuFrameSelect.findViewById(R.id.button_custom)).setGravity(Gravity.CENTER);			
			}
		}
			
	}
	
	public void bFirstTouched() {
		bFirstSetup = true;
		proModeFirstUse.saveBoolean("pro_cache_first_setuped", true);
	}
	
   
	public void nextTouchTip() {
		if(framedisplayView != null)
			framedisplayView.nextTouch();
	}
	
	public void bFirstTiped() {
		bFirstTip = true;
	}
	
	
	
	private void backToCollageEdit() {
		AnimationSet set = new AnimationSet(true);		
		set.setInterpolator(new DecelerateInterpolator());
		int dy = ((View) findViewById(R.id.proedit_layout_topbar)).getHeight();
		Animation animation = new TranslateAnimation(0, 0, 0, -dy); 
		animation.setDuration(200);
		animation.setStartOffset(0);
		animation.setRepeatCount(0);
		
		Animation animation2 = new TranslateAnimation(0, 0, 0, dy); 
		animation2.setDuration(200);
		animation2.setStartOffset(200);
		animation2.setRepeatCount(0);
		
		set.addAnimation(animation);
		set.addAnimation(animation2);
		set.setFillAfter(true);		
		(findViewById(R.id.proedit_layout_topbar)).startAnimation(set);
				
		AnimationSet set2 = new AnimationSet(true);		
		set2.setInterpolator(new DecelerateInterpolator());
		int dy2 = ((View) findViewById(R.id.proedit_layout_toolbar)).getHeight();
		Animation animation_2 = new TranslateAnimation(0, 0, 0, dy2); 
		animation_2.setDuration(200);
		animation_2.setStartOffset(0);
		animation_2.setRepeatCount(0);
		animation_2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				RelativeLayout toolBar = (RelativeLayout) findViewById(R.id.proedit_layout_toolbar);
				if(flipButton != null && flipButton.getParent() == toolBar) {
					toolBar.removeView(flipButton);
					toolBar.removeView(flipText);
				}
				if(brightButton != null && brightButton.getParent() == toolBar) {
					toolBar.removeView(brightButton);
					toolBar.removeView(brightText);
				}
				if(effectButton != null && effectButton.getParent() == toolBar) {
					toolBar.removeView(effectButton);
					toolBar.removeView(effectText);
				}								
				frameButton.setVisibility(View.VISIBLE);
				ratioButton.setVisibility(View.VISIBLE);	
				styleButton.setVisibility(View.VISIBLE);
				borderButton.setVisibility(View.VISIBLE);	
				editButton.setVisibility(View.VISIBLE);	
				
				RelativeLayout topBar = (RelativeLayout) findViewById(R.id.proedit_layout_topbar);
				if(backToCollageButton != null && backToCollageButton.getParent() == topBar) {
					topBar.removeView(backToCollageButton);
				}
				if(retreatButton != null && retreatButton.getParent() == topBar) {
					topBar.removeView(retreatButton);
				}
				if(forwardButton != null && forwardButton.getParent() == topBar) {
					topBar.removeView(forwardButton);
				}
				if(cellDoneButton != null && cellDoneButton.getParent() == topBar) {
					topBar.removeView(cellDoneButton);
				}
				
				findViewById(R.id.proedit_button_ret).setVisibility(View.VISIBLE);
				findViewById(R.id.proedit_button_next).setVisibility(View.VISIBLE);
			}
			
		});
		Animation animation_3 = new TranslateAnimation(0, 0, 0, -dy2); 
		animation_3.setDuration(200);
		animation_3.setStartOffset(200);
		animation_3.setRepeatCount(0);
		
		set2.addAnimation(animation_2);
		set2.addAnimation(animation_3);
		set2.setFillAfter(true);		
		(findViewById(R.id.proedit_layout_toolbar)).startAnimation(set2);
		bCellPhotoEdit = false;
	}
	
	private void setSaveButtonLocked() {
		if(saveAndLockDrawable == null) {
			BitmapDrawable lockImgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.btnlk);
			BitmapDrawable saveImgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.jm_2btn);
			saveAndLockDrawable = (BitmapDrawable) createLockedDrawable(saveImgDrawable, lockImgDrawable);
		}
		saveBtn.setBackgroundDrawable(saveAndLockDrawable);
	}
	
	private void setSaveButtonUnLocked() {
		saveBtn.setBackgroundDrawable(null);
		saveBtn.setBackgroundResource(R.drawable.button_selector_other);
	}
	
	private Drawable createLockedDrawable(BitmapDrawable backImg, BitmapDrawable foreImg) {
    	int width = backImg.getIntrinsicWidth();
    	int height = backImg.getIntrinsicHeight();
    	RectF boundleft = new RectF(0, 0, width, height);
    	RectF boundright = new RectF(width / 2.0f, 0, width, height / 2.0f);
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Canvas cv = new Canvas(bitmap);
    	if(backImg != null)
    		cv.drawBitmap(backImg.getBitmap(), null, boundleft, null);
    	Paint p = new Paint();
    	p.setXfermode(sMode);
    	if(foreImg != null)
    		cv.drawBitmap(foreImg.getBitmap(), null, boundright, p);
    	return new BitmapDrawable(bitmap);
	}

	
	@Override
	public void onAdsPopup(int newh) {
		Log.d("hoculice-test", "onAdsPopup1");
	}
	@Override
	public void onAdsHiden() {
		
	}
	@Override
	public void onAdsPopupStart(int newh) {
		if(mBottomMenu != null && mBottomMenu.isShowing()) {
			int w = ((RelativeLayout) findViewById(com.solvalix.lib.sharekitui.R.id.root_layout)).getWidth();
			int alignleft = (w - DisplaySupport.dipToPx(mContext,320)) / 2;
			mBottomMenu.update(findViewById(R.id.proedit_layout_toolbarandads), 
					alignleft, 
					(DisplaySupport.dipToPx(mContext,118) + newh)*-1, 
					mBottomMenu.getWidth(), 
					mBottomMenu.getHeight());
			hideBottomMenu();
		}
	}
	
	public void swapLocation(int a, int b) {
		Collections.swap(swapList, a, b);
	}
	
	// Orders file paths by the last and then the first character of the file name without its extension.
	class MyComparator implements Comparator<String> {
		@Override
		public int compare(String p1, String p2) {
			String[] p1arr = p1.split("/");
			String[] p2arr = p2.split("/");
			int p1last = p1arr.length - 1;
			int p2last = p2arr.length - 1;
			String cp1 = p1arr[p1last];
			String cp2 = p2arr[p2last];	
			cp1 = cp1.substring(0, cp1.length() - 4);
			cp2 = cp2.substring(0, cp2.length() - 4);
			if(cp1.length() == 1) {
				cp1 = "0" + cp1;
			}
			if(cp2.length() == 1) {
				cp2 = "0" + cp2;
			}
			if(cp1.charAt(cp1.length() - 1) == '0') {
				cp1 = cp1.substring(0, cp1.length() - 1) + "x";
			}
			if(cp2.charAt(cp2.length() - 1) == '0') {
				cp2 = cp2.substring(0, cp2.length() - 1) + "x";
			}
			if(cp1.charAt(cp1.length() - 1) < cp2.charAt(cp2.length() - 1)) {
				return -1;
			} else if(cp1.charAt(cp1.length() - 1) == cp2.charAt(cp2.length() - 1)) {
				if((cp1.charAt(0) == '2' && cp2.charAt(0) == '3') || (cp1.charAt(0) == '3' && cp2.charAt(0) == '2')) {
					if(cp1.charAt(0) < cp2.charAt(0)) {
						return 1;
					} else if(cp1.charAt(0) == cp2.charAt(0)) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if(cp1.charAt(0) < cp2.charAt(0)) {
						return -1;
					} else if(cp1.charAt(0) == cp2.charAt(0)) {
						return 0;
					} else {
						return 1;
					}
				}
			} else {
				return 1;
			}
		}
	}
}
