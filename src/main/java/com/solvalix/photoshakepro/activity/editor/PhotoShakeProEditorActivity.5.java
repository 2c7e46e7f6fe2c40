package com.solvalix.photoshakepro.activity.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvalix.common.manager.KeyCursorManager;
import com.solvalix.photoshake.widget.PhotoOprDialog;
import com.solvalix.photoshake.widget.STapViewForPro;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameDataLoader;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.ipf.R;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements View.OnTouchListener, AdsLinearLayout.onAdsPopUpInterface {
	private RelativeLayout frameMoveToolBarLayout;
	private LinearLayout frameEditToolBarLayout;
	private Button ratioButton;
	private Button frameButton;
	private Button styleButton;
	private Button editButton;
	private Button borderButton;
	private Context mContext;
	public List<Integer> swapList;
	
	private FrameImageView framedisplayView;
	private boolean bCellPhotoEdit;
	Button cellDoneButton;
	Button backToCollageButton;
	Button retreatButton;
	Button forwardButton;
	Button brightButton;
	TextView brightText;
	Button effectButton;
	TextView effectText;
	Button flipButton;
	TextView flipText;
	Bitmap colorSelectBitmap;
	KeyCursorManager fCursorManager = null;
	private TextView changePictureText;
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG
              | Paint.FILTER_BITMAP_FLAG);
	
	private List<FrameData> resetShowData(int index){
		FrameDataLoader loader = FrameDataLoader.getInstance();
		List<FrameData> allDataList = loader.getFrameData(mContext);
		
		List<FrameData> tmpDataList;
		if(index == 1) {
			tmpDataList = new ArrayList<FrameData>(allDataList);
		}else {
			tmpDataList = new ArrayList<FrameData>();
			for(int i = 0; i < allDataList.size(); i++) {
				if(allDataList.get(i).getPhotos() == index) {
					tmpDataList.add(allDataList.get(i));
				}
			}
		}
		
		return tmpDataList;
	}
	
	private Bitmap getColorSelectBitmap(int width , int height){
		Bitmap bm=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bm);
		Paint p = new Paint();
		Shader mShader = new LinearGradient(DisplaySupport.dipToPxF(mContext,7),
				0,width-DisplaySupport.dipToPxF(mContext, 12), 0,  
		        new int[] {   
		           Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED,Color.WHITE,Color.BLACK 
		        }, 
		        null, 
		        Shader.TileMode.MIRROR);

		p.setShader(mShader);		
		c.setDrawFilter(pfd);
		p.setAntiAlias(true);
		c.save();
		
		c.translate(DisplaySupport.dipToPxF(mContext,4), DisplaySupport.dipToPxF(mContext,2));
		c.drawRect(new RectF(0,0,width-DisplaySupport.dipToPxF(mContext,8),height-DisplaySupport.dipToPxF(mContext,7)),p);
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.jm_sctbg)).getBitmap();
		c.restore();
		c.translate(DisplaySupport.dipToPxF(mContext,3), 0);
		c.drawBitmap(bitmap, null, new RectF(0,0,width-DisplaySupport.dipToPxF(mContext,5),height-DisplaySupport.dipToPxF(mContext,3)), null);
		
		return bm;
	}
	
	// Samples the gradient bitmap at the slider position given in percent.
	public int getSelectColor(int progress) {
		progress = progress == 100 ? 99 : progress;
		int pix = colorSelectBitmap.getPixel(DisplaySupport.dipToPx(mContext,5)+(int)(progress*0.01*DisplaySupport.dipToPx(mContext,256)),DisplaySupport.dipToPx(mContext,25));
		int redValue = ( pix>>16 ) & 0xFF ;
		int greenValue = ( pix>>8 ) & 0xFF ;
		int blueValue =  ( pix ) & 0xFF ;

		return Color.rgb(redValue,greenValue,blueValue) ;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		STapViewForPro stapview = framedisplayView.getElement(framedisplayView.importIndex);
		
		if (stapview == null) {
			finish();
			return;
		}
		
		if (resultCode == Activity.RESULT_OK)
		{ 
			if (requestCode == PhotoOprDialog.SELECT_PICTURE)
			{
				if (data != null)
				{
					String imagePath = getPath(data.getData());
					if (imagePath == null || imagePath.equals(""))
					{
					}
					else
					{
						stapview.setFileAndLoadPicture(imagePath);
					}
				}
			}
			else if (requestCode == PhotoOprDialog.TAKE_PICTURE)
			{
				int index = Integer.parseInt(stapview.getTag().toString()) % 20000;
			
				if(data!=null)
				{
					String imagePath;
					imagePath = getPath(data.getData());
					if(imagePath == null || imagePath.equals(""))
					{
					}
					else
					{
						stapview.setFileAndLoadPicture(imagePath);
					}
				}
				else
				{
					stapview.setFileAndLoadPicture(framedisplayView.imagePathArr[index]);
				}			
			}
		}
		
		if(!bCellPhotoEdit){
			framedisplayView.removeAllSelect();
		}else{			
			stapview.rotateBtn.setVisibility(View.VISIBLE);
			stapview.rotateBtn.setEnabled(true);
			stapview.rotateBtn.bringToFront();
			
			stapview.selectImg.setVisibility(View.VISIBLE);
			stapview.selectImg.bringToFront();
		}		
	}
	
	public String getPath(Uri uri) {
        String result = null;
        if(uri == null) {
        	return null;
        }
        
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = fCursorManager.GetManagedQuery("Categories", uri, projection,null,null,null);
        result = "";
        if(!uri.toString().startsWith("file:///")) {
        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            if(cursor != null) {
            	result =  cursor.getString(column_index);
            }
            cursor.close();
        }
        else {
        	result = uri.toString().substring(8);
        }
        
        if(result != null) {
	        try {
				result = URLDecoder.decode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				result = "";
			}
        }
        
        
        if(result==null)
                result=uri.getPath();

        return result;

    }
	
	
	public void setMoveableView() {
		Animation animation = new TranslateAnimation(0, 0, 0, frameEditToolBarLayout.getHeight());
		animation.setDuration(200);
		animation.setRepeatCount(0);
		Animation animationi = new TranslateAnimation(0, 0, frameMoveToolBarLayout.getHeight(), 0);
		animationi.setDuration(200);
		animationi.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationEnd(Animation arg0)
            {
            	frameMoveToolBarLayout.startAnimation(animationi);
            	
            	frameEditToolBarLayout.setVisibility(View.GONE);
            	frameMoveToolBarLayout.setVisibility(View.VISIBLE);
            	
            	findViewById(R.id.proedit_layout_toolbarframe_bg).setVisibility(View.GONE);
            	findViewById(R.id.proedit_layout_toolbarframe).startAnimation(animationi);
            }

            public void onAnimationRepeat(Animation arg0)
            {
            }

            public void onAnimationStart(Animation arg0)
            {
            }

        });
		findViewById(R.id.proedit_layout_toolbarframe).startAnimation(animation);
		changePictureTextStatus();
		
		int size = framedisplayView.bitmapList.size();
		if (swapList == null)
			swapList = new ArrayList();
		else
			swapList.clear();
		for (int i = 0; i < size; i++)
		{
			swapList.add(i);
		}
		framedisplayView.setEditType(true);
	}
	
	public void changePictureTextStatus() {
		if(changePictureText != null && framedisplayView.editIndex != -1) {
			if(framedisplayView.bitmapList.get(framedisplayView.editIndex)==null || 
					framedisplayView.bitmapList.get(framedisplayView.editIndex).getFilePath() == null || framedisplayView.bitmapList.get(framedisplayView.editIndex).getFilePath().equals(""))
				changePictureText.setText(R.string.button_add);
			else 
				changePictureText.setText(R.string.button_replace);
		}
	}
	
	public void setCellEditStatus()
	{
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		int dy = findViewById(R.id.proedit_layout_topbar).getHeight();
		Animation animation = new TranslateAnimation(0, 0, 0, -dy);
		animation.setDuration(200);
		animation.setStartOffset(0);
		animation.setRepeatCount(0);
		Animation animationi = new TranslateAnimation(0, 0, 0, dy);
		animationi.setDuration(200);
		animationi.setStartOffset(200);
		animationi.setRepeatCount(0);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(animationi);
		animationSet.setFillAfter(true);
		findViewById(R.id.proedit_layout_topbar).startAnimation(animationSet);

		AnimationSet animationSet2 = new AnimationSet(true);
		animationSet2.setInterpolator(new DecelerateInterpolator());
		int dy2 = findViewById(R.id.proedit_layout_toolbar).getHeight();
		Animation animation2 = new TranslateAnimation(0, 0, 0, dy2);
		animation2.setDuration(200);
		animation2.setStartOffset(0);
		animation2.setRepeatCount(0);
		animation2.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationEnd(Animation arg0)
            {
            	frameButton.setVisibility(View.GONE);
            	ratioButton.setVisibility(View.GONE);
            	styleButton.setVisibility(View.GONE);
            	borderButton.setVisibility(View.GONE);
            	editButton.setVisibility(View.GONE);

            	RelativeLayout toolbarLayout = ((RelativeLayout) findViewById(R.id.proedit_layout_toolbar));
            	

            	if(flipButton == null){
            		flipButton = new Button(mContext);
            		flipButton.setBackgroundResource(R.drawable.button_selector_flipcate);
            	}
            	
            	if (flipButton.getParent() == null)
            	{
            		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(mContext, 40));
	    			lpl.setMargins(DisplaySupport.dipToPx(mContext, 41), DisplaySupport.dipToPx(mContext, 7), 0, 0);
	    			toolbarLayout.addView(flipButton, lpl);
            	}
            	
            	if(flipText == null){
            		flipText = new TextView(mContext);
            		flipText.setText(R.string.edit_category_flip);
            		flipText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            		flipText.setGravity(Gravity.CENTER);
            		flipText.setTextSize ((float) 13);
            	}
            	
            	if (flipText.getParent() == null) {
	    			RelativeLayout.LayoutParams lplt = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 70), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			lplt.setMargins(DisplaySupport.dipToPx(mContext, 41), DisplaySupport.dipToPx(mContext, 28), 0, 0);
	    			toolbarLayout.addView(flipText, lplt);
            	}

            	if(brightButton == null){
		        	brightButton = new Button(mContext);
		        	brightButton.setBackgroundResource(R.drawable.button_selector_brightcate);
	        	}
            	
	        	if (brightButton.getParent() == null)
	    		{
	    			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(mContext, 40));
	    			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    			lp2.setMargins(0, DisplaySupport.dipToPx(mContext, 7), 0, 0);
	    			toolbarLayout.addView(brightButton, lp2);
	    		}
	    		
	    		if (brightText == null) {
	    			brightText = new TextView(mContext);
	    			brightText.setText(R.string.edit_category_brigthness);
	    			brightText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	    			brightText.setGravity(Gravity.CENTER);
	    			brightText.setTextSize ((float) 13);
				}

				if (brightText.getParent() == null)
				{
					RelativeLayout.LayoutParams lp2t = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 70), RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2t.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp2t.setMargins(0, DisplaySupport.dipToPx(mContext, 28), 0, 0);
					toolbarLayout.addView(brightText, lp2t);
				}
				
	    		if(effectButton == null){
		        	effectButton = new Button(mContext);
		        	effectButton.setBackgroundResource(R.drawable.button_selector_effectcate);
	        	}
				
				if (effectButton.getParent() == null)
	        	{
	    			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(mContext, 40));
	    			lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			lp3.setMargins(0, DisplaySupport.dipToPx(mContext, 7), DisplaySupport.dipToPx(mContext, 41), 0);
	    			toolbarLayout.addView(effectButton, lp3);
	    		}
				
				if (effectText == null){
			    	effectText = new TextView(mContext);
			    	effectText.setText(R.string.edit_category_effects);
			        effectText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			    	effectText.setGravity(Gravity.CENTER);
			    	effectText.setTextSize ((float) 13);
		    	}

	    		if (effectText.getParent() == null)
	    		{
	    			RelativeLayout.LayoutParams lp3t = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 70), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			lp3t.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			lp3t.setMargins(0, DisplaySupport.dipToPx(mContext, 28), DisplaySupport.dipToPx(mContext, 37), 0);
	    			toolbarLayout.addView(effectText, lp3t);
	    		}

            	findViewById(R.id.proedit_button_ret).setVisibility(View.GONE);
            	findViewById(R.id.proedit_button_next).setVisibility(View.GONE);

            	
            	RelativeLayout topBarLayout = ((RelativeLayout) findViewById(R.id.proedit_layout_topbar));
            	
            	if(backToCollageButton == null){
            		backToCollageButton = new Button(mContext);
            		backToCollageButton.setBackgroundResource(R.drawable.pro_button_return_selector);
            		backToCollageButton.setText(com.solvalix.lib.sharekit.R.string.back);
            		backToCollageButton.setTextColor(Color.WHITE);
            		backToCollageButton.setGravity(Gravity.CENTER);
            	}
            	
    	        if (backToCollageButton.getParent() == null) {
    	        	RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 62), DisplaySupport.dipToPx(mContext, 34));
    	        	lpb.addRule(RelativeLayout.CENTER_VERTICAL);
    	        	topBarLayout.addView(backToCollageButton, lpb);
                }
    	        
    	        if(retreatButton == null){
    	        	retreatButton = new Button(mContext);
    	        	retreatButton.setBackgroundResource(R.drawable.button_selector_bottom_retreat);
    	        }
    	        
    	        if (retreatButton.getParent() == null)
 	        	{
 	    			RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 62), DisplaySupport.dipToPx(mContext, 34));
 	    			lpr.addRule(RelativeLayout.CENTER_VERTICAL);
 	    			int width = topBarLayout.getWidth();
 	    			lpr.setMargins(width/2 - DisplaySupport.dipToPx(mContext, 68), 0, 0, 0);
 	    			topBarLayout.addView(retreatButton, lpr);
 	    		}

        		if(forwardButton == null){
	    			forwardButton = new Button(mContext);
	    			forwardButton.setBackgroundResource(R.drawable.button_selector_bottom_forward);
	    		}

    	        if (forwardButton.getParent() == null)
    	        {
    	        	RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 62), DisplaySupport.dipToPx(mContext, 34));
    	        	lpf.addRule(RelativeLayout.CENTER_VERTICAL);
    	        	int width = topBarLayout.getWidth();
    	        	lpf.setMargins(width/2+DisplaySupport.dipToPx(mContext, 6), 0, 0, 0);
    	        	topBarLayout.addView(forwardButton, lpf);
                }

    	        if(cellDoneButton == null){
                	cellDoneButton = new Button(mContext);
                	cellDoneButton.setBackgroundResource(R.drawable.button_selector_other);
                	cellDoneButton.setText(R.string.finish);
                    cellDoneButton.setTextColor(Color.WHITE);
                    cellDoneButton.setGravity(Gravity.CENTER);
                }
    	        
    	        if (cellDoneButton.getParent() == null)
    	        {
    	        	RelativeLayout.LayoutParams lpd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	        	lpd.addRule(RelativeLayout.CENTER_VERTICAL);
    	        	lpd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	        	topBarLayout.addView(cellDoneButton, lpd);
                }
            }

            public void onAnimationRepeat(Animation arg0)
            {
            }

            public void onAnimationStart(Animation arg0)
            {
            }
        });
		Animation animation2i = new TranslateAnimation(0, 0, 0, -dy2);
		animation2i.setDuration(200);
		animation2i.setStartOffset(200);
		animation2i.setRepeatCount(0);
		animationSet2.addAnimation(animation2);
		animationSet2.addAnimation(animation2i);
		animationSet2.setFillAfter(true);
		findViewById(R.id.proedit_layout_toolbar).startAnimation(animationSet2);
		
		bCellPhotoEdit = true;
	}
	
}
