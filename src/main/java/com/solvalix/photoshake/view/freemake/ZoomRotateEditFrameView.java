/*
 * Builds and draws the handle overlay for a rectangular edit frame, and maps touches onto edit
 * kinds. The constructor and resetFrame derive every handle position and hit rectangle from
 * viewFrame, and onDraw paints the outline and handles from that geometry. The hit-test methods
 * pick a ZoomRotateEditType and enlarge the touched handle's radius. The next onDraw shows that
 * radius until touchEnd or another hit test calls clearRadius. Touches are first shifted by a
 * caller-given offset into viewFrame's coordinate space.
 */
package com.solvalix.photoshake.view.freemake;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.solvalix.common.util.FTMathUtil;

public class ZoomRotateEditFrameView {
	/**
	 * Outer bounds that all handle geometry is inset from; replaced by the constructor and
	 * resetFrame.
	 */
	RectF viewFrame = new RectF();
	// 四个角点坐标
	PointF[] cornerPoint = new PointF[4];
	// 四个角点点击区域
	RectF[] cornerPointBoundsRect = new RectF[4];
	/**
	 * Drawn radius of each corner dot, indexed like cornerPoint: 5 at rest and 17 while its corner
	 * is hit.
	 */
	int[] cornerRadius = new int[4];
	// 四条边中心点坐标
	PointF[] middlePoint = new PointF[4];
	/**
	 * Squares 36 wide centred on each middle point; a hit here enlarges middleRadius and reports
	 * Non.
	 */
	RectF[] middlePointBoundsRect = new RectF[4];
	int[] middleRadius = new int[4];
	// 旋转点
	PointF[] rotatePoint = new PointF[4];
	/**
	 * Squares 36 wide centred on each rotate point; a hit on any of the four reports Rotate.
	 */
	RectF[] rotatePointBoundsRect = new RectF[4];
	/**
	 * Drawn radius of each rotate dot: 5 at rest and 16 while hit.
	 */
	int[] rotateRadius = new int[4];
	// 删除点
	PointF deletePoint = new PointF();
	/**
	 * After initCornerPoints this is the same RectF object as cornerPointBoundsRect[0], so the
	 * top-left corner square doubles as the delete area.
	 */
	RectF deletePointBoundsRect = new RectF();
	/**
	 * The initial 16 is overwritten with 14 by clearRadius in the constructor, and a delete hit
	 * raises it to 20.
	 */
	int deleteRadius = 16;

	/**
	 * Area enclosed by the four corner points; a touch here means Move and is tested before any
	 * handle.
	 */
	RectF centerRect = new RectF();
	/**
	 * Also the distance each rotate point is pushed outward from its edge's middle point.
	 */
	private final static int clipInitCornerWidth = 36;// 角点点击区域边长
	/**
	 * Integer 18, half the hit-square side, used to centre the middle and rotate hit squares.
	 */
	private final static int half_clipInitCornerWidth = (int) (clipInitCornerWidth / 2.0f);

	/**
	 * Shared by all drawing in this class, so style and colour are set again before each stroke or
	 * fill.
	 */
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path mPath = new Path();

	/**
	 * Keeps the passed RectF reference itself, then derives the handles and sets the resting
	 * radii.
	 */
	public ZoomRotateEditFrameView(RectF frame) {

		viewFrame = frame;
		initCornerPoints();
		clearRadius();

	}

	// 定位四个角落的触点
	private void initCornerPoints() {

		// Here 54 = 36 + 18, so the 36-wide hit square outside each corner still lies inside
		// viewFrame; for example, frame (0,0,300,200) gives corners (54,54), (246,54), (246,146)
		// and (54,146).
		float cornerDis = clipInitCornerWidth +/*膨胀边宽度是36.方便手指操作*/ ((float) (clipInitCornerWidth)) / 2;/*出现红点距离边界36+18,方便手指操作*/

		cornerPoint[0] = new PointF(viewFrame.left + cornerDis, viewFrame.top
				+ cornerDis);
		cornerPoint[1] = new PointF(viewFrame.right - cornerDis, viewFrame.top
				+ cornerDis);
		cornerPoint[2] = new PointF(viewFrame.right - cornerDis, viewFrame.bottom
				- cornerDis);
		cornerPoint[3] = new PointF(viewFrame.left + cornerDis, viewFrame.bottom
				- cornerDis);
		
		// Middle point i comes from corners i and i+1, wrapping around, so index 0 is the top
		// edge, 1 the right, 2 the bottom and 3 the left.
		middlePoint[0] = FTMathUtil.midpointBetweenPoints(cornerPoint[0],
				cornerPoint[1]);
		middlePoint[1] = FTMathUtil.midpointBetweenPoints(cornerPoint[1],
				cornerPoint[2]);
		middlePoint[2] = FTMathUtil.midpointBetweenPoints(cornerPoint[2],
				cornerPoint[3]);
		middlePoint[3] = FTMathUtil.midpointBetweenPoints(cornerPoint[3],
				cornerPoint[0]);

		// Each rotate point sits 36 outward from its edge's middle point: up for the top edge,
		// right for the right edge, down for the bottom and left for the left.
		rotatePoint[0] = new PointF(middlePoint[0].x, middlePoint[0].y
				- clipInitCornerWidth);
		rotatePoint[1] = new PointF(middlePoint[1].x + clipInitCornerWidth,
				middlePoint[1].y);
		rotatePoint[2] = new PointF(middlePoint[2].x, middlePoint[2].y
				+ clipInitCornerWidth);
		rotatePoint[3] = new PointF(middlePoint[3].x - clipInitCornerWidth,
				middlePoint[3].y);

		// Each corner hit square is 36 by 36 and lies diagonally outside its corner, touching it
		// at one vertex; corner 0 at (54,54) gets (18,18,54,54).
		cornerPointBoundsRect[0] = new RectF(cornerPoint[0].x
				- clipInitCornerWidth, cornerPoint[0].y - clipInitCornerWidth,
				cornerPoint[0].x, cornerPoint[0].y);
		cornerPointBoundsRect[1] = new RectF(cornerPoint[1].x, cornerPoint[1].y
				- clipInitCornerWidth, cornerPoint[1].x
				+ clipInitCornerWidth, cornerPoint[1].y);
		cornerPointBoundsRect[2] = new RectF(cornerPoint[2].x, cornerPoint[2].y,
				cornerPoint[2].x + clipInitCornerWidth, cornerPoint[2].y
						+ clipInitCornerWidth);
		cornerPointBoundsRect[3] = new RectF(cornerPoint[3].x
				- clipInitCornerWidth, cornerPoint[3].y, cornerPoint[3].x,
				cornerPoint[3].y + clipInitCornerWidth);

		for (int i = 0; i < 4; i++) {
			middlePointBoundsRect[i] = new RectF(middlePoint[i].x
					- half_clipInitCornerWidth, middlePoint[i].y
					- half_clipInitCornerWidth, middlePoint[i].x
					+ half_clipInitCornerWidth, middlePoint[i].y
					+ half_clipInitCornerWidth);
			rotatePointBoundsRect[i] = new RectF(rotatePoint[i].x
					- half_clipInitCornerWidth, rotatePoint[i].y
					- half_clipInitCornerWidth, rotatePoint[i].x
					+ half_clipInitCornerWidth, rotatePoint[i].y
					+ half_clipInitCornerWidth);
		}

		// Same box as the four corner points, so getClipBounds returns an equal rectangle.
		centerRect = new RectF(viewFrame.left
				+ cornerDis, viewFrame.top
				+ cornerDis, viewFrame.right
				- cornerDis, viewFrame.bottom
				- cornerDis);

		// Centre of the top-left corner hit square, which is (36,36) for the example frame.
		deletePoint = new PointF(cornerPointBoundsRect[0].left
				+ half_clipInitCornerWidth, cornerPointBoundsRect[0].top
				+ half_clipInitCornerWidth);
		// The object is shared rather than copied, so any change to either rect shows in both.
		deletePointBoundsRect = cornerPointBoundsRect[0];

	}

	/**
	 * Resting radii, applied at construction, at the start of each hit test and on touchEnd.
	 */
	private void clearRadius() {
		for (int i = 0; i < 4; i++) {
			cornerRadius[i] = 5;
			middleRadius[i] = 6;
			rotateRadius[i] = 5;
		}
		deleteRadius = 14;
	}

	private void drawBlackWhiteLine(PointF startPoint, PointF endPoint,
			Canvas canvas) {
		// A zero radius removes any shadow layer before stroking.
		mPaint.setShadowLayer(0, 0, 0, 0x00ffffff);
		mPath.reset();
		// 先画浅色线，再画错开半像素的深色线
		mPaint.setColor(0xAAFFFFFF);
		// Set on every call because onDraw leaves the shared paint in FILL style.
		mPaint.setStyle(Paint.Style.STROKE);
		// The light stroke shifts half a pixel left and down and the dark one half a pixel right
		// and up, so both shades border every edge.
		mPath.moveTo(startPoint.x - (1 / 2.0f), startPoint.y + (1 / 2.0f));
		mPath.lineTo(endPoint.x - (1 / 2.0f), endPoint.y + (1 / 2.0f));
		canvas.drawPath(mPath, mPaint);
		mPaint.setColor(0xAA000000);
		mPath.reset();
		mPath.moveTo(startPoint.x + (1 / 2.0f), startPoint.y - (1 / 2.0f));
		mPath.lineTo(endPoint.x + (1 / 2.0f), endPoint.y - (1 / 2.0f));
		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * Lines are drawn before dots so the dots cover the line ends. Each dot is a white circle two
	 * units larger under a translucent coloured one, which leaves a white ring; a corner dot at
	 * radius 5 gets a ring out to 7.
	 */
	public void onDraw(Canvas canvas) {
		drawBlackWhiteLine(cornerPoint[0], cornerPoint[1], canvas);
		drawBlackWhiteLine(cornerPoint[1], cornerPoint[2], canvas);
		drawBlackWhiteLine(cornerPoint[2], cornerPoint[3], canvas);
		drawBlackWhiteLine(cornerPoint[3], cornerPoint[0], canvas);
		for (int i = 0; i < 4; i++) {
			drawBlackWhiteLine(middlePoint[i], rotatePoint[i], canvas);
			// Centre of corner hit square i, where the corner dot is drawn; a short line joins it
			// to the corner.
			PointF p = new PointF(cornerPointBoundsRect[i].left
					+ cornerPointBoundsRect[i].width() / 2.0f,
					cornerPointBoundsRect[i].top
							+ cornerPointBoundsRect[i].height() / 2.0f);
			drawBlackWhiteLine(cornerPoint[i], p, canvas);
		}

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 4; i++) {
			// 角点
			mPaint.setColor(0xFFFFFFFF);
			mPath.reset();
			mPath.addCircle(cornerPointBoundsRect[i].left
					+ cornerPointBoundsRect[i].width() / 2.0f,
					cornerPointBoundsRect[i].top
							+ cornerPointBoundsRect[i].height() / 2.0f,
					cornerRadius[i] + 2, Path.Direction.CCW);
			canvas.drawPath(mPath, mPaint);
			mPaint.setColor(0x880000FF);
			mPath.reset();
			mPath.addCircle(cornerPointBoundsRect[i].left
					+ cornerPointBoundsRect[i].width() / 2.0f,
					cornerPointBoundsRect[i].top
							+ cornerPointBoundsRect[i].height() / 2.0f,
					cornerRadius[i], Path.Direction.CCW);
			canvas.drawPath(mPath, mPaint);

			// 旋转点
			mPaint.setColor(0xFFFFFFFF);
			mPath.reset();
			mPath.addCircle(rotatePoint[i].x, rotatePoint[i].y,
					rotateRadius[i] + 2, Path.Direction.CCW);
			canvas.drawPath(mPath, mPaint);
			mPaint.setColor(0x8800FF00);
			mPath.reset();
			mPath.addCircle(rotatePoint[i].x, rotatePoint[i].y,
					rotateRadius[i], Path.Direction.CCW);
			canvas.drawPath(mPath, mPaint);
		}

	}

	/**
	 * Returns any enlarged handle to its resting radius, so the next onDraw shows normal-sized
	 * handles.
	 */
	public void touchEnd() {
		clearRadius();
	}

	/**
	 * Tests only the delete area: a hit returns Delete and raises deleteRadius to 20, and anything
	 * else returns Non. Both hit tests write the shifted coordinates back into touchPoint, so
	 * passing one array to both subtracts the offset twice.
	 */
	public ZoomRotateEditType getDeletingZoomRotateEditTypeWithCurPoint(
			float[] touchPoint, float offsetx, float offsety) {
		clearRadius();
		touchPoint[0] = touchPoint[0] - offsetx;
		touchPoint[1] = touchPoint[1] - offsety;
		ZoomRotateEditType curPointEditType = ZoomRotateEditType.Non;
		if (deletePointBoundsRect.contains(touchPoint[0], touchPoint[1])) {
			deleteRadius = 20;
			curPointEditType = ZoomRotateEditType.Delete;
		}

		return curPointEditType;
	}

	/*
	 * 根据当前的点坐标返回图片该怎样变化
	 * 
	 * @param 当前触点坐标
	 */
	public ZoomRotateEditType getZoomRotateEditTypeWithCurPoint(
			float[] touchPoint, float offsetx, float offsety) {
		// Clearing first means only the handle hit by this touch stays enlarged.
		clearRadius();
		// Shifts the caller's array in place into viewFrame's coordinate space.
		touchPoint[0] = touchPoint[0] - offsetx;
		touchPoint[1] = touchPoint[1] - offsety;
		ZoomRotateEditType curPointEditType = ZoomRotateEditType.Non;
		// The order of tests settles overlaps: Move beats every handle, and corners are tested
		// before the middle and rotate squares.
		if (centerRect.contains(touchPoint[0], touchPoint[1])) {
			curPointEditType = ZoomRotateEditType.Move;
		} else if (cornerPointBoundsRect[1].contains(touchPoint[0],
				touchPoint[1])) {
			// 点击到viewFrame右上角的点
			cornerRadius[1] = 17;
			curPointEditType = ZoomRotateEditType.UpRight;
		} else if (cornerPointBoundsRect[2].contains(touchPoint[0],
				touchPoint[1])) {
			// 点击到viewFrame右下角的点
			cornerRadius[2] = 17;
			curPointEditType = ZoomRotateEditType.DownRight;
		} else if (cornerPointBoundsRect[3].contains(touchPoint[0],
				touchPoint[1])) {
			// 点击到viewFrame左下角的点
			cornerRadius[3] = 17;
			curPointEditType = ZoomRotateEditType.DownLeft;
		} else if (middlePointBoundsRect[0].contains(touchPoint[0],
				touchPoint[1])) {
			// A middle-handle hit enlarges its radius but reports Non, so the caller makes no
			// change.
			middleRadius[0] = 16;
			curPointEditType = ZoomRotateEditType.Non;
		} else if (middlePointBoundsRect[1].contains(touchPoint[0],
				touchPoint[1])) {
			middleRadius[1] = 16;
			curPointEditType = ZoomRotateEditType.Non;
		} else if (middlePointBoundsRect[2].contains(touchPoint[0],
				touchPoint[1])) {
			middleRadius[2] = 16;
			curPointEditType = ZoomRotateEditType.Non;
		} else if (middlePointBoundsRect[3].contains(touchPoint[0],
				touchPoint[1])) {
			middleRadius[3] = 16;
			curPointEditType = ZoomRotateEditType.Non;
		} else if (rotatePointBoundsRect[0].contains(touchPoint[0],
				touchPoint[1])) {
			rotateRadius[0] = 16;
			curPointEditType = ZoomRotateEditType.Rotate;
		} else if (rotatePointBoundsRect[1].contains(touchPoint[0],
				touchPoint[1])) {
			rotateRadius[1] = 16;
			curPointEditType = ZoomRotateEditType.Rotate;
		} else if (rotatePointBoundsRect[2].contains(touchPoint[0],
				touchPoint[1])) {
			rotateRadius[2] = 16;
			curPointEditType = ZoomRotateEditType.Rotate;
		} else if (rotatePointBoundsRect[3].contains(touchPoint[0],
				touchPoint[1])) {
			rotateRadius[3] = 16;
			curPointEditType = ZoomRotateEditType.Rotate;
		} else if (deletePointBoundsRect.contains(touchPoint[0], touchPoint[1])) {
			curPointEditType = ZoomRotateEditType.UpLeft;
		}

		return curPointEditType;
	}

	/**
	 * Rebuilds every handle from the new frame but keeps the current radii, so a handle enlarged
	 * by the last hit test stays enlarged until touchEnd.
	 */
	public void resetFrame(RectF newFrame) {
		viewFrame = newFrame;
		initCornerPoints();
	}

	/**
	 * Builds a new RectF from corners 0, 1 and 3; for frame (0,0,300,200) it is (54,54,246,146).
	 */
	public RectF getClipBounds() {

		RectF result = new RectF(cornerPoint[0].x, cornerPoint[0].y,
				cornerPoint[1].x, cornerPoint[3].y);
		return result;
	}

}
