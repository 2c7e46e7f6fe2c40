/*
 * Full-screen preview of the finished picture stored as PHOTO_RESULT in the temp folder. onCreate
 * wires three buttons. Back closes the screen. Save opens SKNewMainActivity with the result path
 * and derived gallery and export paths as extras. Edit copies the result to two side files and
 * then hands all three paths to an edit helper. onResume reloads the bitmap from disk on every
 * visit and places a zoomable image view, kept across visits, in the wrapper layout.
 */
package com.raldefen.android.fotolrcs.mutillenscamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.fotolrcs.constant.MultiConstant;
import com.raldefen.android.fotolrcs.util.CommonUtility;
import com.raldefen.android.fotolrcs.widget.PhotoStoreDialog;
import com.raldefen.android.mlc.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPreviewActivity extends FActivity{
	
	ImageViewTouch imgView;
	ViewGroup parentview;
	RelativeLayout wrapImgView;
	int mWidth, mHeight,orignWidth,orignHeight,orignPaddingLeft,orignPaddingTop,displaytWidth,displayHeight;
	float wRatio,hRatio;
	
	private int mZoom = 0;
	private Bitmap imgBitmap;
    private Context mContext;
	private int needZoom;
	
	private int mScreenWidth;
	private int mScreenHeight;
    private PhotoStoreDialog photoStoreDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set to full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.multilens_photopreview);
		
		// Kept so the click listeners can build intents and read strings; it is set before any
		// listener can run.
		mContext = this;
		needZoom = 1;
		
		//back the main interface
		Button backbtn = (Button)findViewById(R.id.multilens_button_previewback);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		//save the result
        Button saveBtn = (Button) findViewById(R.id.multilens_button_previewsave);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent sendIntent = new Intent(mContext, SKNewMainActivity.class);
				// The receiving activity gets the same result file both as a file Uri and as a
				// plain path.
				Uri imageUri = Uri.fromFile(new File(MultiConstant.SDCARD_TEMP_FOLDER_NAME+MultiConstant.PHOTO_RESULT));
				sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				
				sendIntent.putExtra("origin_path", MultiConstant.SDCARD_TEMP_FOLDER_NAME+MultiConstant.PHOTO_RESULT);
				//相册保存路径按时间命名
				DateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date date = new Date();
				
				
				sendIntent.putExtra("gallary_save_path", Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name) + "/" + dataFormat.format(date)+".jpg");
				sendIntent.putExtra("pic_type", "image/png");
				sendIntent.putExtra("insta_pic_tmp_path", Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name) + "/.export" + "/export_instagram.jpg");
				
				sendIntent.putExtra("app_name", getString(R.string.app_name));
				PhotoPreviewActivity.this.startActivity(sendIntent);
                
            }
        });
        
        //按钮选择 让菲图丽用户使用自己的photoshop修改图片
        Button editBtn = (Button) findViewById(R.id.multilens_button_previewedit);
        editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 先检查 Solvalix PS 的版本
				boolean isEnableSk = SolvalixSupport.checkSolvalixPSVersion(PhotoPreviewActivity.this, 14);
				
				// Nothing happens when the version check returns false.
				if(isEnableSk){
					// 复制文件
					CommonUtility.copyFileTo(MultiConstant.SDCARD_TEMP_FOLDER_NAME+MultiConstant.PHOTO_RESULT, MultiConstant.SDCARD_TEMP_FOLDER_NAME+"collage_resultpreview.jpg");
					CommonUtility.copyFileTo(MultiConstant.SDCARD_TEMP_FOLDER_NAME+MultiConstant.PHOTO_RESULT, MultiConstant.SDCARD_TEMP_FOLDER_NAME+"collage_result2.jpg");
					
					SolvalixSupport.callSolvalixPSToEditPhoto(PhotoPreviewActivity.this, MultiConstant.SDCARD_TEMP_FOLDER_NAME+MultiConstant.PHOTO_RESULT, MultiConstant.SDCARD_TEMP_FOLDER_NAME+"collage_resultpreview.jpg", MultiConstant.SDCARD_TEMP_FOLDER_NAME+"collage_result2.jpg");
				}
			}
		});
		
        //获得屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        wrapImgView = (RelativeLayout)findViewById(R.id.multilens_layout_wrapimg);
	}
	
	
	protected void onResume() {
		super.onResume();
		
		// The view is kept between visits, so it is detached from its old parent first; addView
		// below would otherwise throw because a view can have only one parent.
		if(imgView != null && imgView.getParent() != null) {
            ((ViewGroup)imgView.getParent()).removeView(imgView);
        }
        if(imgView == null) {
            imgView = new ImageViewTouch(PhotoPreviewActivity.this);
            
        }
            
        // Cleared on each resume so the bitmap is re-read from the file, picking up a result
        // rewritten while this screen was away.
        imgBitmap = null;
		mZoom = 0;
        // At most two tries, with argument 1 and then 2 if the first threw; the loop stops as soon
        // as a bitmap is returned.
        for(int i = 1; i <= 2 && imgBitmap == null; i++) {
            try {
                imgBitmap = BitmapSupport.bitmapFromFile(new File(MultiConstant.SDCARD_TEMP_FOLDER_NAME+MultiConstant.PHOTO_RESULT), i);
            } catch (Exception e) {
            	e.printStackTrace();
                imgBitmap = null;
                // Each failure requests a garbage collection and shows the warning toast, so if
                // both tries fail the toast is shown twice.
                System.gc();
                Toast.makeText(mContext, R.string.memory_warning_create_littlepic, 3000).show();
            }
        }
        // If both tries fail the view is not added and the wrapper stays empty.
        if(imgBitmap != null) {
            
        	// This is the same layout as wrapImgView, looked up again.
        	parentview = (ViewGroup) findViewById(R.id.multilens_layout_wrapimg);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	params.addRule(RelativeLayout.CENTER_IN_PARENT);
        	
        	parentview.addView(imgView, params);
        	
			imgView.setImageBitmapReset(imgBitmap, true);
			
        }
	}
	protected void onStop() {
		super.onStop();
	}
	
}
