/*
 * Hosts one photo slot of a frame layout: an inner ImageView drawn through a matrix and clipped to
 * the parent's corner radius, a hidden rotate/zoom button, a small marker image and an optional
 * pulsing hint image. A picture reaches the slot either by decoding a file on a worker thread and
 * caching it in the parent FrameImageView, or by reading that cache back during layout. The matrix
 * is then either fitted to cover the slot or restored from stored values. Touches drag, rotate and
 * scale the image by rebuilding matrix from savedMatrix, and each up or pointer-down recomputes
 * the mapped bounds and corner points that later hit tests use. createResultPic replays the same
 * clip and transform at a larger scale to render the output picture.
 */
package com.solvalix.photoshake.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;
import com.solvalix.common.util.MathUtility;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.solvalix.photoshakepro.data.CustomBitmap;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.ipf.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class STapViewForPro extends FrameLayout implements View.OnTouchListener {

	
	
	/**
	 * Eighteen floats: the bitmap's four corners, four edge midpoints and centre in bitmap pixels,
	 * clockwise from the top-left with the centre last; every remap starts from these so that
	 * rounding does not build up.
	 */
	private float[] initialsrcPs;
	public ImageView controlView;
	private Context mContext;
	public Button rotateBtn;
	/**
	 * matrix is the transform controlView shows; savedMatrix is the transform at the start of the
	 * current gesture step, and each move rebuilds matrix from it instead of compounding deltas.
	 */
	public Matrix matrix = new Matrix();
	public Matrix savedMatrix = new Matrix();
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOMANDROTATE = 2;
	/**
	 * Set to ZOOMANDROTATE by the rotate button, to DRAG by a down inside the image, and back to
	 * NONE on every up or pointer-down.
	 */
	public int mode = NONE;
	Path drawPath = new Path();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	public Bitmap oBitmap = null;
	PointF borderCenter;
	private RectF initSrcRect;
	/**
	 * Axis-aligned bounds of the shown image in controlView coordinates; isInRect uses it as a
	 * quick check before the polygon test.
	 */
	private RectF srcRect;
	private RectF destRect;
	private float[] srcPs;
	/**
	 * initialsrcPs mapped by matrix; the pairs starting at 0, 4, 8 and 12 are the four mapped
	 * corners.
	 */
	private float[] dstPs;
	/**
	 * EXIF orientation of the picture; viewResetMatrix turns the image for 6, 3 and 8 and leaves
	 * any other value upright.
	 */
	private int pInitOritation;
	public Rect borderRect;
	List<PointF> boundpoints = new ArrayList<PointF>();
	List<PointF> cacuBoundpoints = new ArrayList<PointF>();
	boolean bFirstInitial = true;
	private Integer rBitmapId = null;
	private FrameImageView parent;
	boolean bSelected;
	private STapViewForPro selfView;
	public int mFrameWidth;
	public int mFrameHeight;
	long startTime;
	private int centerX;
	private int centerY;
	private double prevAng;
	private float rotateAngle;
	private float rotateX;
	private float rotateY;
	/**
	 * Top margin of controlView and the y offset subtracted from touches before hit testing; it is
	 * still zero when the constructor's setViewWidget reads it.
	 */
	int topViewHeight;
	public ImageView selectImg;
	/**
	 * Applies anti-aliasing and bitmap filtering on the canvases that set it, so rotated and
	 * clipped edges are smoothed.
	 */
	PaintFlagsDrawFilter pfd =  new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	boolean bUpSelected = false;
	private boolean bShowTip;
	private ImageView tipImg;
	Animation anim;
	BaseImageService imageService;
	public String picPath;
	public boolean bEditSelected;
	private boolean bmatrixResume;

	/**
	 * rotateBtn and selectImg are added before setViewWidget runs, because that method sets their
	 * layout parameters and background.
	 */
	public STapViewForPro(Context context, String originbitmapPath,Integer rotate_id, List<PointF> points, Rect frameRect, FrameImageView frameView,boolean bresume,boolean bshowtip) {
		super(context);
		bShowTip = bshowtip;
		imageService = new BaseImageService(context);
		bmatrixResume = bresume;
		mContext = context;
		parent = frameView;
		selfView = this;
		picPath = originbitmapPath;
		rBitmapId = rotate_id;
		boundpoints = points;
		borderRect = frameRect;
		drawPath = new Path();
		bSelected = false;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dipToPx(mContext,50),dipToPx(mContext,50));
		lp.gravity = Gravity.TOP | Gravity.LEFT;

		// The button never consumes a touch: it hides itself, arms ZOOMANDROTATE and returns
		// false, so the same down event falls through to this view's onTouch, which then measures
		// distance and angle from the view centre.
		rotateBtn = new Button(mContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				rotateBtn.setVisibility(View.GONE);
				rotateBtn.setEnabled(false);
				mode = ZOOMANDROTATE;
				return false;
			}
		};
		this.addView(rotateBtn, lp);
		
		selectImg = new ImageView(mContext);
		selectImg.setBackgroundResource(R.drawable.yq_ic);
		selectImg.setVisibility(View.GONE);
		this.addView(selectImg);
		
		if(bShowTip){
			tipImg   =   new   ImageView(mContext);
			FrameLayout.LayoutParams ttlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ttlp.gravity = Gravity.CENTER;
			tipImg.setBackgroundResource(R.drawable.jm_ydsz);
			this.addView(tipImg, ttlp);
			// Shrinks to 80% about its own centre and back every 500 ms, 100 repeats, until the
			// first touch on the slot removes it.
			anim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
					Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);   
			anim.setRepeatMode(ScaleAnimation.REVERSE);
			anim.setRepeatCount(100);
			anim.setDuration(500);
			tipImg.startAnimation(anim);
		}
		
		setViewWidget();
		// FrameLayout skips onDraw by default; clearing the flag lets the grey placeholder in
		// onDraw paint.
		setWillNotDraw(false);
		this.setOnTouchListener(this);
	}
	
	public void setBorderCenter(PointF center)
	{
		borderCenter = center;
	}
	
	/**
	 * Draws this slot into an output canvas scaled ssf times the screen layout: the position, the
	 * clip size and the image transform are all multiplied by ssf, so with ssf 2 a slot at left
	 * 100 is drawn at x 200. It uses savedMatrix, which equals matrix after each finished gesture
	 * step, and light grey shows wherever the image leaves the clip uncovered.
	 */
	public void createResultPic(float ssf,Canvas canvas) {
		canvas.save();
		canvas.translate(this.getLeft() * ssf, this.getTop() * ssf);

		Matrix resMatrix = new Matrix(savedMatrix);
		RectF rect = new RectF(0, 0, this.getWidth() * ssf,
				this.getHeight() * ssf);
		int corner = (int) parent.getCorner();

		Path path = new Path();

		if(corner != 0){
			path.addRoundRect(rect, corner, corner, Path.Direction.CW);
			canvas.clipPath(path);
		} else {
			path.addRect(rect, Path.Direction.CW);
			canvas.clipPath(path);
		}
		path.close();
		
		canvas.clipPath(path);
		// Scaling about the origin after the view transform maps a bitmap pixel shown at (50, 40)
		// to (100, 80) in the output when ssf is 2, relative to the translated slot origin.
		resMatrix.postScale(ssf, ssf, 0, 0);
		canvas.drawColor(Color.LTGRAY);
		if(oBitmap != null)
			canvas.drawBitmap(oBitmap, resMatrix, null);
		canvas.restore();
	}
	
	

	/**
	 * Layout is where an empty slot picks up its picture from the parent's cache, since
	 * viewResetMatrix needs mFrameWidth and mFrameHeight; it runs only while oBitmap is null and
	 * the parent reports its data loaded.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		
		mFrameWidth = right - left;
		mFrameHeight = bottom - top;


		centerX = mFrameWidth / 2;
		centerY = mFrameHeight / 2;
		if (oBitmap == null && parent.dataLoadFiished == true) {
			// The slot index is the tag's integer value modulo 20000, so a tag of "20003" gives 3;
			// a non-numeric tag throws NumberFormatException.
			int index = Integer.parseInt(this.getTag().toString()) % 20000;
			if(!bmatrixResume){
			  setFileAndLoadPicture(index);
			}else{
			  // The stored-matrix path runs only on the first load; the flag is cleared so later
			  // reloads fit the image afresh.
			  setFileAndLoadPicturem(index);
			  bmatrixResume = false;
			}
		}
	}

	private void setViewWidget() {
		// image view clipped to the frame shape, outlined when selected
		controlView = new ImageView(mContext) {
			@Override
			protected void onDraw(Canvas cv) {
				cv.save();
				cv.setDrawFilter(pfd);
				if (cv != null && controlView != null) {
					RectF rect = new RectF(0, 0, getWidth(), getHeight());
					int corner = (int) STapViewForPro.this.parent.getCorner();

					// The same path is used for the clip and for both outlines; because the stroke
					// is centred on the clip edge, only the inner half of the 5 dp stroke is
					// visible.
					Path path = new Path();
					if (corner != 0) {
						path.addRoundRect(rect, corner, corner, Path.Direction.CW);
						cv.clipPath(path);
					} else {
						path.addRect(rect, Path.Direction.CW);
						cv.clipPath(path);
					}

					if (oBitmap != null)
						super.onDraw(cv);

					if (bSelected) {
						Paint paint = new Paint();
						paint.setColor(Color.RED);
						paint.setAntiAlias(true);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(dipToPx(STapViewForPro.this.mContext, 5));
						cv.drawPath(path, paint);
					}

					// The cyan edit outline is skipped while the parent is in TYPE_MOVE; when both
					// flags are set, cyan is stroked last and covers the red.
					if (STapViewForPro.this.parent.type != FrameImageView.TYPE_MOVE && bEditSelected) {
						Paint paint = new Paint();
						paint.setColor(Color.CYAN);
						paint.setAntiAlias(true);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(dipToPx(STapViewForPro.this.mContext, 5));
						cv.drawPath(path, paint);
					}
				}
				cv.restore();
			}
		};
       
		controlView.setScaleType(ImageView.ScaleType.MATRIX);// required

		rotateBtn.bringToFront();
		LayoutParams clp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		clp.gravity = Gravity.TOP | Gravity.LEFT;
		clp.setMargins(0, topViewHeight, 0, 0);
		this.addView(controlView, clp);

		rotateBtn.setVisibility(View.GONE);
		rotateBtn.setEnabled(false);
		rotateBtn.setBackgroundResource(rBitmapId);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dipToPx(mContext,50),dipToPx(mContext,50));
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// The rotate button is inset from the bottom-right corner by a tenth of borderRect, so a
		// 300 by 200 border gives a right margin of 30 and a bottom margin of 20 px.
		lp.setMargins(0, 0,
				(int) (((double) this.borderRect.width()) * 1 / 10),
				(int) (((double) this.borderRect.height()) * 1 / 10));
		rotateBtn.setLayoutParams(lp);
		
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dipToPx(mContext,20),dipToPx(mContext,20));
		lp2.gravity = Gravity.CENTER;
		selectImg.setLayoutParams(lp2);
		selectImg.bringToFront();
		
		rotateAngle = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Any touch dismisses the hint for good, removing it from the view tree.
		if (tipImg != null) {
			tipImg.clearAnimation();
			tipImg.setVisibility(View.GONE);
			selfView.removeView(tipImg);
		}

		// In frame-edit mode the events are ignored but still consumed, since true is returned
		// below.
		if (!parent.isFrameEdit()){
			if (oBitmap != null) {
				STapViewForPro stapview = (STapViewForPro) v;
				ImageView view = stapview.controlView;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					start.set(event.getX(), event.getY());
					savedMatrix.set(matrix);
					if (mode != ZOOMANDROTATE) {
						// Only a down from NONE selects this slot in the parent and arms
						// bUpSelected, so a later quick release counts as a tap.
						if (mode == NONE) {
							((FrameImageView) this.getParent())
									.setRotateBtnStatus(this.getTag().toString());
							((FrameImageView) this.getParent()).selectedId = this
							.getTag().toString();
							bUpSelected = true;
						}

						// The bounding box is checked first, then the exact polygon of mapped
						// corners, since a rotated image's bounds contain empty corners; y is
						// shifted because controlView sits topViewHeight below this view's top.
						if(isInRect(event.getX(), event.getY()-topViewHeight)){
							List<PointF> points = new ArrayList<PointF>();
							// Even i from 0 to 6 picks points 0, 2, 4 and 6 of the nine, which are
							// the four corners in clockwise order.
							for (int i = 0; i < 8; i++) {
								if (i % 2 == 0) {
									PointF tPoint = new PointF(dstPs[i * 2],dstPs[i * 2 + 1]);
									points.add(tPoint);
								}
							}
							
							if (MathUtility.isPointInPolygon(event.getX(), event.getY()-topViewHeight, points)) {
							  mode = DRAG;
							  rotateBtn.setVisibility(View.GONE);
							}
						}
					}
					else if (mode == ZOOMANDROTATE) {
						// Zoom is measured against this starting distance from the view centre,
						// and rotation pivots on the centre as well.
						oldDist = spacing(new PointF(centerX, centerY), start);
						midPoint(mid, srcRect);
						rotateX = centerX;
						rotateY = centerY;
					}
					rotateAngle = 0;
					// Angle in degrees of the touch as seen from the pivot; each move adds the
					// change from this value to rotateAngle.
					prevAng = (Math.atan2(rotateY - event.getY(), rotateX
							- event.getX()) * 180 / Math.PI);
					// Raising the touched slot keeps neighbouring slots from drawing over the
					// image while it is moved.
					this.bringToFront();
					break;
				// UP falls through into the POINTER_DOWN code: both commit matrix into savedMatrix
				// and refresh the mapped bounds and points from their initial values.
				case MotionEvent.ACTION_UP:

				case MotionEvent.ACTION_POINTER_DOWN:

					if (bSelected) {
						rotateBtn.setVisibility(View.VISIBLE);
						rotateBtn.setEnabled(true);
						rotateBtn.bringToFront();
					}
					matrix.mapRect(destRect, initSrcRect);// 直接用初始矩形计算，避免累次计算误差较大
					matrix.mapPoints(dstPs, initialsrcPs);

					savedMatrix.set(matrix);
					srcRect.left = destRect.left;
					srcRect.right = destRect.right;
					srcRect.top = destRect.top;
					srcRect.bottom = destRect.bottom;
					// Cloned so srcPs does not share the array that the next mapPoints overwrites.
					srcPs = dstPs.clone();
					if (mode == ZOOMANDROTATE)
						oldDist = spacing(new PointF(centerX, centerY),
								new PointF(event.getX(), event.getY()));
					else {
						float dist = spacing(start, new PointF(event.getX(),
								event.getY()));
						if (bUpSelected == true) {
							// A tap is at most 10 px of travel within 200 ms; bUpSelected is
							// cleared by any real drag, so a drag never counts as a tap.
							if (dist <= 10
									&& System.currentTimeMillis() - startTime < 200
									&& this.getTag() != null) {
								int index = Integer.parseInt(this.getTag()
										.toString())
										% 20000;
								((FrameImageView) this.getParent()).importIndex = index;
								((FrameImageView) this.getParent())
										.setRotateBtnStatus(this.getTag()
												.toString());
								((FrameImageView) this.getParent()).selectedId = this
										.getTag().toString();
								if (this.oBitmap == null)
									popupSelectPictureDialog(index);
								else {
									((PhotoShakeProEditorActivity) mContext)
											.setMoveableView();
								}
							}
						}
					}
					mode = NONE;
					// A slot that stays selected keeps bUpSelected, so its next short tap is
					// handled without first reselecting it.
					if (bSelected)
						bUpSelected = true;
					else
						bUpSelected = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == NONE) {

					} else if (mode == DRAG) {
						// Translation applies only once the finger is more than 2 dp from the
						// start on both axes; until then the image stays where it was.
						if (Math.abs(event.getX() - start.x) <= DisplaySupport.dipToPx(mContext, 2)
								|| Math.abs(event.getY() - start.y) <= DisplaySupport.dipToPx(mContext, 2)){
						}
						else{
			        	matrix.set(savedMatrix);
			        	matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);    
			        	bUpSelected = false;
						}
			        
					} else if (mode == ZOOMANDROTATE) {
						matrix.set(savedMatrix);
						double ang = (Math.atan2(rotateY - event.getY(),
								rotateX - event.getX()) * 180 / Math.PI);
						// atan2 wraps at ±180, but the sum stays right: prevAng 170 and a new
						// angle of -170 add -340 degrees, the same turn as +20.
						rotateAngle += ang - prevAng;
						matrix.postRotate(rotateAngle, rotateX, rotateY);
						prevAng = ang;
						float newDist = spacing(new PointF(centerX, centerY),
								new PointF(event.getX(), event.getY()));
						// Example: a start distance of 100 px and a new distance of 150 px scale
						// by 1.5 about the centre; within 10 px of the centre no scale is applied.
						if (newDist > 10) {
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, centerX, centerY);
						}
					}
					break;
				}
				// Set after every event, down included, so controlView always shows the current
				// matrix.
				view.setImageMatrix(matrix);
			}else{
				// An empty slot only reacts to a tap, which selects it through setRotateBtnStatush
				// and opens the picture chooser.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					start.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					float dist = spacing(start, new PointF(event.getX(),
							event.getY()));
					if (dist <= 10
							&& System.currentTimeMillis() - startTime < 200
							&& this.getTag() != null) {
						int index = Integer.parseInt(this.getTag()
								.toString())
								% 20000;
						((FrameImageView) this.getParent()).importIndex = index;
						((FrameImageView) this.getParent())
								.setRotateBtnStatush(this.getTag()
										.toString());
						((FrameImageView) this.getParent()).selectedId = this
								.getTag().toString();
						popupSelectPictureDialog(index);
					}
					break;
				
				}	
			}
				
		}
		// Returning true keeps this view receiving the rest of each gesture.
		return true;
	}
	
	// 计算长度
	private float spacing(PointF p0, PointF p1) {
		float x = p0.x - p1.x;
		float y = p0.y - p1.y;
		// Euclidean distance, so (0, 0) to (3, 4) gives 5.
		return FloatMath.sqrt(x * x + y * y);
	}

	// 触点初始中点
	private void midPoint(PointF point, RectF srcR) {
		float x = (srcR.left + srcR.right) / 2;
		float y = (srcR.top + srcR.bottom) / 2;
		point.set(x, y);
	}
	
	private boolean isInRect(float x,float y){
		// Inclusive on all four edges; the non-short-circuit & gives the same result as && here.
		return x >= srcRect.left && x <= srcRect.right & y >= srcRect.top & y <= srcRect.bottom;
	}
	
	public static int dipToPx(Context context, int dip) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 50 dp at
		// density 1.5 is 75.5, giving 75.
		return (int) (dip * displayMetrics.density + 0.5);
	}

	public Bitmap getOriBitmap() {
		return oBitmap;
	}
	
	public void setOriBitmap(Bitmap bitmap) {
		oBitmap = bitmap;
		// Only the bitmap changes; matrix and the mapped bounds keep their previous values.
		controlView.setImageBitmap(bitmap);
	}

	public void setViewMatrix(Matrix tmatrix) {
		// Both matrices get their own copies; controlView picks the transform up at its next
		// setImageMatrix call.
		matrix = new Matrix(tmatrix);
		savedMatrix = new Matrix(tmatrix);
	}

	public List<PointF> getPoints() {
		return boundpoints;
	}

	public void setSelecte(boolean select) {
		this.bSelected = select;
		this.invalidate();
	}

	public boolean getSelecte() {
		return bSelected;
	}

	/**
	 * Fills the slot shape with light grey as the placeholder behind the image, so an empty slot
	 * still shows its outline and rounded corners.
	 */
	@Override
	protected void onDraw(Canvas cv) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.LTGRAY);
		cv.save(); 
		cv.setDrawFilter(pfd);
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		int corner = (int) parent.getCorner();

		if (corner != 0) {
			Path path = new Path();
			path.addRoundRect(rect, corner, corner, Path.Direction.CW);
			cv.clipPath(path);
			cv.drawPath(path, p);
		} else {
			Path path = new Path();
			path.addRect(rect, Path.Direction.CW);
			cv.clipPath(path);
			cv.drawRect(rect, p);
		}

		super.onDraw(cv);
		cv.restore();
	}

	/**
	 * Fits the bitmap to cover the slot: it undoes the EXIF turn, picks a scale, centres the
	 * result and resets the hit-test geometry; oBitmap must be set and the view laid out.
	 */
	public void viewResetMatrix() {
		// center image.
		matrix = new Matrix();
		savedMatrix = new Matrix();
		int picWidth = oBitmap.getWidth(), picHeight = oBitmap.getHeight();
		if (pInitOritation == 6) {
			// For 6, a 400 by 300 bitmap turned 90 degrees about (200, 150) spans x 50 to 350 and
			// y -50 to 350; the shift of (-50, 50) below moves it back to start at the origin.
			matrix.postRotate(90, (float)(oBitmap.getWidth() * 1.0 / 2),(float) (oBitmap.getHeight() * 1.0 / 2));
			picWidth = oBitmap.getHeight();
			picHeight = oBitmap.getWidth();
			float dx = (picWidth - picHeight) / 2.0f;
			float dy = (picHeight - picWidth) / 2.0f;
			matrix.postTranslate(dx, dy);
		} else if (pInitOritation == 3) {
			matrix.postRotate(180, (float)(oBitmap.getWidth() * 1.0 / 2),(float) (oBitmap.getHeight() * 1.0 / 2));
		} else if (pInitOritation == 8) {
			matrix.postRotate(270, (float)(oBitmap.getWidth() * 1.0 / 2),(float) (oBitmap.getHeight() * 1.0 / 2));
			picWidth = oBitmap.getHeight();
			picHeight = oBitmap.getWidth();
			float dx = (picWidth - picHeight) / 2.0f;
			float dy = (picHeight - picWidth) / 2.0f;
			matrix.postTranslate(dx, dy);
		}
      
		// Example: frame 200 by 200, picture 400 by 300 gives sx 0.5 and sy 0.667; 300 times 0.5
		// is under 200, so the first two tests fail and sf is sy, giving 267 by 200.
		float sx = (float)(mFrameWidth * 1.0 / picWidth);
		float sy = (float)(mFrameHeight * 1.0 / picHeight);
		float sf = 1;
		if (picHeight * sx >= mFrameHeight
				&& picWidth * sy >= mFrameWidth) {
			// When either factor covers both sides, the one nearer 1 is kept, which is the smaller
			// change of size.
			sf = Math.abs(sx - 1) <= Math.abs(sy - 1) ? sx : sy;
		} else if (picHeight * sx >= mFrameHeight) {
			sf = sx;
		} else
			sf = sy;

		matrix.postScale(sf, sf);

		float changePicWidth = picWidth * sf;
		float changePicHeight = picHeight * sf;
		// Centres the scaled image; in the example above ddx is about 33, so 33 px are cut off on
		// each side.
		float ddx = (changePicWidth - mFrameWidth) / 2.0f;
		float ddy = (changePicHeight - mFrameHeight) / 2.0f;
		matrix.postTranslate(-ddx, -ddy);
		controlView.setImageMatrix(matrix);
		savedMatrix.set(matrix);

		// These hold unmapped bitmap bounds and points until the next up or pointer-down maps them
		// through matrix.
		srcRect = new RectF(0, 0, oBitmap.getWidth(), oBitmap.getHeight());
		initSrcRect = new RectF(0, 0, oBitmap.getWidth(), oBitmap.getHeight());
		// getWidth() / 2 is integer division, so an odd width of 401 puts the midpoints at 200.
		initialsrcPs = new float[] { 0.0f, 0.0f, oBitmap.getWidth() / 2, 0.0f,
				oBitmap.getWidth(), 0.0f, oBitmap.getWidth(),
				oBitmap.getHeight() / 2, oBitmap.getWidth(),
				oBitmap.getHeight(), oBitmap.getWidth() / 2,
				oBitmap.getHeight(), 0.0f, oBitmap.getHeight(), 0.0f,
				oBitmap.getHeight() / 2, oBitmap.getWidth() / 2,
				oBitmap.getHeight() / 2 };
		srcPs = initialsrcPs.clone();
		dstPs = srcPs.clone();
		destRect = new RectF();	
	}

	/**
	 * Restores a matrix from nine values in Matrix.setValues order and, unlike viewResetMatrix,
	 * maps the bounds and corner points straight away; EXIF orientation is not applied here, only
	 * the given values shape the transform.
	 */
	public void viewResetMatrixm(float[] values) {
		String res = new String();
		for (int i = 0; i < values.length; i++) {
			res += values[i] + ",";
		}
		matrix = new Matrix();
		matrix.setValues(values);
		srcRect = new RectF(0, 0, oBitmap.getWidth(), oBitmap.getHeight());
		initSrcRect = new RectF(0, 0, oBitmap.getWidth(), oBitmap.getHeight());
		initialsrcPs = new float[] { 0.0f, 0.0f, oBitmap.getWidth() / 2, 0.0f,
				oBitmap.getWidth(), 0.0f, oBitmap.getWidth(),
				oBitmap.getHeight() / 2, oBitmap.getWidth(),
				oBitmap.getHeight(), oBitmap.getWidth() / 2,
				oBitmap.getHeight(), 0.0f, oBitmap.getHeight(), 0.0f,
				oBitmap.getHeight() / 2, oBitmap.getWidth() / 2,
				oBitmap.getHeight() / 2 };
		srcPs = initialsrcPs.clone();
		dstPs = srcPs.clone();
		destRect = new RectF();
		matrix.mapRect(destRect, initSrcRect);// 直接用初始矩形计算，避免累次计算误差较大
		matrix.mapPoints(dstPs, initialsrcPs);
		savedMatrix = new Matrix();
		srcRect.left = destRect.left;
		srcRect.right = destRect.right;
		srcRect.top = destRect.top;
		srcRect.bottom = destRect.bottom;
		srcPs = dstPs.clone();
		controlView.setImageMatrix(matrix);
		savedMatrix.set(matrix);
	}

	public void setFileAndLoadPicture(final String path) {
		// Created on the calling thread, so this method must be called on a thread with a Looper;
		// the message from the worker is handled back on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// On IOException the orientation keeps its previous value and the picture is
					// still shown.
					ExifInterface exif = new ExifInterface(path);
					pInitOritation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (oBitmap != null) {
					controlView.setImageBitmap(oBitmap);
					int index = Integer.parseInt(selfView.getTag().toString())
							% 20000;
					// Caches the bitmap with its orientation and path under the slot index, where
					// setFileAndLoadPicture(int) can find it when the slot is laid out again.
					CustomBitmap viewBitmap = new CustomBitmap(oBitmap,pInitOritation,index,path,null);
					parent.setViewBitmap(index, viewBitmap);
					controlView.setBackgroundColor(Color.TRANSPARENT);
					if (oBitmap != null) {
						STapViewForPro.this.viewResetMatrix();
					}
				}
				
				// The tap hint toast is shown once; the activity records that it has been shown.
				if(!((PhotoShakeProEditorActivity)mContext).bFirstTip){
					Toast.makeText(mContext, R.string.tap_tip, Toast.LENGTH_SHORT).show();
					((PhotoShakeProEditorActivity)mContext).bFirstTiped();
			    }
				
				if(!((PhotoShakeProEditorActivity)mContext).bFirstSetup){
					((PhotoShakeProEditorActivity)mContext).nextTouchTip();
				}
				
				((PhotoShakeProEditorActivity) mContext).closeProgressDialog();
			}

		};

		((PhotoShakeProEditorActivity) mContext).showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {

				// If the check fails, oBitmap keeps its previous value, but the message is still
				// sent so the progress dialog is closed.
				if (imageService.checkPicture(path)) {
					final TPSize.TPImageSize size = imageService.getScaleSize(path, 640);
					if (size != null) {
						TPSize tpsize = new TPSize(size.width, size.height);
						try {
							oBitmap = imageService
									.decodeImageFile(path, tpsize);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						handler.sendMessage(new Message());
					} else {
						if(path != null && !path.equals("") ){
							// When no decode size is available, the file is decoded whole as a
							// drawable; createFromPath yields null when it cannot read the file,
							// leaving oBitmap unchanged.
							BitmapDrawable drawable =  (BitmapDrawable) Drawable.createFromPath(path);
							if(drawable != null){
								oBitmap = drawable.getBitmap();
								}
							}
						handler.sendMessage(new Message());
					}
				} else {
					handler.sendMessage(new Message());
				}
			}
		}).start();

	}

	/**
	 * Takes the bitmap and orientation from the parent's cache, or clears the slot when nothing
	 * usable is cached. Either way it decrements the parent's mLeftUpdateImageSize, and the call
	 * that brings it to zero invalidates the grandparent view and calls frameChangeFinished, so
	 * the parent must set that counter to the number of slots being refreshed.
	 */
	public void setFileAndLoadPicture(int index) {
		CustomBitmap cBitmap = parent.getViewBitmap(index);
		if(cBitmap != null && cBitmap.getBitmap() != null){
			oBitmap = cBitmap.getBitmap();
			pInitOritation = cBitmap.getmOritation();
			controlView.setImageBitmap(oBitmap);
	       
			controlView.setBackgroundColor(Color.TRANSPARENT);
			viewResetMatrix();
		}
		else{
			oBitmap = null;
			controlView.setImageBitmap(null);
		}
		
		if(--parent.mLeftUpdateImageSize == 0)
		if((parent != null) && (parent.getParent() != null)){
			((View)parent.getParent().getParent()).invalidate();
			parent.frameChangeFinished();
		}

	}
	
	/**
	 * Same cache lookup and countdown as setFileAndLoadPicture(int), but the transform comes from
	 * the matrix values stored with the cached bitmap instead of a fresh fit.
	 */
	public void setFileAndLoadPicturem(int index) {
		CustomBitmap cBitmap = parent.getViewBitmap(index);
		if(cBitmap != null && cBitmap.getBitmap() != null){
			oBitmap = cBitmap.getBitmap();
			pInitOritation = cBitmap.getmOritation();
			controlView.setImageBitmap(oBitmap);
	       
			controlView.setBackgroundColor(Color.TRANSPARENT);
		    viewResetMatrixm(cBitmap.getMatixValues());
		}
		else{
			oBitmap = null;
			controlView.setImageBitmap(null);
		}
		
		if(--parent.mLeftUpdateImageSize == 0)
		if((parent != null) && (parent.getParent() != null)){
			((View)parent.getParent().getParent()).invalidate();
			parent.frameChangeFinished();
		}

	}
	
	/**
	 * Shifts the image and commits the move into savedMatrix at once; the mapped bounds used for
	 * hit tests catch up at the next up or pointer-down.
	 */
	public void moveControlView(float dx, float dy){
		matrix.postTranslate(dx, dy);    
        savedMatrix.set(matrix);
        controlView.setImageMatrix(matrix);
	}
	
	/**
	 * Same pulsing hint the constructor adds when bshowtip is set; the next touch on the slot
	 * removes it.
	 */
	public void addTipImage()
	{
		
		tipImg   =   new   ImageView(mContext);
		FrameLayout.LayoutParams ttlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ttlp.gravity = Gravity.CENTER;
		tipImg.setBackgroundResource(R.drawable.jm_ydsz);
		this.addView(tipImg, ttlp);
		anim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
				Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);   
		anim.setRepeatMode(ScaleAnimation.REVERSE);
		anim.setRepeatCount(100);
		anim.setDuration(500);
		tipImg.startAnimation(anim);
	}
	
	public void popupSelectPictureDialog(int index) {
		Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);			 										
		// The millisecond timestamp gives each capture its own file name; the parent keeps the
		// path per slot index, and each camera app is asked to write there through EXTRA_OUTPUT.
		String path = FrameImageView.CAMERA_PATH + System.currentTimeMillis() + ".jpg";	// 图片存储路径													
		File f = new File(path);	
		((FrameImageView)this.getParent()).imagePathArr[index] = path;//保存相机拍照图片路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));	
		
		List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(getImageFromGalleryIntent, 0);					 										
	    if (!resInfo.isEmpty()) {															
		   // One explicit pick intent per gallery app, so each shows as its own entry in the
		   // chooser.
		   for (ResolveInfo resolveInfo : resInfo) {											
			  Intent targetIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);		 										
			  targetIntent.setPackage(resolveInfo.activityInfo.packageName);				
			  targetedShareIntents.add(targetIntent);										
		   }															
	    }
	    
		resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);					 										
		if (!resInfo.isEmpty()) {															
			// One capture intent per camera app, all pointing at the same output file.
			for (ResolveInfo resolveInfo : resInfo) {											
				Intent targetIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		 										
				targetIntent.setPackage(resolveInfo.activityInfo.packageName);				
				targetIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				targetedShareIntents.add(targetIntent);										
			}															
	    }
		
		
		// The first collected intent becomes the chooser's base and the rest become extra entries;
		// at least one gallery or camera activity must resolve, otherwise remove(0) throws
		// IndexOutOfBoundsException.
		Intent chooserIntent =  Intent.createChooser(targetedShareIntents.remove(0), "Select app to capture picture");
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	    ((Activity)mContext).startActivityForResult(chooserIntent, PhotoOprDialog.TAKE_PICTURE);
	}

}
