/*
 * Builds a vertically scrolling "stick" collage in which the chosen photos are stacked top to
 * bottom inside one framed card, and the whole card is rendered into a single bitmap. The
 * constructor sizes the card from the screen width and adds image views so the column takes the
 * card's height. It then allocates the card bitmap, shrinking it on out-of-memory, and applies a
 * frame: a random one, or the one last stored on the editor activity. Applying a frame tiles a
 * texture or fills a color, masks the edges with border pieces from assets, adds a blurred outline
 * and paints the photos in, then sets the bitmap as the column's background. getEditImage and
 * getIconEditImage read that same bitmap, and dispose recycles it.
 */
package com.solvalix.photoshake.view.freemake;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solvalix.common.util.ListSize;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.adapter.frame.BackgroundBrowserAdapterForStick;
import com.solvalix.photoshake.data.PhotoFM;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshake.data.StickFrame;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoShakeStickMakeView extends ScrollView {   

	
	
	private String TAG="stickview";
	
	
	protected List<PhotoFM> photos = null;
	
	private PhotoShakeEditorActivity mActivity;
	private Context mContext;
	/**
	 * Centered vertical column; its background drawable shows the rendered card, and its children
	 * only reserve height.
	 */
	LinearLayout rootLayout;
	RelativeLayout fillLayout;
	
	/**
	 * Card width in pixels, IMG_WIDTH times the screen scale; it sets both the column width and
	 * the first bitmap width tried.
	 */
	private Integer mImgWidth;
	/**
	 * Gap in pixels around and between photos. When allocation retries after out-of-memory it is
	 * multiplied down along with the bitmap, so later drawing uses the reduced value.
	 */
	private float padding;
	/**
	 * Target corner width before the per-border factor and the screen scale are applied.
	 */
	private static final Float CORNER_WIDTH = 35f;
	private static final Integer IMG_WIDTH = 360;
	
	private static final Integer PADDING = 26;
	
	
	/**
	 * The rendered card: replaced in setRootLayoutBackground, drawn into by createBackground and
	 * recycled by dispose.
	 */
	Bitmap backgroundBitmap;
	Bitmap borderBitmap;
	/**
	 * Dimensions the card bitmap was allocated with; the icon crop relies on them matching the
	 * bitmap.
	 */
	ListSize size;
	
	/**
	 * Turns on anti-aliasing and bitmap filtering for every draw on a canvas it is set on.
	 */
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	private float mScale = 0.25f;
	
	private static final float SHADOWRADIUS = 1.0f;
	
	/**
	 * Width of the outer ring left outside the border, which is later cleared to transparent.
	 */
	private static final int BORDER_SPACE = 1;
	
	
	/**
	 * Index into the adapter's frame list of the frame last applied; -1 means none yet, so the
	 * first random pick is never bumped.
	 */
	private Integer lastIndex=-1;
	

	/**
	 * Screen width in dp divided by 320, never below 1, so cards grow on wider screens but do not
	 * shrink on narrow ones.
	 */
	float scale;
	
	public PhotoShakeStickMakeView(Context context, boolean random, PhotoShakeEditorActivity activity) {   
		super(context); 
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Example: 1080 px at 480 dpi gives 1080*160/480 = 360 dp and a scale of 1.125, so
        // mImgWidth is 405 and padding is 29.25.
        int mWidthDp = screenWidth * 160 / dm.densityDpi;
        scale = mWidthDp/320.0f;
        if(scale < 1.0f)
        {
        	scale = 1.0f;
        }
        
        mImgWidth = (int)(IMG_WIDTH*scale);
        
        padding = PADDING*scale;
        
		mActivity=activity;
		mContext=context;
		PhotoPickManager manager=PhotoPickManager.getInstance();
		// Each photo is read through getPhoto here only for its size; createBackground draws the
		// pixels later.
		photos=manager.createStickMakePhotos(context);
		
		fillLayout = new RelativeLayout(context);
		fillLayout.setVerticalScrollBarEnabled(true);
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
			);
		addView(fillLayout,flp);
		
		
		// The column is mImgWidth wide and centered in the relative layout that fills the scroll
		// view's width.
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(
				mImgWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT	
				);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		rootLayout = new LinearLayout(context);
		fillLayout.addView(rootLayout, rlp);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		int width = mImgWidth;
		
		
		int heightsum = 0;
		

		
				// Each photo gets an image view at the inner width with the photo's aspect ratio;
				// no bitmap is set on them here, so they give the column its scrolling height.
				for (int i = 0; i < photos.size(); i++) {
					ImageView imageview = new ImageView(context);
					Bitmap tmp = photos.get(i).getPhoto();
					int twidth = tmp.getWidth();
					int theight = tmp.getHeight();
					// Keeps the aspect ratio at the inner width; e.g. an inner width of 346.5 px
					// and a 1000x750 photo give 259 px after truncation.
					int newHeight = (int) ((mImgWidth-2*padding) * 1.0f / ((float) twidth) * ((float) theight));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(int)(mImgWidth-2*padding),
							newHeight);
					heightsum += newHeight;	
					int topPadding = 0;
					int bottomPadding = 0;
					// The first photo gets full padding on top, the last gets full padding at the
					// bottom, and every other gap is padding/3. A single photo takes the first
					// branch, so its bottom margin is padding/3.
					if( i == 0 )
					{
						topPadding = (int)padding;
						bottomPadding = (int) (padding / 3.0f);
					}
					else if( i == photos.size() - 1 )
					{
						bottomPadding = (int )padding;	
					}
					else
					{
						bottomPadding = (int) (padding / 3.0f);							
					}
				 
					lp.setMargins((int)padding, topPadding, (int)padding, bottomPadding);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					rootLayout.addView(imageview, lp);					
				}
		
		Log.d(TAG, "my height:" + ((int)(padding*2+(float)(photos.size()-1)*padding / 2.0f) + heightsum));
		// The height mirrors the drawing loop in createBackground: padding top and bottom,
		// padding/2 between photos, plus the photo heights. The extra 2 on each dimension covers
		// the 1px edge on both sides.
		setRootLayoutBackground(width+2, (int) (padding*2+(float)(photos.size()-1)*padding / 2.0f) + heightsum + 2, random, context); 
		
	}   
	
	/**
	 * Allocates a fresh ARGB_8888 card bitmap for the layout and then renders a frame into it. The
	 * height is rescaled so the width is exactly mImgWidth; e.g. width 407 and height 1000 with
	 * mImgWidth 405 give 995.
	 */
	private void setRootLayoutBackground(int width, int height, boolean random, Context context){
		size = new ListSize(0,0);
      	size.setWidth(mImgWidth);
      	size.setHeight((int)(mImgWidth*height*1.0f/width));
      	Log.d(TAG, "size width:" + size.getWidth());
      	Log.d(TAG, "size height:" + size.getHeight());
      	Log.d(TAG, "size padding:" + padding);
                

                
                  // The previous card is recycled before the new allocation so both never need
                  // memory at once.
                  if (backgroundBitmap != null) {
                      if (!backgroundBitmap.isRecycled()) {
                          backgroundBitmap.recycle();
                          backgroundBitmap = null;
	              	}
                    
              	}
              	System.gc();
              	Runtime.getRuntime().gc();
              	
              	if( backgroundBitmap == null )
              	{
              		boolean bsuccess = false;
              		int imgWidth = mImgWidth;
              		
              		// shrink the target size on out-of-memory until it gets too small
              		float scale = 0.8f;
              		// The local scale declared above shadows the field, so border scaling still
              		// uses the screen factor. Each out-of-memory failure multiplies width, height,
              		// padding and the width counter by 0.8 and tries again.
              		while(!bsuccess)
              		{
              			// Retrying stops once the counter drops under 240. From 405 it tries 405,
              			// 324 and 259, then gives up at 207 and leaves backgroundBitmap null.
              			if( imgWidth < 240 )
              			{
              				break;
              			}
              			try
              			{
              				backgroundBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);

              				bsuccess = true;
              			}
              			catch(OutOfMemoryError e)
              			{              				
              				Log.d(TAG, "resize");
              				// Width, height and padding shrink by the same factor, so the photos
              				// keep their proportions in the smaller bitmap.
              				size.setWidth((int)(size.getWidth()*scale));
              				size.setHeight((int)(size.getHeight()*scale));
              				padding *= scale;
              				imgWidth *= scale;
              				Log.d(TAG, "rwidth:" + size.getWidth());
              				Log.d(TAG, "rheight:" + size.getHeight());
              				Log.d(TAG, "rpadding:" + padding);
              				
    	        			if (backgroundBitmap != null) {
    	                        if (!backgroundBitmap.isRecycled()) {
    	                            backgroundBitmap.recycle();
    	                            backgroundBitmap = null;
    		              		}
    	              		}
    	              		System.gc();
    	              		Runtime.getRuntime().gc();
              				
              				e.printStackTrace();
              			}            			
              		}              			
              	}
               

                // Otherwise the index stored on the activity is reapplied. This resolves to
                // setFrame(int), since the String overload throws a checked IOException that this
                // method does not declare.
                if(random)
                {
                	randomFrame();
                }
                else
                {
                	setFrame(mActivity.lastSelectedStickIndex);
                }
	}
	
	/**
	 * Applies a textured frame. path names a tile image in assets, which is decoded and halved in
	 * both dimensions before tiling. If the asset cannot be opened, the IOException is logged, the
	 * cell stays null and createBackground fills with plain white instead.
	 */
	public void changeBackground(String resource, String path) {
		
		AssetManager asm = mContext.getAssets();
		InputStream is = null;
		Bitmap bgcell = null;
		Bitmap scaleBgCell = null;
		
		try {
			is = asm.open(path);
			bgcell = BitmapFactory.decodeStream(is);   
	        Matrix scaleMatrix = new Matrix();  
	        Log.d("stickdev-test", "cell-width:" + bgcell.getWidth());
	        scaleMatrix.postScale(0.5f, 0.5f);
	        scaleBgCell = Bitmap.createBitmap(bgcell, 0, 0,  	bgcell.getWidth(), bgcell.getHeight(), scaleMatrix, true);		
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
           if(is != null){
        	   try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
           }
		}
		
		// The full-size decode is recycled once the half-size copy exists.
		releaseBitmap(bgcell);
		
	
	        // White is passed as the fill color, which only takes effect when there is no tile.
	        createBackground(scaleBgCell, Color.WHITE, borderBitmap, backgroundBitmap, resource);
			releaseBitmap(scaleBgCell);
			releaseBitmap(borderBitmap);
		
			// A new drawable wraps the same bitmap on each call, so the column shows whatever
			// createBackground drew into it.
			rootLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
	}
	
	 /**
	  * Renders the whole card in layers: fill, border mask, outline shadow, cleared 1px edge, then
	  * photos. Border pieces are read from the resource folder as lt.png, t.png and l.png, and the
	  * other corners and sides are rotations of these. A null card bitmap argument gets a new
	  * bitmap of the current size to draw into.
	  */
	 private void createBackground(Bitmap bgcell, int color, Bitmap borderBitmap, Bitmap backgroundBitmap, String resource){
		   if(backgroundBitmap == null){
			   backgroundBitmap =  Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
		   }
		   
   		Canvas canvas = new Canvas(backgroundBitmap);
   		// Starting from opaque white gives the later mask an opaque destination everywhere.
   		canvas.drawColor(Color.WHITE);
   		
		   Paint paint = new Paint();
		   paint.setColor(color);
		   Matrix matrix = new Matrix();
		   matrix.postScale(mScale, mScale);
		   Rect rect = new Rect(1, 1, backgroundBitmap.getWidth()-1, backgroundBitmap.getHeight()-1);
		   
		   canvas.save(); 
           canvas.setDrawFilter(pfd);
          
          paint.setAntiAlias(true);
          paint.setFilterBitmap(true);
          paint.setDither(true);
          
          Paint borderPaint = new Paint();
          borderPaint.setAntiAlias(true);
          borderPaint.setFilterBitmap(true);
          borderPaint.setDither(true);
          BlurMaskFilter blurFilter = new BlurMaskFilter(SHADOWRADIUS, BlurMaskFilter.Blur.OUTER); 
		   
		   Paint shadowPaint = new Paint();
		   shadowPaint.setMaskFilter(blurFilter);
		   
		  
   		// Enough tiles are drawn to cover from the 1px inset to the far edge. E.g. width 405 with
   		// a 100 px cell gives ceil(502/100) = 6 columns at x = 1, 101, ..., 501, and the canvas
   		// clips the overflow.
   		if (bgcell != null) { 
   			// tile the background cell over the area inside the 1px border
   			int count = (int)Math.ceil((float)(backgroundBitmap.getWidth() - 1 + bgcell.getWidth() - BORDER_SPACE * 2) / (float)bgcell.getWidth());
   			int counth = (int)Math.ceil((float)(backgroundBitmap.getHeight() - 1 + bgcell.getHeight() - BORDER_SPACE * 2) / (float)bgcell.getHeight());
   			
   			for (int idx = 0; idx < count; ++ idx) {
                for (int idy = 0; idy < counth; ++ idy) {
                	canvas.drawBitmap(bgcell, BORDER_SPACE + bgcell.getWidth()  * idx, BORDER_SPACE + bgcell.getHeight() * idy, paint);
                }
   			}
   		} else { 
   			 // Without a cell, the color fills everything except the outer 1px.
   			 canvas.drawRect(rect, paint); 
   		}
   		// The border lives inside the 1px edge, so its span is two pixels less than the bitmap.
   		float borderWidth = backgroundBitmap.getWidth() - 2 ; 
   		float borderHeight = backgroundBitmap.getHeight() - 2;
   		
   		int[] offsetXY = new int[2];  
   		
   		// With DST_ATOP the result takes the border piece's alpha and the existing background's
   		// color. Because the background is opaque, each piece acts as a mask that shapes the
   		// card's edge, and transparent parts of a piece clear the pixels under them.
   		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
   		
           Bitmap cornerBitmapOrigin = getBitmapFromAsset(resource + "lt.png");
           Bitmap topBitmapOrigin = getBitmapFromAsset(resource + "t.png");
           Bitmap leftBitmapOrigin = getBitmapFromAsset(resource + "l.png");
           
           Log.d("stickdev-test", "resource:" + resource);
           // The corner is first scaled to CORNER_WIDTH, then adjusted per border folder: 0.8 for
           // folders 6, 8 and 20, 1.4 for folder 3, and 1.3 for all others. E.g. a 70 px corner
           // outside those folders gives 35/70*1.3 = 0.65.
           float cornerScale = CORNER_WIDTH/((float)cornerBitmapOrigin.getWidth());
           
           if( resource.equals("background/border/6/") 
        		   || resource.equals("background/border/8/") 
        		   || resource.equals("background/border/20/"))
           {
        	   cornerScale *= 0.8; 
           }
           else if( resource.equals("background/border/3/") )
           {
        	   cornerScale *= 1.4; 
           }
           else
           {
        	   cornerScale *= 1.3;   
           }
           
           Matrix scaleMatrix = new Matrix(); 
           // The same matrix scales the corner, top and left pieces, so all keep their relative
           // size; with scale 1.125, the 70 px corner above ends near 51 px.
           scaleMatrix.postScale(scale*cornerScale, scale*cornerScale);
           Bitmap cornerBitmap = Bitmap.createBitmap(cornerBitmapOrigin, 0, 0, cornerBitmapOrigin.getWidth(), cornerBitmapOrigin.getHeight(), scaleMatrix, true);
           releaseBitmap(cornerBitmapOrigin);
           
           
           Bitmap topBitmap = Bitmap.createBitmap(topBitmapOrigin, 0, 0, topBitmapOrigin.getWidth(), topBitmapOrigin.getHeight(), scaleMatrix, true);
           releaseBitmap(topBitmapOrigin);
           
           Bitmap leftBitmap = Bitmap.createBitmap(leftBitmapOrigin, 0, 0, leftBitmapOrigin.getWidth(), leftBitmapOrigin.getHeight(), scaleMatrix, true);
           releaseBitmap(leftBitmapOrigin);
           
           
           Matrix cMatrix1 = new Matrix(); 
           // cMatrix1 accumulates rotations, so the three copies are the corner turned 90, 180 and
           // 270 degrees clockwise. They serve as the right-top, right-bottom and left-bottom
           // corners.
           cMatrix1.postRotate((float)90, cornerBitmap.getWidth() / 2.0f, cornerBitmap.getHeight() / 2.0f); 
           Bitmap cornerBitmap2 = Bitmap.createBitmap(cornerBitmap, 0, 0,
           		cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix1, true); 
           cMatrix1.postRotate((float)90, cornerBitmap.getWidth() / 2.0f, cornerBitmap.getHeight() / 2.0f); 
           Bitmap cornerBitmap3 = Bitmap.createBitmap(cornerBitmap, 0, 0,
           		cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix1, true); 
           
           cMatrix1.postRotate((float)90, cornerBitmap.getWidth() / 2.0f, cornerBitmap.getHeight() / 2.0f); 
           Bitmap cornerBitmap4 = Bitmap.createBitmap(cornerBitmap, 0, 0,
           		cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix1, true);

           
           Matrix rMatrix = new Matrix(); 
           rMatrix.postRotate((float)180, leftBitmap.getWidth() / 2.0f, leftBitmap.getHeight() / 2.0f); 
           // A 180 degree turn of the left piece faces it the other way for the right side, and
           // the bottom piece is the top turned the same way. createBitmap moves each rotated
           // result back to the origin, so the pivot does not change its content.
           Bitmap rightBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), rMatrix, true);
           
           Matrix bMatrix = new Matrix(); 
           bMatrix.postRotate((float)180, topBitmap.getWidth() / 2.0f, topBitmap.getHeight() / 2.0f); 
           Bitmap bottomBitmap = Bitmap.createBitmap(topBitmap, 0, 0, topBitmap.getWidth(), topBitmap.getHeight(), rMatrix, true);
           
           //left-top
           Bitmap cornershadowBitmap = cornerBitmap.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
           // The piece's alpha is blurred outward by a 1px OUTER filter and copied into a mutable
           // ARGB bitmap; offsetXY receives where that halo sits relative to the piece.
           if (Build.VERSION.SDK_INT >= 19) {
                   if (!cornershadowBitmap.isPremultiplied()) {
                   	cornershadowBitmap.setPremultiplied(true); 
                   }
           }  
           
           canvas.save();
           // Every border piece is placed in coordinates shifted by BORDER_SPACE, leaving the
           // outer pixel ring to be cleared later.
           canvas.translate(BORDER_SPACE , BORDER_SPACE);
           
           canvas.save();
           canvas.drawBitmap(cornerBitmap, new Matrix(), paint);
           // The source rect trims the halo margin on each side, so the part of the blurred
           // outline matching the piece's bounds is drawn over the piece with normal blending.
           canvas.drawBitmap(cornershadowBitmap, new Rect(-offsetXY[0], -offsetXY[1],cornershadowBitmap.getWidth() +offsetXY[0], cornershadowBitmap.getHeight() +offsetXY[1]), new RectF(0,0, cornerBitmap.getWidth()+0,
           		cornerBitmap.getHeight()+0), borderPaint); 
           canvas.restore();
           releaseBitmap(cornershadowBitmap);
        
           //top
           int topuWidth = topBitmap.getWidth();
           // The top span between the corners is split into a whole number of pieces, each
           // stretched to share it evenly. E.g. a span of 403 - 2*51 = 301 with 40 px pieces gives
           // 8 pieces of 37.625 px.
           float topTotalWidth = borderWidth - (cornerBitmap2.getWidth() ) * 2;
           int topNum = (int)Math.ceil(topTotalWidth / ((float)topuWidth)) ;
           float topDrawWidth = topTotalWidth / topNum;
           Bitmap topShadowBitmap = topBitmap.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
           if (Build.VERSION.SDK_INT >= 19) {
                   if (!topShadowBitmap.isPremultiplied()) {
                   	topShadowBitmap.setPremultiplied(true); 
                   }
           }

           for (int i = 0; i < topNum; ++ i) {
               canvas.save();
               // The x offset uses the right-top corner's width because that same width is
               // subtracted at both ends of the span.
               canvas.translate(cornerBitmap2.getWidth() + i * topDrawWidth , 0);

               canvas.drawBitmap(topBitmap, null, new RectF(0, 0, topDrawWidth, topBitmap.getHeight()), paint);
               canvas.drawBitmap(topShadowBitmap, new Rect(-offsetXY[0], -offsetXY[1],topShadowBitmap.getWidth() +offsetXY[0], topShadowBitmap.getHeight() +offsetXY[1]), new RectF(0,0, topDrawWidth,
               		topBitmap.getHeight()), borderPaint); 
               canvas.restore();
           }
           releaseBitmap(topShadowBitmap);

            //right-top
               Bitmap cornershadowBitmap2 = cornerBitmap2.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
               if (Build.VERSION.SDK_INT >= 19) {
                       if (!cornershadowBitmap2.isPremultiplied()) {
                       	cornershadowBitmap2.setPremultiplied(true); 
                       }
               }
               canvas.save();
               canvas.translate(borderWidth - cornerBitmap2.getWidth() , 0);
               canvas.drawBitmap(cornerBitmap2, new Matrix(), paint);
               canvas.drawBitmap(cornershadowBitmap2, new Rect(-offsetXY[0], -offsetXY[1],cornershadowBitmap2.getWidth() +offsetXY[0], cornershadowBitmap2.getHeight() +offsetXY[1]), new RectF(0,0, cornerBitmap2.getWidth(),
               		cornerBitmap2.getHeight()), borderPaint);
               canvas.restore();
               releaseBitmap(cornershadowBitmap2);
           
           //right
           int rightuHeight = rightBitmap.getHeight();
           // The vertical span subtracts the rotated corner's width twice, and its piece count and
           // stretched height are shared by the right and left sides.
           float rightTotalHeight = borderHeight - (cornerBitmap2.getWidth()) * 2;
           int  rightNum = (int)Math.ceil(rightTotalHeight/((float)rightuHeight)) ;
           float rightDrawHeight = rightTotalHeight / rightNum;
           Bitmap rightShadowBitmap = rightBitmap.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
           if (Build.VERSION.SDK_INT >= 19) {
                   if (!rightShadowBitmap.isPremultiplied()) {
                       rightShadowBitmap.setPremultiplied(true); 
                   }
           }
          
           for (int i = 0; i < rightNum; ++ i) {
               canvas.save();
               canvas.translate(borderWidth  - rightBitmap.getWidth(),cornerBitmap.getHeight() + i * rightDrawHeight);
               canvas.drawBitmap(rightBitmap, null, new RectF(0, 0, rightBitmap.getWidth(),
                        rightDrawHeight), paint);
               canvas.drawBitmap(rightShadowBitmap, new Rect(-offsetXY[0], -offsetXY[1],rightShadowBitmap.getWidth() +offsetXY[0], rightShadowBitmap.getHeight() +offsetXY[1]), new RectF(0,0, rightBitmap.getWidth(),
                        rightDrawHeight), borderPaint); 
               canvas.restore();
           }
           releaseBitmap(rightShadowBitmap);
           
           //right-bottom
               Bitmap cornershadowBitmap3 = cornerBitmap3.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
               if (Build.VERSION.SDK_INT >= 19) {
                       if (!cornershadowBitmap3.isPremultiplied()) {
                       	cornershadowBitmap3.setPremultiplied(true); 
                       }
               }
              canvas.save();
              canvas.translate(borderWidth - cornerBitmap3.getWidth() , borderHeight - cornerBitmap3.getHeight());
              canvas.drawBitmap(cornerBitmap3, new Matrix(), paint);
              canvas.drawBitmap(cornershadowBitmap3, new Rect(-offsetXY[0], -offsetXY[1],cornershadowBitmap3.getWidth() +offsetXY[0], cornershadowBitmap3.getHeight() +offsetXY[1]), new RectF(0,0, cornerBitmap3.getWidth(),
               		cornerBitmap3.getHeight()), borderPaint);
              canvas.restore();
              releaseBitmap(cornershadowBitmap3);
           
           //bottom
        	   Bitmap bottomShadowBitmap = bottomBitmap.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
               if (Build.VERSION.SDK_INT >= 19) {
                       if (!bottomShadowBitmap.isPremultiplied()) {
                           bottomShadowBitmap.setPremultiplied(true); 
                       }
               }
               // The bottom row reuses the top's count and stretched width, so both edges line up
               // piece for piece.
               for (int i = 0; i < topNum; ++ i) {
                   canvas.save();
                   canvas.translate(cornerBitmap3.getWidth()+ i * topDrawWidth, borderHeight  - bottomBitmap.getHeight() );
                   canvas.drawBitmap(bottomBitmap, null, new RectF(0, 0, topDrawWidth, bottomBitmap.getHeight()), paint);
                   canvas.drawBitmap(bottomShadowBitmap, new Rect(-offsetXY[0], -offsetXY[1],bottomShadowBitmap.getWidth() +offsetXY[0], bottomShadowBitmap.getHeight() +offsetXY[1]), new RectF(0,0, topDrawWidth,
                   		bottomBitmap.getHeight()), borderPaint); 
                   canvas.restore();
               }
               releaseBitmap(bottomShadowBitmap);
           
           //left-bottom
               Bitmap cornershadowBitmap4 = cornerBitmap4.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
               if (Build.VERSION.SDK_INT >= 19) {
                       if (!cornershadowBitmap4.isPremultiplied()) {
                       	cornershadowBitmap4.setPremultiplied(true); 
                       }
               }
               canvas.save();
               canvas.translate(0, borderHeight - cornerBitmap.getHeight());
               canvas.drawBitmap(cornerBitmap4, new Matrix(), paint);
               canvas.drawBitmap(cornershadowBitmap4, new Rect(-offsetXY[0], -offsetXY[1],cornershadowBitmap4.getWidth() +offsetXY[0], cornershadowBitmap4.getHeight() +offsetXY[1]), new RectF(0,0, cornerBitmap4.getWidth(),
               		cornerBitmap4.getHeight()), borderPaint); 
               canvas.restore();
               releaseBitmap(cornershadowBitmap4);
               
           //left
               Bitmap leftShadowBitmap = leftBitmap.extractAlpha(shadowPaint, offsetXY).copy(Bitmap.Config.ARGB_8888, true);  
               if (Build.VERSION.SDK_INT >= 19) {
                       if (!leftShadowBitmap.isPremultiplied()) {
                       	leftShadowBitmap.setPremultiplied(true); 
                       }
               }

               // The left side reuses the right side's count and stretched height.
               for (int i = 0; i < rightNum; ++ i) {
                   canvas.save();
                   canvas.translate(0,cornerBitmap.getHeight() + i * rightDrawHeight);
                   
                   canvas.drawBitmap(leftBitmap, null, new RectF(0, 0, leftBitmap.getWidth(), rightDrawHeight), paint);
                   canvas.drawBitmap(leftShadowBitmap, new Rect(-offsetXY[0], -offsetXY[1],rightShadowBitmap.getWidth() +offsetXY[0], rightShadowBitmap.getHeight() +offsetXY[1]), new RectF(0,0, leftBitmap.getWidth(),
                		rightDrawHeight), borderPaint); 
                   
                   canvas.restore();
               }  
               
               
               
               // Ends the BORDER_SPACE translation.
               canvas.restore();
           
           // clear the outermost 1px edge to transparent
           canvas.save();
           // paint still carries DST_ATOP, so a transparent source sets these pixels' alpha to
           // zero instead of drawing nothing, which clears the outer 1px ring.
           paint.setColor(Color.TRANSPARENT);
               
               canvas.drawRect(new Rect(0, 0, backgroundBitmap.getWidth(), 1), paint);
               canvas.drawRect(new Rect(0, 0, 1, backgroundBitmap.getHeight()), paint);
               canvas.drawRect(new Rect(backgroundBitmap.getWidth() - 1, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), paint);
               canvas.drawRect(new Rect(0, backgroundBitmap.getHeight() - 1, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), paint);
               
           canvas.restore(); 
           
           // Photos are painted last, with normal blending, over the masked card. They start
           // padding from the top, and each next top advances by the previous photo's height plus
           // padding/2, matching the height the constructor passed in.
           float currentHeight = padding;
           for (int i = 0; i < photos.size(); i++) 
   			{
                   Bitmap tmp = photos.get(i).getPhoto();
                   // Fits the photo to the inner width of borderWidth minus two paddings; the
                   // drawn height is truncated to whole pixels before it advances the next top.
                   float picScale = (borderWidth-2*padding) * 1.0f / ((float) tmp.getWidth());
                   Matrix tmatrix = new Matrix();
                   int drawHeight = (int) ((borderWidth-2*padding) * 1.0f / ((float) tmp.getWidth()) * ((float) tmp.getHeight()));
                   tmatrix.postScale(picScale, picScale);
                   canvas.save();
                   canvas.translate(padding, currentHeight);
                   canvas.setDrawFilter(pfd);
                   canvas.drawBitmap(tmp, tmatrix , null);
                   canvas.restore();
                   currentHeight +=  drawHeight + padding / 2.0f;
   			}
   	
           // The scaled and rotated pieces are recycled here, after the last draw that reads them.
           releaseBitmap(leftShadowBitmap);
           releaseBitmap(topBitmap);
           releaseBitmap(bottomBitmap);
           releaseBitmap(leftBitmap);
           releaseBitmap(rightBitmap);
           releaseBitmap(cornerBitmap);
           releaseBitmap(cornerBitmap2);
           releaseBitmap(cornerBitmap3);
           releaseBitmap(cornerBitmap4);
           
		   System.gc();
	  }
   
   /**
    * Applies a flat-color frame; with a null cell, createBackground fills the inner area with
    * color.
    */
   public void changeBackground(String resource, Integer color) {
		
		

		Bitmap bgcell = null;
		createBackground(bgcell, color, borderBitmap, backgroundBitmap, resource);

		rootLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}   
	
	
	public void releasePhotos() {
		
	}
	public void resetPhotos() {
		
	}
	/**
	 * Fills every transparent pixel of the card with white. DST_ATOP with an opaque white source
	 * keeps opaque pixels and shows white where the card had no alpha, such as the cleared edge or
	 * outside a shaped border. The card itself is modified and returned rather than a copy, and
	 * the result is null if the card is missing or recycled.
	 */
	public Bitmap getEditImage() {	
		Bitmap frameBitmap = null;
		  if (backgroundBitmap != null) {      
              if (!backgroundBitmap.isRecycled()) {
                	Canvas canvas = new Canvas(backgroundBitmap);
               		canvas.save();
               		Paint maskPaint = new Paint();
               		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
               		maskPaint.setColor(Color.WHITE);
               		canvas.drawRect(new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), maskPaint);
               		canvas.restore();
                	frameBitmap = backgroundBitmap;

              	}
            }
            return frameBitmap;
	}
	
	/**
	 * A path containing "/.FotoShakeRes" is opened from the file system, and any other path from
	 * assets. The path is decoded without keeping the bitmap, and an open or read failure is
	 * rethrown as the IOException.
	 */
	public void setFrame(String assetPath) throws IOException {
		AssetManager assetManager = getContext().getAssets();
		InputStream is = null;
		try {
			if (assetPath.contains("/.FotoShakeRes")) { 
				is = new FileInputStream(assetPath);
			}
			else { 
				is = assetManager.open(assetPath);
			}
			BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			throw e;
		}
	}  

	public void clearContainer() {
	   	
	}
	/**
	 * Recycles the card and drops the reference; afterward onDraw skips drawing and both image
	 * getters return null.
	 */
	public void dispose() {		
	      if (backgroundBitmap != null) {
                if (!backgroundBitmap.isRecycled()) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
               	}
              	
        	}
	}

	/**
	 * Decodes an asset by name; if opening fails, the IOException is logged and decoding proceeds
	 * with a null stream.
	 */
	private Bitmap getBitmapFromAsset(String strName)
	{
		AssetManager assetManager = mContext.getAssets();
		
		InputStream istr = null;
		try {
			istr = assetManager.open(strName); 
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		return bitmap;
	}
	
	/**
	 * 随机选择边框
	 */
	public void randomFrame()
	{
		// Picks an index into the adapter's list; e.g. 20 frames and a random 0.4567 give 456.7 %
		// 20 = 16.7, so index 16. A pick equal to the last index moves one forward, wrapping to 0
		// after the end, so with two or more entries the same frame is not chosen twice in a row.
		int size = BackgroundBrowserAdapterForStick.dataList.length;
		int cur = (int)(Math.random() * 1000 % size);
		if( cur == lastIndex )
		{
			cur = (cur+1) % size;
		}
		
		StickFrame data = BackgroundBrowserAdapterForStick.dataList[cur];
		String imagebg = data.getImgId();
		Integer color  = data.getColor();
		String borderid = data.getBorderId();
		
		// A missing or blank image id means a flat-color frame; otherwise the tile is a jpg under
		// background/pro named by the id.
		if((imagebg==null)||imagebg.trim().equals("")) {
			changeBackground("background/border/" + borderid + "/", color);
		}
		else {
			changeBackground("background/border/" + borderid + "/","background/pro/" + imagebg + ".jpg");
		}
		
		// The index is saved both here and on the activity, so a later rebuild with random false
		// reapplies the same frame.
		lastIndex = cur;
		mActivity.lastSelectedStickIndex = lastIndex;
	}


	/**
	 * Applies the frame at index in the adapter's list, so index must lie within that array.
	 */
	public void setFrame(int index)
	{
		StickFrame data = BackgroundBrowserAdapterForStick.dataList[index];
		String imagebg = data.getImgId();
		Integer color  = data.getColor();
		String borderid = data.getBorderId();
		
		if((imagebg==null)||imagebg.trim().equals("")) {
			changeBackground("background/border/" + borderid + "/", color);
		}
		else {
			changeBackground("background/border/" + borderid + "/","background/pro/" + imagebg + ".jpg");
		}
		
		lastIndex = index;
		mActivity.lastSelectedStickIndex = lastIndex;
	}
	/**
	 * Crops a centered square of side min(width, height) from the card. E.g. a 405x1200 card gives
	 * a 405 square starting at y = (1200-405)/2 = 397.
	 */
	public Bitmap getIconEditImage() {
		Bitmap resBitmap = null;
		if(backgroundBitmap!=null) {
			// square crop from the vertical center
			int side = Math.min(size.getWidth(), size.getHeight());
			resBitmap = Bitmap.createBitmap(
					backgroundBitmap, 
					(size.getWidth()-side)/2, 
					(size.getHeight()-side)/2, 
					side, 
					side, 
					new Matrix(), 
					true);
		}

		return resBitmap;	
	}
	/**
	 * Recycles a bitmap if it is present and not already recycled; the caller's reference is left
	 * unchanged.
	 */
	public void releaseBitmap(Bitmap bitmap) {		
	      if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
              	}
        	}
	}
	
        /**
         * Skips the scroll view's own drawing when there is no usable card.
         */
        @Override
        protected void onDraw(Canvas canvas) {
  
            
            if (backgroundBitmap != null) {      
                if (!backgroundBitmap.isRecycled()) {
                	super.onDraw(canvas);

              	}
            }

        }
}
