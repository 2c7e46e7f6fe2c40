/*
 * Shows a bitmap clipped to a polygon and lets the user drag it or, through a corner button,
 * rotate and scale it, but only while the parent STapViewManageView is in TYPE_MOVE. The
 * constructor turns the bound points into a local clip path and a slightly shrunk border path.
 * setViewWidget then builds the inner ImageView that draws through that clip, and viewResetMatrix
 * fits the bitmap to the frame. onTouch switches between the NONE, DRAG and ZOOMANDROTATE modes
 * and updates matrix, snapshotting it into savedMatrix, while dispatchTouchEvent drops touches
 * that fall outside the polygon. createResultPic and createIconResultPic replay the same clip and
 * savedMatrix onto another canvas at a scale ratio; the parent must be an STapViewManageView and
 * the view's tag string serves as its selection id.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvalix.common.util.MathUtility;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshakelib.R;

import java.util.ArrayList;
import java.util.List;

public class STapView extends FrameLayout implements View.OnTouchListener {
    // We can be in one of these 3 states
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOMANDROTATE = 2;

    public ImageView controlView;
    public ImageView selectImg;
    public Button rotateBtn;
    /**
     * matrix is the live image matrix pushed to controlView after every handled event; savedMatrix
     * is the snapshot taken at ACTION_DOWN and ACTION_UP that moves are rebuilt from and that the
     * result methods draw with.
     */
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public int mode = NONE;

    // Remember some things for zooming
    Path drawPath = new Path();
    /**
     * Copy of drawPath scaled down slightly, stroked in red while selected.
     */
    Path borderPath = new Path();
    /**
     * Touch position at ACTION_DOWN, the origin for drag translation and for the tap-distance
     * check.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Distance from the frame centre to the touch when a zoom starts; each move divides by it to
     * get the scale.
     */
    float oldDist = 1f;
    private Context mContext;
    private Bitmap oBitmap = null;
    private Integer rBitmapId = null;
    /**
     * Polygon in parent coordinates, used to rebuild clip paths at any ratio.
     */
    List<PointF> boundpoints = new ArrayList<PointF>();
    /**
     * Same points shifted by the borderRect origin, for hit testing in dispatchTouchEvent.
     */
    List<PointF> cacuBoundpoints = new ArrayList<PointF>();
    // Current points;
    private float[] srcPs, initialsrcPs, dstPs;
    // Current Rect;
    public Rect borderRect;
    /**
     * srcRect is the matrix-mapped bitmap bounds refreshed on ACTION_UP and read by isInRect;
     * initSrcRect stays the unmapped bitmap bounds.
     */
    private RectF srcRect, destRect, initSrcRect;
    /**
     * Frame centre, the pivot for both rotation and scaling.
     */
    private int centerX, centerY;
    private int mFrameWidth, mFrameHeight;
    /**
     * Bottom-right 50dp square where the rotate button sits; touches inside it are always
     * dispatched.
     */
    private RectF rotateRect;
    /**
     * Degrees rotated since ACTION_DOWN, accumulated from successive atan2 differences against
     * prevAng.
     */
    private float rotateAngle;
    private double prevAng;
    private float rotateX, rotateY;
    boolean bFirstInitial = true;
    PointF borderCenter;
    /**
     * bSelected draws the red border; bUpSelected records that the view was already selected when
     * the previous gesture ended, so a quick tap can deselect it.
     */
    boolean bSelected, bUpSelected = false;
    /**
     * Turns on anti-aliasing and bitmap filtering for any canvas it is set on.
     */
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Subtracted from touch y in hit tests and used as controlView's top margin.
     */
    int topViewHeight;

    /**
     * Time of ACTION_DOWN, compared on ACTION_UP against a 100 ms tap limit.
     */
    long startTime;

    public STapView(final Context context, Bitmap coverbitmap, Bitmap originbitmap, Integer rotate_id, RectF rotaterect,
                    PointF borderCenter, List<PointF> boundpoints, Rect borderRect) {
        super(context);
        this.mContext = context;
        this.oBitmap = originbitmap;
        this.rBitmapId = rotate_id;
        this.borderCenter = borderCenter;
        this.boundpoints = boundpoints;
        this.borderRect = borderRect;
        drawPath = new Path();

        // A single pass over the points computes their bounding box, the local copies and the clip
        // path; the first point seeds the min and max values.
        float minx = 0, maxx = 0, miny = 0, maxy = 0;
        for (int i = 0; i < this.boundpoints.size(); i++ ) {
            PointF point = this.boundpoints.get(i);
            if ( i == 0 ) {
                minx = maxx = point.x;
                miny = maxy = point.y;
            } else {
                if ( point.x < minx ) {
                    minx = point.x;
                }
                if ( point.x > maxx ) {
                    maxx = point.x;
                }
                if ( point.y < miny ) {
                    miny = point.y;
                }
                if ( point.y > maxy ) {
                    maxy = point.y;
                }
            }

            // Shifts each point into this view's coordinates, where borderRect's top-left corner
            // becomes (0,0).
            this.cacuBoundpoints.add(new PointF(point.x-borderRect.left, point.y-borderRect.top));
            if ( i == 0 ) {
                drawPath.moveTo(point.x-borderRect.left, point.y-borderRect.top);
            } else {
                drawPath.lineTo(point.x-borderRect.left, point.y-borderRect.top);
            }
            // An explicit segment back to the first point closes the polygon before close() is
            // called.
            if ( i == this.boundpoints.size() - 1 ) {
                drawPath.lineTo(this.boundpoints.get(0).x-borderRect.left, this.boundpoints.get(0).y-borderRect.top);
            }
        }
        float path_width = maxx - minx;
        float path_height = maxy - miny;
        drawPath.close();

        // Border path is the clip path shrunk slightly so the stroke stays inside
        borderPath = new Path(drawPath);
        Matrix pmatrix = new Matrix();
        // Shrinks each axis by 0.9dp: with a 200px-wide path at density 2, sx = (200 - 1.8) / 200
        // = 0.991, so the 5dp stroke sits a little inside the clip.
        float sx = (path_width - DisplaySupport.dipToPxF(mContext, 0.9f)) / path_width;
        float sy = (path_height - DisplaySupport.dipToPxF(mContext, 0.9f)) / path_height;
        pmatrix.postScale(sx, sy, path_width/2, path_height/2);
        borderPath.transform(pmatrix);


        bSelected = false;

        // Provisional 50dp size; setViewWidget replaces these params with ones that place the
        // button in the bottom-right corner.
        LayoutParams llb = new LayoutParams(
                dipToPx(mContext, 50), dipToPx(mContext, 50));
        llb.gravity = Gravity.TOP | Gravity.LEFT;

        // Any touch on the button hides and disables it and switches to ZOOMANDROTATE; returning
        // false leaves the event unconsumed, so this view's onTouch then handles the gesture as a
        // rotation.
        rotateBtn = new Button(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                rotateBtn.setVisibility(View.GONE);
                rotateBtn.setEnabled(false);
                mode = ZOOMANDROTATE;
                return false;
            }
        };
        addView(rotateBtn, llb);
        selectImg = new ImageView(context);
        selectImg.setBackgroundResource(R.drawable.phoshake_yq_ic);
        selectImg.setVisibility(View.GONE);
        addView(selectImg);

        // Needs borderRect, rotateBtn and selectImg already set, because it sizes and positions
        // them.
        setViewWidget();
        // Without this a FrameLayout skips onDraw, so the draw filter below would never be
        // applied.
        setWillNotDraw(false);
        this.setOnTouchListener(this);
    }

    public void setBorderCenter(PointF borderCenter) {
        this.borderCenter = borderCenter;
    }

    /**
     * Draws the clipped image onto an output canvas scaled by ratio: with ratio 2 and
     * borderRect.left 100, the canvas moves 200px and a point at x=150 clips at (150-100)*2 = 100,
     * i.e. 300 overall, which is 150*2. It uses savedMatrix, so a move still in progress is not
     * included.
     */
    public void createResultPic(float ratio, Canvas canvas) {
        canvas.save();
        DisplaySupport.getDm(mContext);

        Matrix sMatrix = new Matrix(savedMatrix);
        canvas.translate(this.borderRect.left*ratio, this.borderRect.top*ratio);

        canvas.setDrawFilter(pfd);
        Path tpath = new Path();
        for (int i = 0; i < this.boundpoints.size(); i++) {
            PointF point = this.boundpoints.get(i);
            if ( i == 0 ) {
                tpath.moveTo((point.x-this.borderRect.left)*ratio, (point.y-this.borderRect.top)*ratio);
            } else {
                tpath.lineTo((point.x-this.borderRect.left)*ratio, (point.y-this.borderRect.top)*ratio);
            }
            if ( i == this.boundpoints.size() - 1 ) {
                tpath.lineTo((this.boundpoints.get(0).x-this.borderRect.left)*ratio, (this.boundpoints.get(0).y-this.borderRect.top)*ratio);
            }
        }
        tpath.close();
        canvas.clipPath(tpath);

        // Post-scaling by ratio about the origin maps the bitmap into the enlarged local space
        // that the translated clip uses.
        sMatrix.postScale(ratio, ratio, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(oBitmap, sMatrix, paint);
        canvas.restore();
    }

    /**
     * Same composition as createResultPic, but without the draw filter and with a null paint.
     */
    public void createIconResultPic(float ratio, Canvas canvas) {
        canvas.save();
        Log.d("tapview-test", "ssf:" + ratio);

        Matrix sMatrix = new Matrix(savedMatrix);
        canvas.translate(this.borderRect.left*ratio, this.borderRect.top*ratio);

        Path tpath = new Path();
        for (int i = 0; i < this.boundpoints.size(); i++) {
            PointF point = this.boundpoints.get(i);
            if ( i == 0 ) {
                tpath.moveTo((point.x-this.borderRect.left)*ratio, (point.y-this.borderRect.top)*ratio);
            } else {
                tpath.lineTo((point.x-this.borderRect.left)*ratio, (point.y-this.borderRect.top)*ratio);
            }
            if ( i == this.boundpoints.size() - 1 ) {
                tpath.lineTo((this.boundpoints.get(0).x-this.borderRect.left)*ratio, (this.boundpoints.get(0).y-this.borderRect.top)*ratio);
            }
        }
        tpath.close();
        canvas.clipPath(tpath);

        sMatrix.postScale(ratio, ratio, 0, 0);
        canvas.drawBitmap(oBitmap, sMatrix, null);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The frame size is taken from borderRect; controlView fills it.
     */
    private void setViewWidget() {
        mFrameWidth = this.borderRect.right - this.borderRect.left;
        mFrameHeight = this.borderRect.bottom - this.borderRect.top;

        // Inner view that clips to drawPath, lets ImageView draw the bitmap through its image
        // matrix, then strokes borderPath when selected; it draws nothing once the bitmap is
        // missing or recycled.
        this.controlView = new ImageView(mContext) {
            @Override
            protected void onDraw(final Canvas cv) {
                cv.setDrawFilter(pfd);
                if ( null == cv ) {
                    return;
                } else if ( null == controlView ) {
                    return;
                }

                if ( null == oBitmap || oBitmap.isRecycled() ) {
                    return;
                }

                cv.clipPath(drawPath);
                // Relies on the drawable being the BitmapDrawable created by setImageBitmap.
                Bitmap draw_bitmap = ((BitmapDrawable)this.getDrawable()).getBitmap();
                if ( null != draw_bitmap && !draw_bitmap.isRecycled() ) {
                    super.onDraw(cv);
                }

                if ( bSelected ) {
                    Paint pp = new Paint();
                    pp.setColor(Color.RED);
                    pp.setAntiAlias(true);
                    pp.setFilterBitmap(true);
                    pp.setStyle(Paint.Style.STROKE);
                    pp.setStrokeWidth(dipToPx(mContext, 5));
                    cv.drawPath(borderPath, pp);
                }
            }
        };
        // MATRIX scale type makes the image matrix set in viewResetMatrix and onTouch take effect.
        controlView.setScaleType(ImageView.ScaleType.MATRIX);
        controlView.setImageBitmap(oBitmap);
        controlView.setBackgroundColor(0);

        rotateBtn.bringToFront();

        // Must run after mFrameWidth, mFrameHeight and controlView are set, and before srcRect is
        // read below.
        viewResetMatrix();

        LayoutParams lcl = new LayoutParams(mFrameWidth, mFrameHeight);
        lcl.gravity = Gravity.TOP | Gravity.LEFT;
        lcl.setMargins(0, topViewHeight, 0, 0);
        addView(controlView, lcl);
        centerX = mFrameWidth / 2;
        centerY = mFrameHeight / 2;
        rotateBtn.setVisibility(View.GONE);
        rotateBtn.setEnabled(false);

        double depth = 0;
        // Half of the longer side: a 300x200 rect gives depth 150.
        depth = (this.borderRect.right - this.borderRect.left) > (this.borderRect.bottom - this.borderRect.top) ?
                (this.borderRect.right - this.borderRect.left) : (this.borderRect.bottom - this.borderRect.top);
        depth = depth/2;
        RectF boundRect = new RectF(this.borderRect.left,
                this.borderRect.top, this.borderRect.right-dipToPx(mContext, 50), this.borderRect.bottom-dipToPx(mContext, 50));
        PointF pcenter = new PointF((this.borderRect.left + this.borderRect.right)/2, (this.borderRect.top + this.borderRect.bottom)/2);
        MathUtility.getLinePointb(borderCenter, pcenter, depth, boundRect);

        this.rotateBtn.setBackgroundResource(this.rBitmapId);
        LayoutParams llb = new LayoutParams(
                dipToPx(mContext, 50), dipToPx(mContext, 50));
        llb.gravity = Gravity.TOP | Gravity.LEFT;
        llb.setMargins((int) srcRect.right, (int) srcRect.top, 0, 0);
        // This second call replaces the first margins, putting the button's top-left corner at
        // (width - 50dp, height - 50dp), the same square as rotateRect.
        llb.setMargins(mFrameWidth-dipToPx(mContext, 50), mFrameHeight-dipToPx(mContext, 50), 0, 0);

        rotateBtn.setLayoutParams(llb);

        LayoutParams slp = new LayoutParams(
                dipToPx(mContext, 20), dipToPx(mContext, 20));
        slp.gravity = Gravity.TOP | Gravity.LEFT;
        // Centres the 20dp marker: in a 300x200 frame at density 2 the margins are (130, 80), a
        // 40px square around (150, 100).
        slp.setMargins(mFrameWidth/2-dipToPx(mContext, 10),
                mFrameHeight/2-dipToPx(mContext, 10), 0, 0);
        selectImg.setLayoutParams(slp);
        selectImg.bringToFront();

        rotateRect = new RectF(
                mFrameWidth - dipToPx(mContext, 50), mFrameHeight
                - dipToPx(mContext, 50), mFrameWidth, mFrameHeight);
        rotateAngle = 0.0f;
    }

    /**
     * Swaps the bitmap without resetting matrix, srcRect or the tracked points.
     */
    public void setOriBitmap(Bitmap oriBitmap) {
        oBitmap = oriBitmap;
        controlView.setImageBitmap(oBitmap);
    }

    /**
     * Copies the matrix but does not push it to controlView or remap srcRect and dstPs; that
     * happens on the next touch event.
     */
    public void setViewMatrix(Matrix coverMatrix) {
        matrix = new Matrix(coverMatrix);
        savedMatrix = new Matrix(coverMatrix);
    }

    public List<PointF> getPoints() {
        return this.boundpoints;
    }

    /**
     * v is this view, since the constructor registers itself as listener; every event is consumed,
     * whether or not the parent is in move mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if ( ((STapViewManageView)(getParent())).type == STapViewManageView.TYPE_MOVE){
            STapView parentView = (STapView)v;
            ImageView view = parentView.controlView;

            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    start.set(e.getX(), e.getY());
                    // Snapshot so that moves compose from the gesture start instead of
                    // accumulating per event.
                    savedMatrix.set(matrix);
                    if (mode == ZOOMANDROTATE) {
                        // Noop
                    } else if (mode == NONE) {
                        // If another view held the selection, bUpSelected is cleared so the first
                        // tap here selects instead of toggling.
                        if ( null != ((STapViewManageView)getParent()).selectedId
                                && ((STapViewManageView)getParent()).selectedId.equals(getTag().toString()) ) {

                        } else {
                            bUpSelected = false;
                        }

                        ((STapViewManageView)getParent()).setRotateBtnStatus(getTag().toString());
                        ((STapViewManageView)getParent()).selectedId = getTag().toString();
                    }

                    if (mode != ZOOMANDROTATE) {
                        // Check if inside bounding box
                        if (isInRect(e.getX(), e.getY()-topViewHeight)) {
                            List<PointF> points = new ArrayList<PointF>();
                            // Even i = 0, 2, 4, 6 read dstPs pairs 0, 4, 8, 12: the top-left,
                            // top-right, bottom-right and bottom-left corners, skipping the edge
                            // midpoints.
                            for (int i = 0; i < 8; i++) {
                                if (i % 2 == 0) {
                                    PointF tPoint = new PointF(dstPs[i * 2],
                                            dstPs[i * 2 + 1]);
                                    points.add(tPoint);
                                }
                            }

                            // Check if exactly inside polygon
                            if (MathUtility.isPointInPolygon(e.getX(), e.getY()-topViewHeight, points) == true) {
                                mode = DRAG;
                                rotateBtn.setVisibility(View.GONE);
                            }
                        }
                    } else if (mode == ZOOMANDROTATE) {
                        // Start a zoom and rotation
                        oldDist = spacing(new PointF(centerX, centerY), start);
                        midPoint(mid, srcRect);
                        rotateX = centerX;
                        rotateY = centerY;
                    }
                    rotateAngle = 0;
                    // Angle in degrees of the vector from the touch to the pivot, the baseline for
                    // rotation deltas.
                    prevAng = Math
                            .atan2(rotateY - e.getY(), rotateX - e.getX()) * 180
                            / Math.PI;
                    // Raises this view above its siblings so it draws on top.
                    bringToFront();
                    break;
                case MotionEvent.ACTION_UP:
                // ACTION_POINTER_DOWN ends the gesture exactly like ACTION_UP.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if(bSelected) {
                        rotateBtn.setVisibility(View.VISIBLE);
                        rotateBtn.setEnabled(true);
                        rotateBtn.bringToFront();
                    }

                    // Maps the initial rect and points through the committed matrix so the next
                    // ACTION_DOWN hit test matches what is drawn.
                    matrix.mapRect(destRect, initSrcRect);
                    matrix.mapPoints(dstPs, initialsrcPs);
                    savedMatrix.set(matrix);
                    srcRect.left = destRect.left;
                    srcRect.right = destRect.right;
                    srcRect.top = destRect.top;
                    srcRect.bottom = destRect.bottom;
                    srcPs = dstPs.clone();

                    if (mode == ZOOMANDROTATE) {
                        oldDist = spacing(new PointF(centerX, centerY),
                                new PointF(e.getX(), e.getY()));
                    } else {
                        // A tap is a move of at most 1px under 100 ms on a view that was already
                        // selected when the last gesture ended; it clears the selection.
                        float newSpacing = spacing(start,
                                new PointF(e.getX(), e.getY()));
                        // A short tap on an already selected view deselects it
                        if(bUpSelected && newSpacing <= 1.0f &&
                                (System.currentTimeMillis()-startTime < 100) ) {
                            rotateBtn.setVisibility(View.GONE);
                            rotateBtn.setEnabled(false);
                            selectImg.setVisibility(View.GONE);
                            setSelecte(false);
                        }
                    }
                    {
                        // Every release returns to NONE, and bUpSelected copies the current
                        // selection for the next tap.
                        mode = NONE;
                        if (bSelected) {
                            bUpSelected = true;
                        } else {
                            bUpSelected = false;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // .. move
                        matrix.set(savedMatrix);
                        matrix.postTranslate(e.getX() - start.x, e.getY()
                                - start.y);
                    } else if (mode == ZOOMANDROTATE) {
                        // .. rotate
                        matrix.set(savedMatrix);

                        // Rotate matrix
                        double ang = Math.atan2(rotateY - e.getY(), rotateX
                                - e.getX())
                                * 180 / Math.PI;
                        // For example prevAng 90 and ang 100 add 10; because the matrix restarts
                        // from savedMatrix, rotateAngle is the total turn since ACTION_DOWN.
                        rotateAngle += ang - prevAng;
                        matrix.postRotate(rotateAngle, rotateX, rotateY);
                        prevAng = ang;
                        float newDist = spacing(new PointF(centerX, centerY),
                                new PointF(e.getX(), e.getY()));

                        // No scaling within 10px of the centre, where tiny distances would give
                        // extreme ratios; otherwise oldDist 100 and newDist 150 scale by 1.5 about
                        // the centre.
                        if (newDist > 10f) {
                            float scale = newDist / oldDist;

                            // Scale matrix
                            matrix.postScale(scale, scale, centerX, centerY);
                        }
                    }
                    break;
            }
            // Applied after every handled event, so the image tracks the finger.
            view.setImageMatrix(matrix);
        }

        return true;
    }


    // Determine the distance between two points
    private float spacing(PointF a, PointF b) {
        float x = a.x - b.x;
        float y = a.y - b.y;
        return FloatMath.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the rect
    private void midPoint(PointF point, RectF rect) {
        float x = (rect.left + rect.right) / 2;
        float y = (rect.top + rect.bottom) / 2;

        point.set(x, y);
    }

    // Detect if the point is inside the current source rect
    private boolean isInRect(float x, float y) {
        boolean a = (x >= this.srcRect.left);
        boolean b = (x <= this.srcRect.right);
        boolean c = (y >= this.srcRect.top);
        boolean d = (y <= this.srcRect.bottom);

        // Edges are inclusive, so a point exactly on the rect boundary counts as inside.
        return (a & b & c & d);
    }


    public static int dipToPx(Context context, int dip) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        // Adding 0.5 before truncation rounds: 50dp at density 1.5 gives 75.5, truncated to 75.
        int px = (int) (dip * displayMetrics.density + 0.5);
        return px;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // While a gesture is running every event goes through; otherwise touches in the rotate
        // corner pass, and any touch outside the local polygon returns false so views beneath can
        // take it.
        if((mode == DRAG) || (mode ==ZOOMANDROTATE)){
            return super.dispatchTouchEvent(e);
        } else if( e.getX() >= rotateRect.left && e.getX() <= rotateRect.right
                && e.getY() >= rotateRect.top && e.getY() <= rotateRect.bottom) {
            return super.dispatchTouchEvent(e);
        } else if (mode != ZOOMANDROTATE &&
            MathUtility.isPointInPolygon(e.getX(), e.getY(), cacuBoundpoints) == false) {
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    public Bitmap getOriBitmap() {
        return oBitmap;
    }

    public void setSelecte(boolean select){
        bSelected = select;
        invalidate();
    }

    public boolean getSelecte() {
        return bSelected;
    }

    @Override
    protected void onDraw(Canvas cv) {
        cv.setDrawFilter(pfd);
        super.onDraw(cv);
    }

    public void viewResetMatrix() {
        matrix = new Matrix();
        savedMatrix = new Matrix();
        float sx = 0;
        float sy = 0;
        // Scales that fit the frame width and height. The branches end up using the larger of the
        // two, so the image covers the frame: frame 300x200 and bitmap 600x300 give sx 0.5 and sy
        // 0.667, and both become 0.667 (400x200, cropped horizontally).
        sx = (float)(mFrameWidth * 1.0 / oBitmap.getWidth());
        sy = (float)(mFrameHeight * 1.0 / oBitmap.getHeight());
        if(oBitmap.getHeight()*sx >= mFrameHeight && oBitmap.getWidth()*sy >= mFrameWidth) {
            if(Math.abs(sx - 1.0f) <= Math.abs(sy - 1.0f)) {
                sy = sx;
            } else {
                sx= sy;
            }
        } else if(oBitmap.getHeight()*sx >= mFrameHeight) {
            sy = sx;
        } else {
            sx= sy;
        }
        matrix.postScale(sx, sy);
        controlView.setImageMatrix(matrix);
        savedMatrix.set(matrix);

        srcRect = new RectF(0, 0, oBitmap.getWidth(), oBitmap.getHeight());
        initSrcRect = new RectF(0, 0, oBitmap.getWidth(), oBitmap.getHeight());
        // Clockwise from the top-left: (0,0), (w/2,0), (w,0), (w,h/2), (w,h), (w/2,h), (0,h),
        // (0,h/2), then the centre; the halves use integer division.
        initialsrcPs = new float[] { 0, 0, oBitmap.getWidth() / 2, 0,
                oBitmap.getWidth(), 0, oBitmap.getWidth(), oBitmap.getHeight() / 2,
                oBitmap.getWidth(), oBitmap.getHeight(), oBitmap.getWidth() / 2,
                oBitmap.getHeight(), 0, oBitmap.getHeight(), 0,
                oBitmap.getHeight() / 2, oBitmap.getWidth() / 2,
                oBitmap.getHeight() / 2 };
        // srcPs and dstPs hold unmapped bitmap coordinates until the first ACTION_UP maps them
        // through matrix.
        srcPs = initialsrcPs.clone();
        dstPs = srcPs.clone();
        destRect = new RectF();
    }
}
