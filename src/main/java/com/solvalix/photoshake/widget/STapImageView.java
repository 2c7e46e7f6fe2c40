/*
 * An ImageView that draws a bitmap and outlines it with a four-sided stroke that follows the
 * transform held in matrix. setImage records the image bounds and a table of nine reference points
 * (corners, edge midpoints, center) as x,y pairs. matrix maps those points into view coordinates.
 * onDraw redraws the outline on every frame from the current matrix, in red while bSelected is
 * true. createResultPic and createIconResultPic render the image onto another Canvas using
 * savedMatrix scaled by a caller-supplied factor. setImage must run before any drawing, because
 * the draw methods read the point arrays and cast the drawable to BitmapDrawable.
 */
package com.solvalix.photoshake.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.raldefen.android.common.support.DisplaySupport;

import java.util.ArrayList;
import java.util.List;

public class STapImageView extends ImageView {

	/**
	 * initSrcRect holds the untransformed image bounds, while destRect and srcRect hold the bounds
	 * after mapping through matrix.
	 */
	public RectF initSrcRect, srcRect, destRect;
	public float originSf = 1f;
	public Matrix savedMatrix = new Matrix();
	public Matrix matrix = new Matrix();
	public float rotateAngle;
	/**
	 * Nine points stored as 18 floats in x,y order; indices 0, 4, 8 and 12 are the x values of the
	 * four corners, clockwise from the top left, and 16,17 is the center.
	 */
	public float[] initialsrcPs;
	public float[] srcPs;
	public float[] dstPs;
	/**
	 * onDraw fills this with initialsrcPs mapped through the current matrix, so it tracks
	 * transforms made after setImage, unlike dstPs.
	 */
	public float[] drawdstPs;	
	public double prevAng;
	
    List<PointF> boundpoints=new ArrayList<PointF>();
    List<PointF> cacuBoundpoints=new ArrayList<PointF>();  
	/**
	 * One shared filter, set on each Canvas, so bitmaps and paths are drawn with anti-aliasing and
	 * bitmap filtering.
	 */
	PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    public interface WidgetSelectionInter{
    	public void setSelection(Integer i);
    }
    WidgetSelectionInter inter;
    public boolean bSelected=false;
    private  Context mContext;
    
	public STapImageView(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * Wraps the bitmap with its origin at 0,0 and maps the bounds and points through matrix right
	 * away. It then copies matrix into savedMatrix as the baseline for result rendering.
	 */
	protected void setImage( Bitmap bm){
		Drawable dw= new BitmapDrawable(bm);
		dw.setFilterBitmap(true); 
		setImageDrawable(dw);
		
		int w=dw.getIntrinsicWidth();
		int h=dw.getIntrinsicHeight();
        initSrcRect = new RectF(0, 0, w, h);
        srcRect = new RectF(initSrcRect);
        destRect = new RectF(initSrcRect);
		initialsrcPs=new float[]{0,0,  w,0, w,0,  w,h/2,  w,h, w/2,h,
				0,h, 0,h/2, w/2,h/2};   
		matrix.mapRect(destRect, initSrcRect);
        srcRect = new RectF(destRect);	
        dstPs = initialsrcPs.clone();
        drawdstPs = initialsrcPs.clone();
        matrix.mapPoints(dstPs, initialsrcPs);            
        srcPs = dstPs.clone();
        String srcPstxt="";
        for(int i=0;i<srcPs.length;i++){
        	srcPstxt+=srcPs[i]+",";
        }
        savedMatrix.set(matrix);
	}
	/**
	 * Bounds and points are shifted by the offsets but not mapped through matrix, so srcPs, dstPs
	 * and drawdstPs all start equal to initialsrcPs. savedMatrix is left unchanged.
	 */
	protected void setImage( Integer srcId,float xOffset,float yOffset){
		this.setImageResource(srcId);
		Drawable dw=this.getResources().getDrawable(srcId);
		
		int w=dw.getIntrinsicWidth();
		int h=dw.getIntrinsicHeight();
        initSrcRect = new RectF(xOffset, yOffset, w+xOffset, h+yOffset);
        srcRect = new RectF(initSrcRect);
        destRect = new RectF(initSrcRect);
		initialsrcPs=new float[]{xOffset,yOffset,  w/2+xOffset,yOffset, w+xOffset,yOffset,  w+xOffset,h/2+yOffset,  w+xOffset,h+yOffset, w/2+xOffset,h+yOffset,
				xOffset,h+yOffset, xOffset,h/2+yOffset, w/2+xOffset,h/2+yOffset};   	
        srcPs = initialsrcPs.clone();
        dstPs = initialsrcPs.clone();
        drawdstPs = initialsrcPs.clone();
	}

	/**
	 * Draws the bitmap with savedMatrix scaled by ssf, then a white 3dp outline through the four
	 * corners in dstPs, scaled by the same ssf so it lines up with the bitmap.
	 */
	public void createResultPic(float ssf,Canvas cv){
		float dm=DisplaySupport.getDm(mContext);
		Matrix resMatrix= new Matrix(savedMatrix);
		Path path=new Path();
		float x=0, y=0,startx=0,starty=0,minx=0,miny=0,maxx=0,maxy=0;
		// Outline through the edge points, closed back at the first point
		for(int i=0;i<=15;i++){
			
			{
				if(i==15){
	    			path.lineTo(startx, starty);
	    			break;
	    		}
	    		
	    		// Only i values 0, 4, 8, 12 (x) and 1, 5, 9, 13 (y) do any work, so the path
	    		// visits the four corners and skips the midpoints; i==15 draws the line back to
	    		// the first corner.
	    		if(i%4==0){
	    			if(i==0){
	    				minx=maxx=drawdstPs[i];
	    			}else{
	    				if(dstPs[i]<minx){
	    					minx=drawdstPs[i];
	    				}
	    				if(dstPs[i]>maxx){
	    					maxx=drawdstPs[i];
	    				}
	    			}
	    				    		}else if(i%4==1){
	    			if(i==1){
	    				miny=maxy=drawdstPs[i];
	    			}else{
		    			if(dstPs[i]<miny){
		    				miny=drawdstPs[i];
		    			}
						if(dstPs[i]>maxy){
							maxy=drawdstPs[i];
						}
	    			}
	    				    		}
	    		
	    		if(i%4==0){
	    			x=dstPs[i];
	    			if(i==0)startx=x;
	    		}else if(i%4==1){
	    			y=dstPs[i];
	    			if(i==1){
		    			starty=y;
		    			path.moveTo(x,y);
		    		}else{
		    			path.lineTo(x,y);
		    		}
	    		}
	    	}

		}
		path.close();
		
		float pathWidth=maxx-minx;
		float pathHeight=maxy-miny;
		float sx=(pathWidth+DisplaySupport.dipToPxF(mContext, 2))/pathWidth;
		float sy=(pathHeight+DisplaySupport.dipToPxF(mContext, 2))/pathHeight;
		
		float centerX=dstPs[16];
		float centerY=dstPs[17];
		Matrix pathMatrix= new Matrix();

		// pathMatrix is still identity here, so this transform leaves the path unchanged; the ssf
		// scale is applied further down.
		path.transform(pathMatrix);	

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplaySupport.dipToPx(mContext, 3));  
		cv.setDrawFilter(pfd);
        Bitmap bm=((BitmapDrawable) this.getDrawable()).getBitmap();
        
        resMatrix.postScale(ssf, ssf);
        // When getDm returns anything but 1, the bitmap is first shrunk by that value before
        // resMatrix places it. For example, dm 2 turns 400x300 into 200x150, and the (int) cast
        // truncates odd sizes.
        if(dm==1.0f){
            cv.drawBitmap(bm, resMatrix, null);
            
    		pathMatrix.postScale(ssf, ssf);
    		path.transform(pathMatrix);
        	cv.drawPath(path,paint);
        }else{
            	bm= Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()/dm), (int)(bm.getHeight()/dm), false);
            cv.drawBitmap(bm, resMatrix, null);

    		pathMatrix.postScale(ssf, ssf);
    		path.transform(pathMatrix);
        	cv.drawPath(path,paint);
        	
        	// The bitmap returned by createScaledBitmap is recycled once drawn, so it must not be
        	// used after this point.
        	if(bm!=null){
    			bm.recycle();
    			System.gc();
    		}
        }  
    	
	}
	/**
	 * Performs the same bitmap rendering as createResultPic, but draws no outline.
	 */
	public void createIconResultPic(float ssf,Canvas cv){

		Matrix resMatrix= new Matrix(savedMatrix);
		
        Bitmap bm=((BitmapDrawable) this.getDrawable()).getBitmap();
        resMatrix.postScale(ssf, ssf);
		float dm=DisplaySupport.getDm(mContext);
        if(dm==1.0f){
            cv.drawBitmap(bm, resMatrix, null);
        }else{
        	double rowDm=1.0;
        	    // rowDm is 1.0, so each size is simply divided by dm, computed in double before
        	    // truncation.
        	    bm= Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*rowDm/dm), (int)(bm.getHeight()*rowDm/dm), false);
            cv.drawBitmap(bm, resMatrix, null);
        	
        	if(bm!=null){
    			bm.recycle();
    			System.gc();
    		}
        }  
    	
	}
	
	@Override
	protected void onDraw(Canvas cv) {
		
		cv.setDrawFilter(pfd);
        Bitmap bm=((BitmapDrawable) this.getDrawable()).getBitmap();
        // This if guards only super.onDraw, so the outline below is still drawn when the bitmap is
        // missing or recycled. A drawable that is null or not a BitmapDrawable fails at the cast
        // above.
        if(bm!=null && !bm.isRecycled())
		super.onDraw(cv);

		// Refreshes the outline points from the current matrix on every draw.
		matrix.mapPoints(drawdstPs, initialsrcPs);
		
		Path path=new Path();
		float x=0, y=0,startx=0,starty=0,minx=0,miny=0,maxx=0,maxy=0;
    	for(int i=0;i<=15;i++){
    		if(i==15){
    			path.lineTo(startx, starty);
    			break;
    		}
    		if(i%4==0){
    			if(i==0){
    				minx=maxx=drawdstPs[i];
    			}else{
    				if(drawdstPs[i]<minx){
    					minx=drawdstPs[i];
    				}
    				if(drawdstPs[i]>maxx){
    					maxx=drawdstPs[i];
    				}
    			}
    				    		}else if(i%4==1){
    			if(i==1){
    				miny=maxy=drawdstPs[i];
    			}else{
	    			if(drawdstPs[i]<miny){
	    				miny=drawdstPs[i];
	    			}
					if(drawdstPs[i]>maxy){
						maxy=drawdstPs[i];
					}
    			}
    				    		}
    		
    		if(i%4==0){
    			x=drawdstPs[i];
    			if(i==0)startx=x;
    		}else if(i%4==1){
    			y=drawdstPs[i];
    			if(i==1){
	    			starty=y;
	    			path.moveTo(x,y);
	    		}else{
	    			path.lineTo(x,y);
	    		}
    		}
    	}
    	
		path.close();
		
		float pathWidth=maxx-minx;
		float pathHeight=maxy-miny;
		// These factors widen the outline by 2dp overall in each direction. For example, if
		// dipToPxF gives 4 for a 100px-wide outline, sx is 104/100 = 1.04. A zero width or height
		// makes the float division non-finite.
		float sx=(pathWidth+DisplaySupport.dipToPxF(mContext, 2))/pathWidth;
		float sy=(pathHeight+DisplaySupport.dipToPxF(mContext, 2))/pathHeight;
		
		float centerX=dstPs[16];
		float centerY=dstPs[17];
		// Enlarge the outline slightly around the center so it sits just outside the image
		Matrix pathMatrix= new Matrix();
		// Scales around the point in dstPs[16], dstPs[17], which is the center as setImage last
		// computed it.
		pathMatrix.postScale(sx, sy,centerX,centerY);
		path.transform(pathMatrix);
		
        Paint paint = new Paint();
        // Selection changes only the stroke color; the stroke width and style are the same either
        // way.
        if(bSelected){
            paint.setColor(Color.RED);

        }else{
        	paint.setColor(Color.WHITE);
        }
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplaySupport.dipToPx(mContext, 3));  

        cv.drawPath(path,paint); 
 

	}
			

		
	
}
