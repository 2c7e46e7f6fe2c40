/*
 * Hosts a stack of photo views that the user can pick, drag, rotate and scale by touch, together
 * with a rotate handle and a small center marker. addStapView fits each PhotoFM bitmap into its
 * rectangle with a scale, translate and rotate matrix, and pushes it onto imgManager as the
 * selected item. onTouch then runs a small state machine (NONE, DRAG, ZOOMANDROTATE) over the
 * selected item. Each gesture rebuilds matrix from savedMatrix, and on release the mapped bounds
 * are refreshed and the handle and marker are moved. addRotateBtn must run before the first touch,
 * because onTouch uses both of the views it creates.
 */
package com.solvalix.photoshake.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvalix.common.util.MathUtility;
import com.solvalix.photoshake.data.PhotoFM;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshakelib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class STapViewContainer extends FrameLayout implements View.OnTouchListener, STapImageView.WidgetSelectionInter{

	private static final String TAG = "Touch";

	/**
	 * Starts as 240x360 dip from the constructor; onLayout overwrites it with the real laid-out
	 * size, which bounds the rotate handle.
	 */
	private int mFrameWidth;
	private int mFrameHeight;
	private Context mContext;
	/**
	 * Holds the images in stacking order. The last entry is the topmost view, because a touched
	 * image is moved both to the end of this list and to the front of the view hierarchy.
	 */
	private List<STapImageView> imgManager;
	
	/**
	 * Index into imgManager, or -1 when nothing is selected. Once an image is picked or added, it
	 * always points at the last entry.
	 */
	private Integer selectedIndex;
	
	private Button rotateBtn;
	private ImageView selectImage;
	/**
	 * Fixed from the constructor's default frame size and never updated by onLayout. The rotate
	 * handle is placed relative to this point.
	 */
	private int centerX;
	private int centerY;
	
	private float rotateAngle;
	
	int topViewHeight;
	
	public STapViewContainer(Context context) { 
		super(context);
		mContext = context;
		mFrameWidth=dipToPx(context,240);
		mFrameHeight=dipToPx(context,360);

		centerX = mFrameWidth/2;
		centerY = mFrameHeight/2;
		
		imgManager = new ArrayList<STapImageView>();
		selectedIndex=-1;
		setOnTouchListener(this);
	}
	
	public void addRotateBtn(int rotate_id) {
		// Touching the handle does not consume the event. It hides and disables itself and
		// switches to ZOOMANDROTATE. Returning false lets the container's own listener receive the
		// same down event, and that listener then sets up the rotation.
		rotateBtn = new Button(mContext) {
			
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				
				rotateBtn.setVisibility(GONE);
				rotateBtn.setEnabled(false);
				mode = ZOOMANDROTATE;
				return false;
			}
			
			
		};
		rotateBtn.setVisibility(GONE);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dipToPx(mContext,50), dipToPx(mContext,50));
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		rotateBtn.setBackgroundResource(rotate_id);
		addView(rotateBtn, flp);
		
		// Small marker shown at the center of the selected image after a gesture ends.
		selectImage = new ImageView(mContext);
		selectImage.setBackgroundResource(R.drawable.phoshake_yq_ic);
		selectImage.setVisibility(GONE);
		FrameLayout.LayoutParams flpSelectImg = new FrameLayout.LayoutParams(dipToPx(mContext,10), dipToPx(mContext,10));
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		addView(selectImage, flpSelectImg);
	}
	
	public String path = "/sdcard/demotest.png";
	
	public void addStapView(PhotoFM photo) {
		
		// The rectangle is truncated to whole numbers. Its width and height are then converted
		// from dip to pixels to size the image, while its left and top are used unconverted as the
		// translation.
		RectF rectf = photo.getRect();
		Rect filrect = new Rect((int)rectf.left,(int)rectf.top,(int)rectf.right,(int)rectf.bottom);
	
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		
		STapImageView img = new STapImageView(mContext);
		img.setScaleType(ImageView.ScaleType.MATRIX);
		img.setBackgroundColor(Color.TRANSPARENT);
		Bitmap bitmap = photo.getPhoto();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Candidate scales: fleft fits the bitmap to the target width and fright fits it to the
		// target height.
		float fleft = (float) (dipToPx(mContext,filrect.width())*1.0/w);
		float fright = (float) (dipToPx(mContext,filrect.height())*1.0/h);
		float fbest;
		
		// If one fit overflows the other dimension, the code takes the width fit when it keeps the
		// height inside, and otherwise the height fit. Example at density 1, a 100x150 rectangle
		// and a 200x200 bitmap: fleft=0.5 and fright=0.75. Scaling by height gives a width of 150,
		// which exceeds 100, and the width fit gives a height of 100, which is at most 150, so
		// fbest=0.5.
		if (h*fleft > dipToPx(mContext,filrect.height()) ||  w*fright > dipToPx(mContext,filrect.width())) {
				if (h*fleft <= dipToPx(mContext,filrect.height()))
					fbest = fleft;
				else 
					fbest = fright;
		}
		else {
			
			// When neither fit overflows, the code picks the scale closer to 1, which changes the
			// bitmap's size the least.
			if (Math.abs(fleft-1) > Math.abs(fright-1)) {
				fbest = fright;
			} else {
				fbest = fleft;
			}
		}
	
		img.originSf = fbest;
		
		
		// The photo angle is converted from radians to degrees, which is the unit
		// Matrix.postRotate expects.
		img.rotateAngle = (float) (photo.getAngle()*180.0f/Math.PI);
		img.prevAng = rotateAngle;
		
		
		
		addView(img, lp);
		img.setImage(bitmap);

		
		
		// The order matters: scale, then move to the rectangle's corner, then rotate about the
		// origin (0,0) and not about the image center.
		img.matrix.postScale(fbest, fbest);
		img.matrix.postTranslate(filrect.left, filrect.top);
		img.matrix.postRotate(img.rotateAngle);
		
		// Maps the untransformed bounds and corner points through the matrix, so hit testing and
		// handle placement see where the image was actually drawn.
		img.matrix.mapRect(img.destRect, img.initSrcRect);
		img.matrix.mapPoints(img.dstPs, img.initialsrcPs);
	
		
		// The mapped bounds are copied into srcRect, which the touch code reads as the image's
		// on-screen box.
		img.savedMatrix.set(img.matrix);
		img.srcRect.left = img.destRect.left;
		img.srcRect.right= img.destRect.right;
		img.srcRect.top= img.destRect.top;
		img.srcRect.bottom = img.destRect.bottom;
		
		img.setImageMatrix(img.matrix);

		imgManager.add(img);
		
		// image tags are the list index offset by 10000
		img.setTag(10000+imgManager.size()-1);
		
		// A newly added image becomes the selected one.
		selectedIndex =imgManager.size()-1;
		
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mFrameWidth = r - l;
		mFrameHeight = b - t;
		
	}
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOMANDROTATE = 2;
	
	int mode = NONE;

	
	PointF start =new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN:
			
			// Records the down position; a drag later translates the image by the offset from this
			// point.
			start.set(event.getX(), event.getY());
			rotateBtn.setVisibility(GONE);
			selectImage.setVisibility(GONE);

			if (mode != ZOOMANDROTATE) {
				
				// Walks the images from the selected one downward, wrapping at the start of the
				// list, so the topmost image gets the first chance to claim the touch. Each image
				// visited is deselected first.
				int num = imgManager.size();
				int tmpIndex =selectedIndex;
				while(--num >= 0) {
					
					STapImageView searchView = imgManager.get(tmpIndex); 
					searchView.bSelected = false;
					searchView.invalidate();
					
					
					// The axis-aligned bounds serve as a cheap filter. The exact test that follows
					// uses the rotated outline.
					if (isInRect(event.getX(), event.getY(), searchView.srcRect)) {
						
						List<PointF> points = new ArrayList<PointF>();
						// Takes the even-numbered pairs of dstPs, at offsets 0, 4, 8 and 12, as
						// the four polygon vertices.
						for (int i = 0; i < 8; i++) {
							if (i%2 == 0){
								PointF tPoint = new PointF(searchView.dstPs[i*2],searchView.dstPs[i*2+1]);
								points.add(tPoint);
							}
						}
						 if (MathUtility.isPointInPolygon(event.getX(), event.getY(), points)) {
						 
								mode = DRAG;
								rotateBtn.setVisibility(GONE);
								selectImage.setVisibility(GONE);
								// The gesture's baseline; each move rebuilds the matrix from this
								// snapshot.
								searchView.savedMatrix.set(searchView.matrix);
							
								searchView.bSelected = true;
							
							
								int x= imgManager.size() - 1;
							
								if (tmpIndex != x) {
									
								}
								
								// move the touched image to the top of the stack
								imgManager.add(imgManager.remove(tmpIndex));
								
								searchView.bringToFront();
								rotateBtn.bringToFront();
								selectImage.bringToFront();
								
								selectedIndex = imgManager.size()-1;
								mode = DRAG;
								invalidate();
								break;
						 }
					}
					
					tmpIndex = (tmpIndex-1+imgManager.size())%imgManager.size();
				}
			} else if (mode == ZOOMANDROTATE){
				
				// Rotation and scaling pivot on the center of the selected image's bounds. oldDist
				// is the finger's starting distance from that center, and prevAng is the finger's
				// starting angle around it in degrees.
				RectF tmpRect = imgManager.get(selectedIndex).srcRect;
				PointF rectCenter = new PointF((tmpRect.left+tmpRect.right)/2, (tmpRect.top+tmpRect.bottom)/2);
				
				imgManager.get(selectedIndex).savedMatrix.set(imgManager.get(selectedIndex).matrix);

				oldDist = spacing(rectCenter, start);
				midPoint(mid, imgManager.get(selectedIndex).srcRect);
				// rotateAngle now accumulates only this gesture's turn, because each move
				// re-applies it on top of savedMatrix.
				imgManager.get(selectedIndex).rotateAngle = 0;
				imgManager.get(selectedIndex).prevAng = Math.atan2(mid.y-event.getY(), mid.x - event.getX())*180.0/Math.PI;
				
			}
			
			break;
			
		// There is no break here, so a finger lift runs the same finishing code as a second finger
		// going down.
		case MotionEvent.ACTION_UP:
			
		case MotionEvent.ACTION_POINTER_DOWN:
			
			if (mode == DRAG || mode == ZOOMANDROTATE) {
				imgManager.get(selectedIndex).bSelected = true;
				imgManager.get(selectedIndex).invalidate();
				rotateBtn.setVisibility(VISIBLE);
				rotateBtn.setEnabled(true);
				
				
				selectImage.setVisibility(VISIBLE);

				// The matrix is committed as the new baseline, and the on-screen bounds and corner
				// points are recomputed from it.
				imgManager.get(selectedIndex).savedMatrix.set(imgManager.get(selectedIndex).matrix);

				imgManager.get(selectedIndex).matrix.mapRect(imgManager.get(selectedIndex).destRect, imgManager.get(selectedIndex).initSrcRect);
				imgManager.get(selectedIndex).matrix.mapPoints(imgManager.get(selectedIndex).dstPs, imgManager.get(selectedIndex).initialsrcPs);
				
				imgManager.get(selectedIndex).savedMatrix.set(imgManager.get(selectedIndex).matrix);
				
				imgManager.get(selectedIndex).srcRect.left = imgManager.get(selectedIndex).destRect.left;
				imgManager.get(selectedIndex).srcRect.right= imgManager.get(selectedIndex).destRect.right;
				imgManager.get(selectedIndex).srcRect.top= imgManager.get(selectedIndex).destRect.top;
				imgManager.get(selectedIndex).srcRect.bottom = imgManager.get(selectedIndex).destRect.bottom;
				
				RectF tmpRect = imgManager.get(selectedIndex).srcRect;
				// Half of the larger side of the selected image's bounds, passed on for placing
				// the handle.
				double r = tmpRect.width() > tmpRect.height() ? (tmpRect.width())/2 : (tmpRect.height())/2;
				
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dipToPx(mContext,50), dipToPx(mContext,50));
				

				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				PointF rectCenter = new PointF((tmpRect.left + tmpRect.right)/2,(tmpRect.top + tmpRect.bottom)/2 );
				PointF centerp = new PointF((float)centerX, (float) this.centerY);
				// Keeps the handle area 50 dip away from the top, right and bottom edges.
				RectF boundRect = new RectF(0+0, dipToPx(mContext,50), mFrameWidth-dipToPx(mContext,50),
						mFrameHeight-dipToPx(mContext, 50));
				
				PointF p = MathUtility.getLinePointb(centerp, rectCenter, r, boundRect);
				
				int vMargin = (int)p.x;
				int hMargin = (int)p.y;
				layoutParams.setMargins(vMargin, hMargin, 0, 0);
				
				float fLeft = imgManager.get(selectedIndex).srcRect.left;
				float fRight = imgManager.get(selectedIndex).srcRect.right;
				float fTop = imgManager.get(selectedIndex).srcRect.top;
				float fBottom = imgManager.get(selectedIndex).srcRect.bottom;
				
				float fCentX = (fLeft+fRight)/2;
				float fCentY = (fTop+fBottom)/2;
				
				rotateBtn.setLayoutParams(layoutParams);
				
				rotateBtn.bringToFront();
				
				layoutParams = new FrameLayout.LayoutParams(dipToPx(mContext,20), dipToPx(mContext,20));
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				// Offsets by half the marker's size so that it sits centered on the image center.
				vMargin =(int)( fCentX - DisplaySupport.dipToPx(mContext,10));
				hMargin = (int) (fCentY -  DisplaySupport.dipToPx(mContext,10));

				layoutParams.setMargins(vMargin, hMargin, 0, 0);
				selectImage.setLayoutParams(layoutParams);
				
				selectImage.bringToFront();
				
				
				if (mode == ZOOMANDROTATE){
					oldDist = spacing(new PointF(rectCenter.x, rectCenter.y),new PointF(event.getX(), event.getY()));
				}
				
			}
			
			// Every case that reaches here ends the gesture, so the next down event hit-tests
			// again, unless the handle sets the mode first.
			mode = NONE;
		
			break;
			
			
		case MotionEvent.ACTION_MOVE:
			if (selectedIndex == -1) {
				break;
			}
			
			// Hides the selection state while the image is moving; it is shown again on release.
			imgManager.get(selectedIndex).bSelected = false;
			imgManager.get(selectedIndex).invalidate();
			
			if (mode == DRAG) {
				
				imgManager.get(selectedIndex).matrix.set(imgManager.get(selectedIndex).savedMatrix);
				imgManager.get(selectedIndex).matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				
				
			} else if (mode == ZOOMANDROTATE) {
				
				RectF tmpRect = imgManager.get(selectedIndex).srcRect;
				PointF rectCenter = new PointF((tmpRect.left + tmpRect.right)/2,(tmpRect.top + tmpRect.bottom)/2 );
				
				imgManager.get(selectedIndex).matrix.set(imgManager.get(selectedIndex).savedMatrix);
				
				PointF movePoint = new PointF(event.getX(), event.getY());
				
				
				double ang = Math.atan2(mid.y-movePoint.y, mid.x-movePoint.x);
				ang = ang*180/Math.PI;
				// Adds the change in finger angle since the last move. The total is then applied
				// to savedMatrix as a single rotation about mid.
				imgManager.get(selectedIndex).rotateAngle += (ang-imgManager.get(selectedIndex).prevAng);
				imgManager.get(selectedIndex).matrix.postRotate(imgManager.get(selectedIndex).rotateAngle,mid.x,mid.y);
				imgManager.get(selectedIndex).prevAng = ang;
				
				float newDist = spacing(new PointF(rectCenter.x, rectCenter.y),new PointF(event.getX(), event.getY()));
				// Scaling is the ratio of distances from the center. For example, oldDist 100 and
				// newDist 150 give 1.5. Distances of 10 px or less are ignored, which avoids
				// collapsing the image when the finger nears the pivot.
				if ( newDist > 10f) {
					float toSinh = newDist / oldDist;
					imgManager.get(selectedIndex).matrix.postScale(toSinh, toSinh,mid.x,mid.y);
				}
			}
			
			
			break;
		default:
			break;
		}
		
		
		// Pushes the current matrix to the selected view after every event, so each step of a
		// gesture shows at once.
		if (selectedIndex != -1) {
			imgManager.get(selectedIndex).setImageMatrix(imgManager.get(selectedIndex).matrix);
		}
		return true;
	}
	
	
	private float spacing(PointF center, PointF newp) {
		float x = center.x - newp.x;
		float y = center.y - newp.y;
		return FloatMath.sqrt(x*x + y*y);
	}
	
	private void midPoint(PointF point, RectF rect) {
		float x = (rect.left + rect.right)/2;
		float y = (rect.top+rect.bottom)/2;
		
		point.set(x, y);
	}
	
	private boolean isInRect(float x, float y, RectF rect) {
		// Edges count as inside.
		return x >= rect.left && x <= rect.right & (y >= rect.top & y<=rect.bottom);
	}
	
	public static int dipToPx(Context context, int dip) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adds 0.5 before truncating to round to the nearest pixel. For example, 10 dip at density
		// 0.75 gives 7.5 + 0.5, which is truncated to 8.
		int px = (int) (dip * displayMetrics.density + 0.5);
		return px;
	}

	@Override
	public void setSelection(Integer id) {
		
	}
	
	public void setBackgroundFrame(Bitmap bitmap)
	{
		setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	public Bitmap getBackgroundFrame() {
		// Returns null when no background is set.
		return ((BitmapDrawable) getBackground() != null) ? 
				((BitmapDrawable) getBackground()).getBitmap():null;
	}
	
	public void clearAllElements() {
		STapImageView stap;
		for (int i = 0; i < imgManager.size(); i++) {
			stap = imgManager.get(i);
			// Detaches each drawable and clears each image before the list is emptied.
			stap.getDrawable().setCallback(null);
			stap.setImage(null);
		}
		System.gc();
		imgManager.clear();
		selectedIndex = -1;
		// Removes every child, the rotate handle and the marker included, although the fields
		// still refer to those two views.
		removeAllViews();
	}

	/**
	 * @return the childNum
	 */
	public int getChildNum() {
		return imgManager.size();
	}

	public STapImageView getChild(int key){
		// Returns null for any key at or beyond the number of images.
		return key<imgManager.size()?imgManager.get(key):null;
	}
}
