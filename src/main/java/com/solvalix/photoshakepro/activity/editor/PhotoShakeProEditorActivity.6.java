package com.solvalix.photoshakepro.activity.editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blahti.example.drag.DragController;
import com.blundell.test.BillingHelper;
import com.chartboost.sdk.Chartboost;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.solvalix.photoshake.config.ProModeCache;
import com.solvalix.photoshake.config.ProModeCacheLace;
import com.solvalix.photoshake.constant.ProAppFilePath;
import com.solvalix.photoshake.widget.STapViewForPro;
import com.solvalix.photoshakepro.data.Boundaries;
import com.solvalix.photoshakepro.data.CustomBitmap;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.data.FrameRects;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.google.gson.stream.JsonReader;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.ipf.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements
		View.OnTouchListener, AdsLinearLayout.onAdsPopUpInterface {

    
	private boolean bExit = false;

	
	ProModeCache proModeCache;
	ProModeCacheLace proModeCacheLace;
	private Context mContext;
	
	private Chartboost cb;  
	
	private FrameImageView framedisplayView ;
	
	//缓存布局数据
	private String cacheFrameRatio ;
	private int cacheLace ;
	private boolean bLocked ;
	private HashSet<String> imageLockedSet ;
	
	
	//工具栏按钮定义
	private Button frameButton ;
	private TextView frameButtonText ;
	
	private Button ratioButton ;
	private TextView ratioButtonText ;
	
	private Button styleButton ;
	private TextView styleButtonText ;
	
	private Button borderButton ;
	private TextView borderButtonText ;
	
	private Button editButton ;
	private TextView editButtonText ;

	private ImageButton resetMoveButton ;
	
	private LinearLayout menuFrameSelect;
	private LinearLayout frameEditToolBarLayout;
	private RelativeLayout frameMoveToolBarLayout;
	
	public void setEditView(){
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, frameEditToolBarLayout.getHeight());
		anim.setDuration(200);
    	anim.setRepeatCount(0);
    	
    	final TranslateAnimation anim2 = new TranslateAnimation(0, 0, frameMoveToolBarLayout.getHeight(), 0);
		anim2.setDuration(200);
    	anim2.setRepeatCount(0);
    	
    	anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.proedit_layout_toolbarframe).startAnimation(anim2);
				frameMoveToolBarLayout.setVisibility(View.GONE);
				frameEditToolBarLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.proedit_layout_toolbarframe_bg).setVisibility(View.VISIBLE);
			}
		});
        
    	findViewById(R.id.proedit_layout_toolbarframe).startAnimation(anim);
    	
        framedisplayView.setEditType(false);
	}
	
	//按下事件
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		if(framedisplayView.mLongClickStartsDrag){
		    return false;
		}
		else{
			int action = ev.getAction();
			
			int myIndex = 0;
			if(v.getTag() != null && !v.getTag().equals("")){
				myIndex = Integer.parseInt(v.getTag().toString());
				myIndex = myIndex % 20000;
			}
			
			int lastIndex = framedisplayView.editIndex ;
			framedisplayView.lastEditIndex = framedisplayView.editIndex ;
			framedisplayView.editIndex = myIndex ;
			
			changePictureTextStatus();
			
			framedisplayView.getChild(lastIndex).bEditSelected = false ;
			framedisplayView.getChild(myIndex).bEditSelected = true ;
			framedisplayView.getChild(lastIndex).invalidate() ;
			framedisplayView.getChild(myIndex).invalidate() ;
			
			if(((STapViewForPro)v).getOriBitmap() == null)
		    	return false;

		    if(action  == MotionEvent.ACTION_DOWN && framedisplayView.type == FrameImageView.TYPE_EDIT)
		        return startDrag(v);
			else
			    return false;
		}
	}
	
	public boolean startDrag(View v){			
		View dragInfo = v;
	    framedisplayView.mDragController.startDrag (v, framedisplayView, dragInfo, DragController.DRAG_ACTION_MOVE);
        
	      return true;
	}


	@Override
	protected void onStart() {
		super.onStart();
		
		cb.onStart(this);
	}
	
	@Override
	protected void onStop() {
		
		FrameData frame = framedisplayView.getFrameData();
		try {
			JSONObject rootObject = new JSONObject();
			rootObject.put("id", frame.getId());
			rootObject.put("photos", frame.getPhotos());

			JSONArray boundArray = new JSONArray();
			List<Boundaries> boundaries = frame.getBoundarList();
			int boundSize = boundaries.size();
			for (int i = 0; i < boundSize; i++) {
				Boundaries bound = boundaries.get(i);
				JSONObject element = new JSONObject();
				element.put("index", bound.getIndex());
				element.put("direction", bound.getDirection());
				element.put("splitPercent", bound.getSplitPercent());
				element.put("movable", bound.getMovable());
				boundArray.put(element);
			}
			rootObject.put("boundaries", boundArray);

			JSONArray rectArray = new JSONArray();
			List<FrameRects> rects = frame.getRectList();
			int rectSize = rects.size();
			for (int i = 0; i < rectSize; i++) {
				FrameRects rect = rects.get(i);
				JSONObject element = new JSONObject();
				element.put("left", rect.getLeftId());
				element.put("top", rect.getTopId());
				element.put("right", rect.getRightId());
				element.put("bottom", rect.getBottomId());
				rectArray.put(element);
			}
			rootObject.put("rects", rectArray);

			proModeCache.saveString("pro_cache_frame", rootObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		proModeCache.saveString("pro_cache_ratio", cacheFrameRatio);
		proModeCacheLace.saveInt("pro_cache_lace", cacheLace);
		
		proModeCache.saveString("pro_cache_paint_width", String.valueOf(framedisplayView.paintWidth));
		proModeCache.saveString("pro_cache_paint_corner", String.valueOf(framedisplayView.corner));
		proModeCache.saveInt("pro_cache_back_color", framedisplayView.cacheBackColor);
		proModeCache.saveString("pro_cache_back_picture", framedisplayView.cacheBackPictures);

		try {
			JSONArray array = new JSONArray();
			CustomBitmap cBitmap = null;
			STapViewForPro stapview = null;
			int size = framedisplayView.bitmapList.size();
			for (int i = 0; i < size; i++) {
				cBitmap = framedisplayView.bitmapList.get(i);
				JSONObject element = new JSONObject();
				if (cBitmap != null && cBitmap.getFilePath() != null) {
					element.put("imagepath", cBitmap.getFilePath());
				} else {
					element.put("imagepath", "");
				}

				stapview = framedisplayView.getChild(i);
				float[] values = new float[9];
				if (stapview != null && stapview.matrix != null) {
					stapview.matrix.getValues(values);
					element.put("matrix info", Arrays.toString(values));
				} else {
					element.put("matrix info", "");
				}

				array.put(element);
			}
			
			proModeCache.saveString("pro_cache_grid_pictures", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (bExit) {
			bFirstTouched();
			framedisplayView.removeAllViews();
			for (int i = 0; i < framedisplayView.bitmapList.size(); i++) {
				CustomBitmap cBitmap = framedisplayView.bitmapList.get(i);
				if (cBitmap != null && cBitmap.getBitmap() != null) {
					cBitmap.getBitmap().recycle();
					cBitmap.setBitmap(null);
				}
			}
		}
		proModeCache.saveBoolean("pro_cache_first_setuped", true);
		
		if(saveIconService == null) {
			saveIconService = new BaseImageService(mContext);
		}
        // 保存icon图片
        if(!bExit) {
        	java.io.File f = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png");
            if(!f.getParentFile().exists()) {
            	f.getParentFile().mkdirs();
            }
            
            try {
            	Bitmap bmp = framedisplayView.getEditImageICon();
            	saveIconService.bitmapToFile(bmp, Environment.getExternalStorageDirectory().getAbsolutePath()  + "/InstaPicFrame/.export/icon.png", Bitmap.CompressFormat.PNG, 100);
            	if(bmp != null) {
            		bmp.recycle();
            	}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        releaseWidgetResource();
        System.gc();
		super.onStop();
		
		cb.onStop(this);
	}
	
	
	private void releaseWidgetResource() {
		if(findViewById(R.id.proedit_layout_topbar).getBackground() != null) {
			findViewById(R.id.proedit_layout_topbar).getBackground().setCallback(null);
			findViewById(R.id.proedit_layout_topbar).setBackgroundDrawable(null);
		}
		
		if(findViewById(R.id.proedit_button_ret).getBackground() != null) {
			findViewById(R.id.proedit_button_ret).getBackground().setCallback(null);
			findViewById(R.id.proedit_button_ret).setBackgroundDrawable(null);
		}
		if(findViewById(R.id.proedit_button_next).getBackground() != null) {
			findViewById(R.id.proedit_button_next).getBackground().setCallback(null);
			findViewById(R.id.proedit_button_next).setBackgroundDrawable(null);
		}
		
		if(findViewById(R.id.proedit_button_move_finish).getBackground() != null) {
			findViewById(R.id.proedit_button_move_finish).getBackground().setCallback(null);
			findViewById(R.id.proedit_button_move_finish).setBackgroundDrawable(null);
		}
		if(findViewById(R.id.proedit_layout_toolbarframe_bg) != null) {
			((ImageView)(findViewById(R.id.proedit_layout_toolbarframe_bg))).setImageBitmap(null);
		}
		resetMoveButton.setBackgroundResource(R.drawable.button_selector_other);
		if(resetMoveButton != null && resetMoveButton.getBackground() != null) {
			resetMoveButton.getBackground().setCallback(null);
			resetMoveButton.setBackgroundDrawable(null);
		}
		
		releaseButtonStatus();
		if(menuFrameSelect != null && menuFrameSelect.getBackground() != null) {
			menuFrameSelect.getBackground().setCallback(null);
			menuFrameSelect.setBackgroundDrawable(null);
		}
	}


	private FrameData getFrameDataFromString ( String str ){
		JsonReader reader = new JsonReader(new StringReader(str));
		
		FrameData frameData = new FrameData();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String tagName = reader.nextName();
				if (tagName.equals("id")) {
					frameData.setId(reader.nextString());
				} else if (tagName.equals("photos")) {
					frameData.setPhotos(reader.nextInt());
				} else if (tagName.equals("boundaries")) {
					reader.beginArray();
					while (reader.hasNext()) {
						Boundaries boundry = new Boundaries();
						reader.beginObject();
						while (reader.hasNext()) {
							String tTagName = reader.nextName();
							if (tTagName.equals("index")) {
								boundry.setIndex(reader.nextInt());
							} else if (tTagName.equals("direction")) {
								boundry.setDirection(reader.nextInt());
							} else if (tTagName.equals("splitPercent")) {
								boundry.setSplitPercent((float) reader.nextDouble());
							} else if (tTagName.equals("movable")) {
								boundry.setMovable(reader.nextInt());
							}
						}
						reader.endObject();
						frameData.getBoundarList().add(boundry);
					}
					reader.endArray();
				} else if (tagName.equals("rects")) {
					reader.beginArray();
					while (reader.hasNext()) {
						FrameRects rect = new FrameRects();
						reader.beginObject();
						while (reader.hasNext()) {
							String tTagName = reader.nextName();
							if (tTagName.equals("left")) {
								rect.setLeftId(reader.nextInt());
							} else if (tTagName.equals("top")) {
								rect.setTopId(reader.nextInt());
							} else if (tTagName.equals("right")) {
								rect.setRightId(reader.nextInt());
							} else if (tTagName.equals("bottom")) {
								rect.setBottomId(reader.nextInt());
							}
						}
						reader.endObject();
						frameData.getRectList().add(rect);
					}
					reader.endArray();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return frameData ;
	}


	public void setCacheInitialConfig(){

		//设置画笔和圆角的缓存
		if(proModeCache.getString("pro_cache_paint_width") != null){
			if(!proModeCache.getString("pro_cache_paint_width").equals("")){
				float paintWidth = Float.valueOf(proModeCache.getString("pro_cache_paint_width"));
				framedisplayView.setPaintWidth(paintWidth);
				framedisplayView.resetLayout() ;
			}
		}

		if(proModeCache.getString("pro_cache_paint_corner") != null){
			if(!proModeCache.getString("pro_cache_paint_corner").equals("")){
				float corner = Float.valueOf(proModeCache.getString("pro_cache_paint_corner"));
				framedisplayView.corner = corner;
			}
		}

		//设置背景的缓存
		int backColor = proModeCache.getInt("pro_cache_back_color", -999999) ;

		if(backColor != -999999){
			framedisplayView.setStyleColor(backColor);
		}
		else{
			String backgroundPath = proModeCache.getString("pro_cache_back_picture");

			if(backgroundPath != null && !backgroundPath.equals("")){
				AssetManager assetManager = getAssets();
				InputStream is = null;
				try {
					if(backgroundPath.contains("/.FotoShakeRes")){
						is = new FileInputStream(backgroundPath);
					}
					else{
						is = assetManager.open(backgroundPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				framedisplayView.setPicture(new BitmapDrawable(BitmapFactory.decodeStream(is)), backgroundPath);
			}
			else{
				framedisplayView.setBackgroundColor(Color.WHITE);
			}
		}

		//设置缝隙
		int lace = proModeCacheLace.getInt("pro_cache_lace", 0) ;
		framedisplayView.setLace(lace);
	}


	void gotoHomeActivity() {
		DialogSupport.openCommonDialog(this, getString(com.solvalix.lib.sharekit.R.string.exit),
				String.format(getString(R.string.back_to_home_confirm_msg), getString(com.blundell.test.R.string.app_name)),
				getString(com.solvalix.lib.sharekit.R.string.confirm),
				getString(com.solvalix.lib.sharekit.R.string.cancel),
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);

	}

	
	ProgressDialog progressBar = null;
	BaseImageService saveIconService ;

	public void showProgressDialog(){
		if(progressBar == null){
			progressBar = SHInterfaceUtility.showProgressDialog(this, null, getString(R.string.processing));
			progressBar.setCancelable(false);
		}
		else{
			progressBar.show();
		}
	}

	public void closeProgressDialog(){
		if(progressBar != null) {
			progressBar.dismiss();
		}
	}
	
	private int originWidth, originHeight, newWidth;
	void saveCurrentImage(){
		System.gc();

		boolean bAvailable = true;
		if (bLocked) {
			String[] patharr = framedisplayView.cacheBackPictures.split("/");
			String path =  patharr[patharr.length - 1];
			if (imageLockedSet.contains(path)) {
				bAvailable = false;
			}
		}

		if (bAvailable) {
			if(progressBar == null){
				progressBar = SHInterfaceUtility.showProgressDialog(this, null, getString(R.string.processing));
			}
			else {
				progressBar.show();
			}

			new AsyncTask<Object, Boolean, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					BaseImageService service = new BaseImageService(PhotoShakeProEditorActivity.this);
					for(Object view : params) {
						try {
							System.gc();
							if(view instanceof FrameImageView) {
								Bitmap bmp = framedisplayView.getEditImage();
								File file = new File(ProAppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoShakeProEditorActivity.this));
								
								if(!file.getParentFile().exists()) {
									file.getParentFile().mkdirs();
								}
								if(file.exists()) {
									file.delete();
			      				}
								service.bitmapToFile(bmp, ProAppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoShakeProEditorActivity.this), Bitmap.CompressFormat.PNG, 100);
								int width = bmp.getWidth();
								int height = bmp.getHeight();
								newWidth = width > height ? width : height;
								originWidth = width;
								originHeight = height;

								if(bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
								System.gc();
							}
							publishProgress(true);
						} catch (IOException e) {
							e.printStackTrace();
							publishProgress(false);
						}
					}
					return null;
				}
				
				@Override
				protected void onProgressUpdate(Boolean... values) {
					for(Boolean result : values) {
						progressBar.dismiss();
						if(result) {
							gotoExportActivity();
						}
					}
				}
			}.execute((Object)framedisplayView);


		} else {
			if(!BillingHelper.amIDead()) {
				if(!BillingHelper.bNoAppRestore()) {
					BillingHelper.requestRestore(mContext, "solvalix.ipf.photoshake.pro");
				} else {
					BillingHelper.requestPurchase(mContext, "solvalix.ipf.photoshake.pro");
				}
			} 
		}
	}

	void gotoExportActivity () {
		Intent intent = new Intent(this, SKNewMainActivity.class);
		
		Uri uri = Uri.fromFile(new File(ProAppFilePath.EXPORT_IMAGE_TMP_PATH(this)));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra("origin_path", ProAppFilePath.EXPORT_IMAGE_TMP_PATH(this));
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS") ;
		Date date = new Date() ;
		
        intent.putExtra("gallary_save_path", ProAppFilePath.APP_PATH(this) + "/"+ sdf.format(date) + ".jpg");
        intent.putExtra("pic_type", "image/png");
        
        intent.putExtra("insta_pic_tmp_path", ProAppFilePath.EXPORT_IMAGE_TMP_PATH_FORINSTAGRAM(this));
        
        intent.putExtra("app_name", getString(com.blundell.test.R.string.app_name));
        
		startActivity(intent);
	}
	
	
	void setBottomButtonStatus(int index) {
		frameButton.setBackgroundResource(R.drawable.pro_edittoolbutton_frame_selector);
		ratioButton.setBackgroundResource(R.drawable.pro_edittoolbutton_ratio_selector);
		styleButton.setBackgroundResource(R.drawable.pro_edittoolbutton_style_selector);
		borderButton.setBackgroundResource(R.drawable.pro_edittoolbutton_border_selector);
		editButton.setBackgroundResource(R.drawable.pro_edittoolbutton_edit_selector);

		frameButtonText.setTextColor(Color.LTGRAY);
		ratioButtonText.setTextColor(Color.LTGRAY);
		styleButtonText.setTextColor(Color.LTGRAY);
		editButtonText.setTextColor(Color.LTGRAY);
		borderButtonText.setTextColor(Color.LTGRAY);

		if(index == 1){
			frameButton.setBackgroundResource(R.drawable.jm_an1btn1);
			frameButtonText.setTextColor(Color.WHITE);
		}

		else if(index == 2){
			ratioButton.setBackgroundResource(R.drawable.jm_an2btn1);
			ratioButtonText.setTextColor(Color.WHITE);
		}

		else if(index == 3){
			styleButton.setBackgroundResource(R.drawable.jm_an3btn1);
			styleButtonText.setTextColor(Color.WHITE);
		}
		else if(index == 4){
			borderButton.setBackgroundResource(R.drawable.jm_an4btn1);
			borderButtonText.setTextColor(Color.WHITE);
		}

		else if(index == 5){
			editButton.setBackgroundResource(R.drawable.jm_an5btn1);
			editButtonText.setTextColor(Color.WHITE);
		}
	}
	

	void releaseButtonStatus() {
		if(frameButton != null && frameButton.getBackground() != null) {
			frameButton.getBackground().setCallback(null);
			frameButton.setBackgroundDrawable(null);
		}
		
		ratioButton.setBackgroundResource(R.drawable.pro_edittoolbutton_ratio_selector);
		if(ratioButton != null && ratioButton.getBackground() != null) {
			ratioButton.getBackground().setCallback(null);
			ratioButton.setBackgroundDrawable(null);
		}
		
		if(styleButton != null && styleButton.getBackground() != null) {
			styleButton.getBackground().setCallback(null);
			styleButton.setBackgroundDrawable(null);
		}
		
		if(borderButton != null && borderButton.getBackground() != null) {
			borderButton.getBackground().setCallback(null);
			borderButton.setBackgroundDrawable(null);
		}
		
		if(editButton != null && editButton.getBackground() != null) {
			editButton.getBackground().setCallback(null);
			editButton.setBackgroundDrawable(null);
		}
	}
}
