/*
 * Base activity for camera screens that overlays a pop-up choose menu on the window. The Menu key
 * toggles the menu. The Back key closes it, or, when it is closed, starts the main screen activity
 * with FLAG_ACTIVITY_CLEAR_TOP. showChooseMenu builds the menu and wires its buttons to the
 * adapter the application returns for this activity. dismissChooseMenu plays a shrink animation,
 * and onAnimationEnd then removes the view and sets chooseMenu back to null, so a null chooseMenu
 * means the menu is closed. Subclasses supply createCameraAlbumEvent, which runs once from
 * onCreate, and isPortrait, which picks the layout and whether button images are rotated.
 */
package com.raldefen.android.fotolrcscommon.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.animation.AnimationSupport;
import com.raldefen.android.common.log.FLog;
import com.raldefen.android.common.support.view.ViewSupport;
import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;

import java.util.List;

public abstract class ACBaseCameraActivity extends FActivity implements View.OnTouchListener,Animation.AnimationListener{
	private static final String TAG = "";
	
	/**
	 * Holds the inflated menu while it is attached to the root view, and null otherwise.
	 */
	View chooseMenu = null;
	Button cancelButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createCameraAlbumEvent();
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for Back and Menu once they are handled here, and only other keys take the
		// superclass result.
		boolean r = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(chooseMenu==null){
					// back returns to the main screen
					Intent intent = new Intent();
					intent.setClassName(getApplicationContext(), "com.raldefen.android.fotolrcs.SolvalixCSActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
			}else{
				dismissChooseMenu();
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU ){
			if(chooseMenu==null){
				showChooseMenu();
			}else{
				dismissChooseMenu();
			}
		}else{
			r =super.onKeyDown(keyCode, event);
		}
		return r;
	}
    /**
     * Asks ActivityManager for at most one running task and returns that task's top activity
     * component as a string. Returns null if the context is null or no list comes back.
     */
    private String getTopActivity(Application context){
		String topActivity = null;
		if(context!=null){
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
			if (runningTaskInfos != null)
					topActivity =  (runningTaskInfos.get(0).topActivity).toString();
		}
		return topActivity;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request 0 cancelled: quit the application
		if(requestCode ==0 && resultCode ==0){
			finish();
			// finish alone would only close this activity, while System.exit ends the whole
			// process.
			System.exit(0);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	/**
	 * The adapter comes from the application object, so the cast holds only while the application
	 * class is SolvalixCSApp. A null result is logged and returned, and callers must check for it.
	 */
	public ACCameraAdapter getCurrentAdapter(){
		ACCameraAdapter adapter = null;
		SolvalixCSApp app = (SolvalixCSApp) getApplication();
		adapter = app.getCurrentAdapter(this);
		if(adapter == null){
			FLog.e(TAG, "getCurrentAdapter is null");
		}
		return adapter;
	}
	public void showChooseMenu(){
		// Does nothing if the menu is already shown, so repeated Menu presses never stack two
		// menus.
		if(chooseMenu == null ){
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only the portrait layout gets 90-degree rotated backgrounds and press-darkening
			// touch listeners. The landscape layout is used as inflated.
			if(!isPortrait()){
				 chooseMenu = inflater.inflate(R.layout.acchoose_menu_activity, null);
		
			}else{
				 chooseMenu = inflater.inflate(R.layout.acchoose_menu_activity_port, null);
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_main).setBackgroundDrawable(rotateDrawable(R.drawable.tcxc_bg));
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_camera_choose_button).setBackgroundDrawable(rotateDrawable(R.drawable.tcpz_btn));
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_camera_choose_button).setOnTouchListener(this);
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_album_button).setBackgroundDrawable(rotateDrawable(R.drawable.tcjj_btn));
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_album_button).setOnTouchListener(this);
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_preview_button).setBackgroundDrawable(rotateDrawable(R.drawable.tpz_btn));
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_preview_button).setOnTouchListener(this);
				 chooseMenu.findViewById(R.id.acchoose_menu_activity_cance_button).setBackgroundDrawable(rotateDrawable(R.drawable.qxa1_btn));
			}
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			params1.alignWithParent = true;
			chooseMenu.setLayoutParams(params1);
			// No listener is set on this opening animation, so onAnimationEnd, which removes the
			// menu, fires only for the closing animation.
			Animation _anim = AnimationSupport.newScaleOutAnimationToSelf();
			_anim.setDuration(200);
			_anim.setInterpolator(new AccelerateInterpolator());
			chooseMenu.findViewById(R.id.acchoose_menu_activity_main).startAnimation(_anim);
			((ViewGroup) findViewById(android.R.id.content).getRootView()).addView(chooseMenu);
			setChooseMenuOnClick();
		}
	}
	private void setChooseMenuOnClick(){
		final ACCameraAdapter currentAdapter = getCurrentAdapter();
		// With no adapter, only Cancel gets a handler, and the other buttons stay without click
		// actions.
		if(currentAdapter != null){
				//preview image
				Button previewButton = (Button)chooseMenu.findViewById(R.id.acchoose_menu_activity_preview_button);
				previewButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						dismissChooseMenu();
						currentAdapter.showPreview(true);
					}
				});
				if(currentAdapter.hasAlbumPhotos()){
					previewButton.setEnabled(true);
					previewButton.getBackground().setColorFilter(null);
				}else{
					// DST_OUT scales the background's alpha by one minus the filter alpha, 150/255
					// here. The disabled button therefore keeps about 41% of its opacity.
					previewButton.setEnabled(false);
					previewButton.getBackground().setColorFilter(Color.argb(150, 255, 75, 75), PorterDuff.Mode.DST_OUT);
				}
				
				//Select photo from album
				Button albumButton = (Button)chooseMenu.findViewById(R.id.acchoose_menu_activity_album_button);
				albumButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						dismissChooseMenu();
						currentAdapter.showAlbum(true);
					}
				});
				
				Button cameraChooseButton = (Button)chooseMenu.findViewById(R.id.acchoose_menu_activity_camera_choose_button);
				cameraChooseButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						dismissChooseMenu();
						currentAdapter.showCameraChoose(true);
					}
				});
		}
		//Cancel 
		cancelButton = (Button)chooseMenu.findViewById(R.id.acchoose_menu_activity_cance_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismissChooseMenu();
			}
			
		});
		cancelButton.setOnTouchListener(this);
	}
	/**
	 * Requires chooseMenu to be non-null. Both callers in onKeyDown check this, and the button
	 * handlers run only while the menu is attached.
	 */
	private void dismissChooseMenu(){
		// the menu is removed in onAnimationEnd
		Animation _anim =AnimationSupport.newScaleInAnimationToSelf();
		_anim.setDuration(200);
		_anim.setInterpolator(new DecelerateInterpolator());
		_anim.setAnimationListener(this);
		chooseMenu.findViewById(R.id.acchoose_menu_activity_main).startAnimation(_anim);
	}
	
	protected abstract void createCameraAlbumEvent();
	protected abstract boolean isPortrait();
	/**
	 * Returns false so the touch is not consumed, and the button's click listener still fires
	 * after the tint is applied.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		float x=event.getX();
		float y=event.getY();
		Drawable d = v.getBackground();
		if(d != null){
			// darken the background while pressed
			if(action==MotionEvent.ACTION_DOWN){
				// An alpha of 0x77 is about 47% black, and SRC_ATOP draws it only where the
				// background itself is opaque.
				d.setColorFilter( 0x77000000, PorterDuff.Mode.SRC_ATOP ); 
			}else if(action==MotionEvent.ACTION_UP){
				d.setColorFilter( 0x00000000, PorterDuff.Mode.SRC_ATOP );
			}else if(action==MotionEvent.ACTION_MOVE){
				if(ViewSupport.isPointInView(new PointF(x, y),v)){
					d.setColorFilter( 0x77000000, PorterDuff.Mode.SRC_ATOP ); 
				}else{
					d.setColorFilter( 0x00000000, PorterDuff.Mode.SRC_ATOP );
				}
			}
			v.setBackgroundDrawable(d);
		}
		return false;
	}
	public void onAnimationEnd(Animation animation) {
		((ViewGroup) findViewById(android.R.id.content).getRootView()).removeView(chooseMenu);
		// Setting chooseMenu to null marks the menu closed, so the next Menu press shows it again
		// and Back leaves the screen.
		chooseMenu = null;
		System.gc();
	}
	public void onAnimationRepeat(Animation animation) {
		 
		
	}
	public void onAnimationStart(Animation animation) {
	}
	/**
	 * Decodes the resource, rotates it 90 degrees clockwise and swaps its size, so a 100x40 image
	 * becomes 40x100. The decoded source is recycled because only the rotated copy is kept.
	 * Returns null if memory runs out.
	 */
	protected Drawable rotateDrawable(int drawableId){
		BitmapDrawable bd = null;
		try{
			 Bitmap bmpOriginal = BitmapFactory.decodeResource(getResources(), drawableId);
			
			 Matrix matrix = new Matrix();
			 matrix.postRotate(90);
			 Bitmap bmResult= Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, false);
			 bd = new BitmapDrawable(bmResult);
			 
			 bmpOriginal.recycle();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return bd;
	}
	/**
	 * The argument must be a BitmapDrawable, or the cast throws. Its own bitmap is recycled, so
	 * the passed drawable must not be drawn again afterwards.
	 */
	protected Drawable rotateDrawable(Drawable d){
		BitmapDrawable bd = null;
		try{
			 Bitmap bmpOriginal = ((BitmapDrawable)d).getBitmap();
			
			 Matrix matrix = new Matrix();
			 matrix.postRotate(90);
			 Bitmap bmResult= Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, false);
			 bd = new BitmapDrawable(bmResult);
			 
			 bmpOriginal.recycle();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return bd;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view references so the detached menu and button are not held past this
		// activity's life.
		chooseMenu = null;
		cancelButton = null;
	}
	
}
