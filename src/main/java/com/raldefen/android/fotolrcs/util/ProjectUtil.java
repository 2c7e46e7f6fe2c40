package com.raldefen.android.fotolrcs.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.InputStream;

public class ProjectUtil {
	/**
	 * get bitmap from assets folder by it's name.
	 * @param name
	 * @param context
	 * @return image bitmap, or null if it could not be loaded.
	 */
	public static Bitmap getBitmapFromAssetsByName(String name, Context context)
	{
		Bitmap image = null;
	    try
	    {
	        AssetManager am = context.getAssets();
	        InputStream is = am.open(name);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (Exception e) { }

	    return image;
	}
	/**
	 * 
	 * Description:this func use to calcuate the rect of frame if you need
	 * @param pic
	 * @param viewRect
	 * @param horiz_space
	 * @param vert_space
	 */
	public static RectF calcuateRectOfPicture(Bitmap pic,RectF viewRect,float horiz_space,float vert_space){
		RectF rect = new RectF();
		float horiz_origin_x = 0;
		float horiz_width = viewRect.width() - horiz_space;
		float horiz_height = viewRect.height()-  vert_space;
		float width = pic.getWidth();
		float height = pic.getHeight();
		if(horiz_height<height){
			width = width*horiz_height/height;
			height = horiz_height;
		}
		
		if(horiz_width<width){
			height = height*horiz_width/width;
			width = horiz_width;
		}
		horiz_origin_x = (viewRect.width()-width)/2;
		float top = (viewRect.height()-height)/2;
		float right = horiz_origin_x + width;
		float bottom = top + height;
		rect.set(horiz_origin_x, top, right,bottom);
		return rect;
	}
	/**
	 * 
	 * Description: this func use to calculate the rect of frame if you only have the width and height of frame
	 * @param width
	 * @param height
	 * @param viewRect
	 * @param horiz_space
	 * @param vert_space
	 */
	public static RectF calcuateRectOfRect(float width,float height,RectF viewRect,float horiz_space,float vert_space){
		RectF rect = new RectF();
		float horiz_origin_x = 0;
		float horiz_width = viewRect.width() - horiz_space;
		float horiz_height = viewRect.height()-  vert_space;
		if(horiz_height<height){
			width = width*horiz_height/height;
			height = horiz_height;
		}
		
		if(horiz_width<width){
			height = height*horiz_width/width;
			width = horiz_width;
		}
		horiz_origin_x = (viewRect.width()-width)/2;
		float top = (viewRect.height()-height)/2;
		float right = horiz_origin_x + width;
		float bottom = top + height;
		rect.set(horiz_origin_x, top, right,bottom);
		return rect;
	}
	
	public static float[] AspectFitSizeToSize(float[] srcSize, float[] dstSize)
	{
	    float width  = srcSize[0];
	    float height = srcSize[1];
	    
	    if(width > dstSize[0] || height > dstSize[1])
	    {
	        float zoomw = dstSize[0]/srcSize[0];
	        float zoomh = dstSize[1]/srcSize[1];
	        
	        float zoom = Math.min(zoomw, zoomh);
	        
	        float fitedWidth = width * zoom;
	        float fitedHeight = height * zoom;
	        srcSize = new float[] { fitedWidth, fitedHeight };
	    }
	    
	    return srcSize;
	}
	
	public static float[] AspectFullSizeToSize(float[] srcSize, float[] dstSize)
	{
	    float width  = srcSize[0];
	    float height = srcSize[1];
	    
	    if(width > dstSize[0] || height > dstSize[1])
	    {
	        float zoomw = dstSize[0]/srcSize[0];
	        float zoomh = dstSize[1]/srcSize[1];
	        
	        float zoom = Math.max(zoomw, zoomh);
	        
	        float fulledWidth = width * zoom;
	        float fulledHeight = height * zoom;
	        srcSize = new float[] { fulledWidth, fulledHeight };
	    }
	    
	    return srcSize;
	    
	}
}
