/*
 * A drag layer that places one cell view per rectangle of a frame template and paints a colour,
 * tiled picture or decorative border behind them. Each cell's size comes from the boundary split
 * percentages, the gap width and the border width. The main constructor deep-copies the frame data
 * and parses a cached JSON list of image paths and matrices into bitmapList. It then decodes those
 * images on a worker thread and builds the cells on the UI thread through a Handler. Drag
 * callbacks highlight the cell under the finger and swap images between two cells on drop. The
 * export methods redraw the background, the border and every cell's picture into an offscreen
 * bitmap. Index i in bitmapList and stapviewContainer, and child tag 20000+i, all refer to the
 * same cell.
 */
package com.solvalix.photoshakepro.data;

import android.app.ProgressDialog;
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
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.blahti.example.drag.DragController;
import com.blahti.example.drag.DragLayer;
import com.blahti.example.drag.DragSource;
import com.blahti.example.drag.MyAbsoluteLayout;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;
import com.solvalix.common.util.MathUtility;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.photoshake.config.ProModeCache;
import com.solvalix.photoshake.config.ProModeCacheLace;
import com.solvalix.photoshake.widget.STapViewForPro;
import com.solvalix.photoshake.widget.STapViewManageView;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.google.gson.stream.JsonReader;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.ipf.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameImageView extends DragLayer {

	/**
	 * Mode values for type. The constructor starts in TYPE_MOVE, while setEditType assigns the
	 * equally named constants of STapViewManageView.
	 */
	public static int TYPE_MOVE = 0;
	public static int TYPE_EDIT = 1;
	/**
	 * Built once when the class loads, from the external storage root at that moment.
	 */
	public static String CAMERA_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

	public boolean bFrameEdit;

	/**
	 * Gap between cells in pixels, 8dp by default from setPaintAtrr. Outer edges are inset by all
	 * of it, and inner boundaries by half on each side.
	 */
	public float paintWidth;
	public int maxPaintWidth;
	/**
	 * Stored by setCorner and initialViewAttr; in this class it only triggers redraws and is never
	 * used in layout.
	 */
	public float corner;
	public int maxPaintCorner;
	/**
	 * Cell index taken from selectedId (tag mod 20000) when edit mode starts; -1 means no cell has
	 * been picked yet.
	 */
	public int editIndex = -1;

	public String[] imagePathArr = { "", "", "", "", "" };

	private Paint mPaint = new Paint();
	private Context mContext;

	/**
	 * Private deep copy, so moving boundaries here never changes the FrameData object the caller
	 * passed in.
	 */
	private FrameData frame;
	private boolean bChangeing = false;

	public DragController mDragController;

	/**
	 * Set in onLayout and subtracted from drag coordinates before they are tested against each
	 * cell's borderRect.
	 */
	private int mPaddingLeft;
	private int mPaddingTop;

	// 手动AbsoluteLayout的宽与高
	private int frameWidth;
	/**
	 * Measured size from the last layout pass. Export aspect ratios and the scale factor ssf
	 * divide by these, so they need at least one layout first.
	 */
	private int frameHeight;

	public int importIndex;

	/**
	 * One entry per cell in cell order, null for a cell with no image. swap and setViewBitmap keep
	 * it aligned with stapviewContainer.
	 */
	public List<CustomBitmap> bitmapList;

	/**
	 * Index of the cell highlighted during the current drag, or -1 when none is highlighted.
	 */
	private int lastIndex = -1;

	/**
	 * Drag start time, used to treat a release within 200 ms on the edited cell as a tap.
	 */
	private long startDragTime;

	public boolean mLongClickStartsDrag = false;

	/**
	 * Asset or file path of the tiled background picture, or empty while a plain colour is in use.
	 * setLace and the export methods read it to repaint the background.
	 */
	public String cacheBackPictures = new String();
	/**
	 * Last background colour; setPicture sets it to -999999 to mark a picture background.
	 */
	public int cacheBackColor;
	public int mLeftUpdateImageSize;

	/**
	 * Border thickness in dp; setLace converts it to pixels in laceWidth.
	 */
	private static int LACEWIDTH = 30;

	int paddingLeft;
	int paddingRight;
	int paddingTop;
	int paddingBottom;

	/**
	 * Pixels reserved for the border: 0 with no border, else LACEWIDTH dp. Layout subtracts it
	 * from the cell area and shifts cells by half of it.
	 */
	private int laceWidth = 0;

	ProgressDialog progressBar = null;

	// Color
	public int colorId = -1;

	/**
	 * Draw filter that turns on anti-aliasing and bitmap filtering for the offscreen export and
	 * border canvases.
	 */
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	BaseImageService imageService;

	public int lastSelectIndex;
	public int lastEditIndex;

	public int type;

	/**
	 * Number of rectangles in the current frame, refreshed on each initialView.
	 */
	public int curFrameSize;

	/**
	 * Size of the cell area and of the border bitmap built by setLace, given by the constructor or
	 * setFrameStyle.
	 */
	int displayWidth;
	int displayHeight;

	/**
	 * Tag string of the selected cell, "" when nothing is selected. It is parsed as a number, so
	 * it must stay numeric or empty.
	 */
	public String selectedId;

	/**
	 * Border asset folder number last applied; 0 and -1 both mean no border.
	 */
	public int lastLaceIndex = -1;
	/**
	 * Set to true once images are decoded (if any) and the cells are built.
	 */
	public boolean dataLoadFiished = false;

	/**
	 * Lighter constructor: it only copies the frame and sets paint defaults. It creates no drag
	 * controller, image service, bitmap list or cells.
	 */
	public FrameImageView(Context context, AttributeSet attrs, FrameData frm) {
		super(context, attrs);
		try {
			// If serialization fails, the exception is only printed and frame stays null.
			frame = deepcopy(frm);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		mContext = context;
		// colorId is -1 here, which as an ARGB int is 0xFFFFFFFF, opaque white.
		this.setBackgroundColor(colorId);
		setPaintAtrr();
	}

	/**
	 * Cell views in frame rectangle order; element i sits over rectList index i and carries tag
	 * 20000+i.
	 */
	private List<STapViewForPro> stapviewContainer;

	/**
	 * Main constructor. cacheBackPicture is the JSON image list rather than a background path.
	 * bmatrixResume decides whether the first cell build keeps bitmapList exactly as parsed,
	 * including its null slots.
	 */
	public FrameImageView(Context context, FrameData frameData,
			int displayWidth, int displayHeight, String cacheBackPicture,
			boolean bmatrixResume) {
		super(context);
		laceWidth = 0;
		imageService = new BaseImageService(context);
		try {
			frame = deepcopy(frameData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		mContext = context;
		// Copied into a final local so the Handler's anonymous subclass can read it.
		final boolean bresume = bmatrixResume;
		// With colorId -1 this gives a white background and clears any picture path; lastLaceIndex
		// is still -1, so no border is drawn.
		setStyleColor(colorId);
		setPaintAtrr();
		mDragController = new DragController(context);
		mDragController
				.setDragListener(new com.blahti.example.drag.DragController.DragListener() {
					// Each new drag clears the hover highlight and records the start time for tap
					// detection.
					public void onDragStart(DragSource source, Object info,
							int dragAction) {
						lastIndex = -1;
						startDragTime = System.currentTimeMillis();
					}

					public void onDragEnd(View vv, float x, float y) {
						Log.d("drag-test", "drag end?");
						// Cell tags are 20000+index, so the mod gives the index back, for example
						// tag 20003 gives 3.
						int vSelectIndex = Integer.parseInt(vv.getTag()
								.toString()) % 20000;
						// A release within 200 ms on the cell already chosen for editing counts as
						// a tap and opens the editor view in the hosting activity.
						if (vSelectIndex == lastEditIndex) {
							long currenutTime = System.currentTimeMillis();
							if ((currenutTime - startDragTime) <= 200) {
								((PhotoShakeProEditorActivity) mContext)
										.setEditView();
							}
						}
						// A swap happens only if some cell was highlighted during the move. The
						// highlight is cleared, then the first other cell containing the drop
						// point trades images with the dragged one, both here and in the activity.
						if (lastIndex != -1) {
							changeBg(lastIndex, false);
							for (int i = 0; i < getChildCount(); i++) {
								STapViewForPro tapview = getChild(i);
								if (!tapview.getTag().equals(vv.getTag())) {
									Rect rect = tapview.borderRect;
									// The drop point is shifted by this view's left and top (top
									// plus 50dp, see onLayout) so it lands in the same space as
									// borderRect.
									if (MathUtility.isPointInRect(x
											- mPaddingLeft, y - mPaddingTop,
											rect)) {
										swap(i, vSelectIndex);
										((PhotoShakeProEditorActivity) mContext)
												.swapLocation(i, vSelectIndex);
										break;
									}
								}
							}
							lastIndex = -1;
						}
					}

					// Highlights the first cell whose borderRect holds the point, changing
					// highlights only when the hovered cell changes. Moving over empty space
					// leaves the last highlight in place.
					public void onDragMove(View vv, float x, float y) {
						for (int i = 0; i < getChildCount(); i++) {
							STapViewForPro tapview = getChild(i);
							Rect rect = tapview.borderRect;
							if (MathUtility.isPointInRect(x - mPaddingLeft, y
									- mPaddingTop, rect)) {
								if (i != lastIndex) {
									if (lastIndex != -1) {
										changeBg(lastIndex, false);
									}
									lastIndex = i;
									changeBg(lastIndex, true);
								}
								return;
							}
						}
					}
				});
		setDragController(mDragController);
		mDragController.addDropTarget(this);
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		// 同时初始化为 不可移动
		mDragController.setDragable(false);
		bitmapList = new ArrayList<CustomBitmap>();
		// Replaces the list made on the line above. A null or empty string gives an empty list, so
		// no images are loaded.
		bitmapList = getCustomBitmapList(cacheBackPicture);
		// Every non-null entry from getCustomBitmapList has a non-empty path, so this counts the
		// non-null entries.
		int picCount = 0;
		for (int i = 0; i < bitmapList.size(); i++) {
			if (bitmapList.get(i) == null) {
			} else {
				if (bitmapList.get(i).getFilePath() != null) {
					picCount++;
				}
			}
		}
		this.type = TYPE_MOVE;
		// With cached images, decoding runs off the UI thread behind a progress dialog. Cells are
		// built only when the Handler receives the finish message.
		if (picCount > 0) {
			// Created without a Looper argument, so the Handler runs handleMessage on the thread
			// running this constructor.
			final Handler mLoadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (bresume) {
						dataLoadFiished = true;
						// In this branch the activity's setCacheInitialConfig runs afterwards
						// instead of initialViewAttr.
						initialView(mContext, true);
					} else {
						dataLoadFiished = true;
						initialView(mContext, false);
					}
					((PhotoShakeProEditorActivity) mContext)
							.setCacheInitialConfig();
					progressBar.dismiss();
				}
			};

			// progressBar is still null at this point, so a new dialog is created and shown.
			if (progressBar == null) {
				progressBar = SHInterfaceUtility.showProgressDialog(context,
						null, context.getString(R.string.processing));
			} else
				progressBar.show();
			new Thread(new Runnable() {
				public void run() {
					// Only entries with a non-empty path and no bitmap yet are decoded; others are
					// skipped.
					int curSize = bitmapList.size();
					for (int i = 0; i < curSize; i++) {
						CustomBitmap cBitmap = bitmapList.get(i);
						if (cBitmap == null) {
						} else {
							if (cBitmap.getFilePath() != null) {
								String fullPath = cBitmap.getFilePath();
								if (!fullPath.equals("")) {
									if (cBitmap.getBitmap() == null) {
										// The image service computes a target size using 640. When
										// it returns null, the file is decoded at full size
										// through Drawable.createFromPath, and a null drawable
										// leaves the entry without a bitmap.
										TPSize.TPImageSize dSize = imageService
												.getScaleSize(fullPath, 640);
										if (dSize != null) {
											TPSize size = new TPSize(
													dSize.width, dSize.height);
											try {
												cBitmap.setBitmap(imageService
														.decodeImageFile(
																fullPath, size));
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											}
										} else {
											if (fullPath != null
													&& !fullPath.equals("")) {
												BitmapDrawable drawable = (BitmapDrawable) Drawable
														.createFromPath(fullPath);
												if (drawable == null) {
												} else {
													cBitmap.setBitmap(drawable
															.getBitmap());
												}
											}
										}
										// Stores the EXIF orientation tag as an int. A missing tag
										// makes parseInt receive null and throw
										// NumberFormatException, which is caught, so the
										// orientation stays unchanged.
										try {
											cBitmap.setmOritation(Integer
													.parseInt(new ExifInterface(
															fullPath)
															.getAttribute("Orientation")));
										} catch (IOException e) {
											e.printStackTrace();
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
					// Sent once after the whole list has been processed, whether or not each
					// decode succeeded.
					mLoadHandler.sendMessage(new Message());
				}
			}).start();
		} else {
			// No images to decode: build the cells at once and apply the cached paint, background
			// and border settings.
			dataLoadFiished = true;
			initialView(mContext, false);
			initialViewAttr();
		}
	}

	public boolean isFrameEdit() {
		return bFrameEdit;
	}

	public void setFrameEdit(boolean frameEdit) {
		bFrameEdit = frameEdit;
	}

	/**
	 * Takes a new cell-area size, then rebuilds the border bitmap at that size. setLace also
	 * re-lays out the cells.
	 */
	public void setFrameStyle(int dWidth, int dHeight) {
		this.displayWidth = dWidth;
		this.displayHeight = dHeight;
		setLace(lastLaceIndex);
	}

	public void setLastLace() {
		setLace(lastLaceIndex);
	}

	public float getPaintWidth() {
		return paintWidth;
	}

	/**
	 * Updates the gap width used by layout. The relayout and the grandparent redraw happen only
	 * once the view is attached.
	 */
	public void setPaintWidth(float paint) {
		paintWidth = paint;
		mPaint.setStrokeWidth(paintWidth);
		if (getParent() != null) {
			((View) getParent().getParent()).invalidate();
			resetLayout();
		}
	}

	public float getCorner() {
		return corner;
	}

	/**
	 * Stores the corner value, redraws the grandparent and invalidates each cell without moving
	 * any of them.
	 */
	public void setCorner(float corner) {
		this.corner = corner;
		((View) getParent().getParent()).invalidate();
		refreshLayout();
	}

	/**
	 * Restores saved editor settings: gap width, corner, background colour or picture, then
	 * border. The background is applied first because setLace paints cacheBackPictures or
	 * cacheBackColor into the border bitmap.
	 */
	public void initialViewAttr() {
		ProModeCache proModeCache = new ProModeCache(mContext);
		ProModeCacheLace proModeCacheLace = new ProModeCacheLace(mContext);

		if (proModeCache.getString("pro_cache_paint_width") != null
				&& !proModeCache.getString("pro_cache_paint_width")
						.equals("")) {
			float paintTemp = Float.valueOf(proModeCache
					.getString("pro_cache_paint_width"));
			setPaintWidth(paintTemp);
			// setPaintWidth lays the cells out only when attached, so this call re-lays them out
			// in either case.
			resetLayout();
		}
		if (proModeCache.getString("pro_cache_paint_corner") != null
				&& !proModeCache.getString("pro_cache_paint_corner")
						.equals("")) {
			float corner = Float.valueOf(proModeCache
					.getString(("pro_cache_paint_corner")));
			this.corner = corner;
		}
		// -999999 is the "no colour saved" default; only then is a saved picture path tried,
		// falling back to white.
		int backColor = proModeCache.getInt("pro_cache_back_color",
				-999999);
		if (backColor != -999999) {
			setStyleColor(backColor);
		} else {
			String backPicStr = proModeCache
					.getString("pro_cache_back_picture");
			if (backPicStr != null && !backPicStr.equals("")) {
				AssetManager assetManager = mContext.getAssets();
				InputStream is = null;
				try {
					// Paths containing "/.FotoShakeRes" are opened as files; any other path is
					// opened from the app assets.
					if (backPicStr.contains("/.FotoShakeRes"))
						is = new FileInputStream(backPicStr);
					else
						is = assetManager.open(backPicStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BitmapDrawable drawable = new BitmapDrawable(
						BitmapFactory.decodeStream(is));
				setPicture(drawable, backPicStr);
			} else {
				this.setBackgroundColor(Color.WHITE);
			}
		}
		// Border index 0 is the default and means no border; any other saved index rebuilds the
		// border.
		if (proModeCacheLace.getInt("pro_cache_lace", 0) != 0) {
			setLace(proModeCacheLace.getInt("pro_cache_lace",
					0));
		}
	}

	/**
	 * Rebuilds the cells only when there is no frame yet or the id differs. Choosing the same
	 * frame again keeps the cells and bitmapList untouched.
	 */
	public void setFrame(FrameData mData, int lastIndex) {
		if (frame == null || !frame.getId().equals(mData.getId())) {
			try {
				this.frame = deepcopy(mData);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// Compacts bitmapList into the new frame's cell count before the cells are recreated.
			resetViewContent();
			this.lastSelectIndex = lastIndex;
		}
	}

	public FrameData getFrameData() {
		return frame;
	}

	// 在此可以保证当前的editview 宽度与高度
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Records the measured size for exports and the offsets used by the drag hit tests.
		super.onLayout(changed, left, top, right, bottom);
		frameWidth = Math.abs(right - left);
		frameHeight = Math.abs(bottom - top);
		mPaddingTop = getTop() + DisplaySupport.dipToPx(mContext, 50);
		mPaddingLeft = getLeft();
	}

	/**
	 * Switches to a plain colour background and forgets any picture, so a later setLace fills the
	 * border bitmap with this colour.
	 */
	public void setStyleColor(int styleId) {
		colorId = styleId;
		cacheBackColor = colorId;
		this.setBackgroundDrawable(null);
		this.setBackgroundColor(colorId);
		cacheBackPictures = "";
		// When setLace(0 or -1) calls back here, lastLaceIndex is already 0 or -1, so this guard
		// stops the calls from looping.
		if (lastLaceIndex != 0 && lastLaceIndex != -1)
			setLace(lastLaceIndex);
		if (getParent() != null)
			((View) getParent().getParent()).invalidate();
	}

	/**
	 * Sets a tiled picture background. A null drawable is loaded from url, and paths containing
	 * "/.FotoShakeRes" are read as files, others as assets.
	 */
	public void setPicture(Drawable drawable, String url) {
		if (drawable == null) {
			InputStream is = null;
			AssetManager asm = mContext.getAssets();
			try {
				if (url.contains("/.FotoShakeRes"))
					is = new FileInputStream(url);
				else
					is = asm.open(url);
				drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		((BitmapDrawable) drawable)
				.setTileModeX(android.graphics.Shader.TileMode.REPEAT);
		((BitmapDrawable) drawable)
				.setTileModeY(android.graphics.Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(drawable);
		this.cacheBackPictures = url;
		// -999999 marks a picture background: createBackgroundBitmap and
		// createIconBackgroundBitmap test colorId against it to choose tiling over a colour fill.
		this.colorId = -999999;
		this.cacheBackColor = colorId;
		if (lastLaceIndex != 0 && lastLaceIndex != -1)
			setLace(lastLaceIndex);
		if (getParent() != null)
			((View) getParent().getParent()).invalidate();
	}

	/**
	 * Applies border number index. For 0 or -1 it drops the border, restores the plain background
	 * and re-lays out with laceWidth 0. Otherwise it paints a displayWidth by displayHeight
	 * bitmap: background first, then corner and edge pieces from the asset folder, each with a
	 * thin blurred shadow. That bitmap becomes the view background.
	 */
	public void setLace(int index) {
		lastLaceIndex = index;
		if (index == 0 || index == -1) {
			laceWidth = 0;
			if (cacheBackPictures != null && !cacheBackPictures.equals("")) {
				setPicture(null, cacheBackPictures);
			} else
				setStyleColor(cacheBackColor);
			resetLayout();
		} else {
			// The pixel border width is set before resetLayout below, so the cells shrink to fit
			// inside the border.
			laceWidth = DisplaySupport.dipToPx(mContext, LACEWIDTH);
			Bitmap bgBitmap = Bitmap.createBitmap(this.displayWidth,
					this.displayHeight, Bitmap.Config.ARGB_8888);
			if (bgBitmap != null) {
				Canvas resCanvas = new Canvas(bgBitmap);

				float borderWidth = bgBitmap.getWidth();
				float borderHeight = bgBitmap.getHeight();
				Bitmap bgcell = null;
				if (cacheBackPictures != null && !cacheBackPictures.equals("")) {
					AssetManager assetManager = mContext.getAssets();
					InputStream is = null;
					try {
						if (cacheBackPictures.contains("/.FotoShakeRes"))
							is = new FileInputStream(cacheBackPictures);
						else
							is = assetManager.open(cacheBackPictures);
						bgcell = BitmapFactory.decodeStream(is);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (bgcell != null) {
					// Tile counts along each axis. For example, a 100 px tile on a 720 px width
					// gives ceil(819/100) = 9 columns, covering 900 px.
					int count = (int) Math.ceil((((float) bgcell.getWidth())
							+ borderWidth - 1)
							/ ((float) bgcell.getWidth()));
					int counth = (int) Math.ceil((((float) bgcell.getHeight())
							+ borderHeight - 1)
							/ ((float) bgcell.getHeight()));
					for (int idx = 0; idx < count; idx++) {
						for (int idy = 0; idy < counth; idy++) {
							resCanvas.drawBitmap(bgcell, (float) idx
									* bgcell.getWidth(), (float) idy
									* bgcell.getHeight(), null);
						}
					}
				} else {
					// No picture to tile: fill the whole bitmap with the last colour.
					Paint paint = new Paint();
					paint.setColor(cacheBackColor);
					RectF rect = new RectF(0, 0, borderWidth, borderHeight);
					resCanvas.drawRect(rect, paint);
				}

				// 载入边框图片素材
				resCanvas.setDrawFilter(pfd);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(true);
				// With DST_ATOP over the opaque background, each drawn pixel keeps the background
				// colour but takes the border piece's alpha, within the bounds of the piece being
				// drawn.
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.DST_ATOP));
				// Each border number has its own asset folder holding a top-left corner, a top
				// strip and a left strip.
				String resource = "background/border/" + index + "/";
				Bitmap cornerBitmapOrigin = getBitmapFromAsset(resource
						+ "lt.png");
				Bitmap topBitmapOrigin = getBitmapFromAsset(resource + "t.png");
				Bitmap leftBitmapOrigin = getBitmapFromAsset(resource + "l.png");

				Matrix scaleMatrix = new Matrix();
				// On-screen pieces are drawn at 0.8 scale; the full-size export uses 1.0 and the
				// icon export 0.2.
				scaleMatrix.postScale(0.8f, 0.8f);
				Bitmap cornerBitmap = Bitmap.createBitmap(cornerBitmapOrigin,
						0, 0, cornerBitmapOrigin.getWidth(),
						cornerBitmapOrigin.getHeight(), scaleMatrix, true);
				releaseBitmap(cornerBitmapOrigin);

				Bitmap topBitmap = Bitmap.createBitmap(topBitmapOrigin, 0, 0,
						topBitmapOrigin.getWidth(),
						topBitmapOrigin.getHeight(), scaleMatrix, true);
				releaseBitmap(topBitmapOrigin);
				Bitmap leftBitmap = Bitmap.createBitmap(leftBitmapOrigin, 0, 0,
						leftBitmapOrigin.getWidth(),
						leftBitmapOrigin.getHeight(), scaleMatrix, true);
				releaseBitmap(leftBitmapOrigin);

				Matrix cMatrix = new Matrix();
				// cMatrix keeps adding 90-degree turns about the same centre. The three copies are
				// the top-left corner turned 90, 180 and 270 degrees, giving the top-right,
				// bottom-right and bottom-left corners.
				cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
						((float) cornerBitmap.getHeight()) / 2);
				Bitmap cornerBitmap2 = Bitmap.createBitmap(cornerBitmap, 0, 0,
						cornerBitmap.getWidth(), cornerBitmap.getHeight(),
						cMatrix, true);
				cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
						((float) cornerBitmap.getHeight()) / 2);
				Bitmap cornerBitmap3 = Bitmap.createBitmap(cornerBitmap, 0, 0,
						cornerBitmap.getWidth(), cornerBitmap.getHeight(),
						cMatrix, true);
				cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
						((float) cornerBitmap.getHeight()) / 2);
				Bitmap cornerBitmap4 = Bitmap.createBitmap(cornerBitmap, 0, 0,
						cornerBitmap.getWidth(), cornerBitmap.getHeight(),
						cMatrix, true);
				Matrix rMatrix = new Matrix();
				// The right strip is the left strip turned 180 degrees about its centre.
				rMatrix.postRotate(180, ((float) leftBitmap.getWidth()) / 2,
						((float) leftBitmap.getHeight()) / 2);
				Bitmap rightBitmap = Bitmap.createBitmap(leftBitmap, 0, 0,
						leftBitmap.getWidth(), leftBitmap.getHeight(), rMatrix,
						true);
				Matrix bMatrix = new Matrix();
				bMatrix.postRotate(180, ((float) topBitmap.getWidth()) / 2,
						((float) topBitmap.getHeight()) / 2);
				Bitmap bottomBitmap = Bitmap.createBitmap(topBitmap, 0, 0,
						topBitmap.getWidth(), topBitmap.getHeight(), rMatrix,
						true);

				Paint shadowp = new Paint();
				shadowp.setAntiAlias(true);
				shadowp.setFilterBitmap(true);
				shadowp.setDither(true);
				// OUTER blur of radius 1 gives a one-pixel halo. extractAlpha returns that alpha
				// mask plus, in offsetXY, where the mask sits relative to the piece, and copy
				// makes it a mutable ARGB bitmap.
				BlurMaskFilter bmFilter = new BlurMaskFilter(1,
						BlurMaskFilter.Blur.OUTER);
				Paint shadowpaint = new Paint();
				shadowpaint.setMaskFilter(bmFilter);
				int[] offsetXY = new int[2];

				Bitmap cornershadowBitmap = cornerBitmap.extractAlpha(
						shadowpaint, offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				// setPremultiplied exists only from API 19, hence the version check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !cornershadowBitmap.isPremultiplied())
					cornershadowBitmap.setPremultiplied(true);
				// Two saves, but this block restores only once; the final restore after the left
				// strip balances the first save.
				resCanvas.save();
				resCanvas.save();
				resCanvas.drawBitmap(cornerBitmap, new Matrix(), paint);
				// The source rect is inset by the blur offset, so the shadow lines up with the
				// piece drawn in the same place. For example, offset -2 on a 54 px mask gives
				// source (2,2)-(52,52) for a 50 px piece.
				resCanvas.drawBitmap(cornershadowBitmap, new Rect(
						-offsetXY[0],
						-offsetXY[1],
						cornershadowBitmap.getWidth() + offsetXY[0],
						cornershadowBitmap.getHeight() + offsetXY[1]),
						new RectF(0, 0, cornerBitmap.getWidth() + 0,
								+0 + cornerBitmap.getHeight()), shadowp);
				resCanvas.restore();

				releaseBitmap(cornershadowBitmap);
				// ==========处理上边========
				int topuWidth = topBitmap.getWidth();
				// Top span between the two corners is split into whole tiles, each stretched to
				// fit. For example, 720 width with 60 px corners leaves 600; an 80 px tile gives
				// ceil(7.5) = 8 tiles of 75 px each.
				float toptotalWidth = borderWidth - cornerBitmap2.getWidth() * 2;
				int topnum = (int) Math.ceil(toptotalWidth / topuWidth);
				float toptrueWidth = toptotalWidth / topnum;
				Bitmap toptempBitmap = topBitmap.extractAlpha(shadowpaint,
						offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !toptempBitmap.isPremultiplied())
					toptempBitmap.setPremultiplied(true);
				// Each tile is drawn in its own save/restore, so translations do not build up from
				// one tile to the next.
				for (int i = 0; i < topnum; i++) {
					resCanvas.save();
					resCanvas.translate(0 + cornerBitmap2.getWidth() + i
							* toptrueWidth, 0);
					resCanvas.drawBitmap(topBitmap, null, new RectF(0, 0,
							toptrueWidth, topBitmap.getHeight()), paint);
					resCanvas.drawBitmap(toptempBitmap, new Rect(
							-offsetXY[0],
							-offsetXY[1],
							toptempBitmap.getWidth() + offsetXY[0],
							toptempBitmap.getHeight() + offsetXY[1]),
							new RectF(0, 0, toptrueWidth, topBitmap.getHeight()),
							shadowp);
					resCanvas.restore();
				}
				releaseBitmap(toptempBitmap);
				// =========处理右上角
				Bitmap cornershadowBitmap2 = cornerBitmap2.extractAlpha(
						shadowpaint, offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !cornershadowBitmap2.isPremultiplied())
					cornershadowBitmap2.setPremultiplied(true);
				resCanvas.save();
				// The top-right corner sits flush with the right edge at the top.
				resCanvas.translate(
						0 + borderWidth - cornerBitmap2.getWidth(), 0);
				resCanvas.drawBitmap(cornerBitmap2, new Matrix(), paint);
				resCanvas
						.drawBitmap(
								cornershadowBitmap2,
								new Rect(
										-offsetXY[0],
										-offsetXY[1],
										cornershadowBitmap2.getWidth()
												+ offsetXY[0],
										cornershadowBitmap2.getHeight()
												+ offsetXY[1]),
								new RectF(0, 0, cornerBitmap2.getWidth(),
										0 + cornerBitmap2.getHeight()),
								shadowp);
				resCanvas.restore();

				releaseBitmap(cornershadowBitmap2);
				// =========处理右边
				int rightuHeight = rightBitmap.getHeight();
				// Right span is the height minus two corner sizes, tiled the same way as the top.
				float righttotalHeight = borderHeight
						- cornerBitmap2.getWidth() * 2;
				int rightnum = (int) Math.ceil(righttotalHeight
						/ rightuHeight);
				float righttrueHeight = righttotalHeight / rightnum;
				Bitmap righttempBitmap = rightBitmap.extractAlpha(shadowpaint,
						offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !righttempBitmap.isPremultiplied())
					righttempBitmap.setPremultiplied(true);
				for (int i = 0; i < rightnum; i++) {
					resCanvas.save();
					// Right strip tiles sit against the right edge, starting just below the top
					// corner.
					resCanvas.translate(0 + borderWidth
							- rightBitmap.getWidth(), 0
							+ cornerBitmap.getHeight() + i * righttrueHeight);
					resCanvas.drawBitmap(rightBitmap, null, new RectF(0, 0,
							rightBitmap.getWidth(), righttrueHeight), paint);
					resCanvas.drawBitmap(righttempBitmap, new Rect(
							-offsetXY[0],
							-offsetXY[1],
							righttempBitmap.getWidth() + offsetXY[0],
							righttempBitmap.getHeight() + offsetXY[1]),
							new RectF(0, 0, rightBitmap.getWidth(),
									righttrueHeight), shadowp);
					resCanvas.restore();
				}
				releaseBitmap(righttempBitmap);
				// =======处理右下角

				Bitmap cornershadowBitmap3 = cornerBitmap3.extractAlpha(
						shadowpaint, offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !cornershadowBitmap3.isPremultiplied())
					cornershadowBitmap3.setPremultiplied(true);
				resCanvas.save();
				// The bottom-right corner sits flush with the right and bottom edges.
				resCanvas.translate(0 + borderWidth - cornerBitmap3.getWidth(),
						0 + borderHeight - cornerBitmap3.getHeight());
				resCanvas.drawBitmap(cornerBitmap3, new Matrix(), paint);
				resCanvas
						.drawBitmap(
								cornershadowBitmap3,
								new Rect(
										-offsetXY[0],
										-offsetXY[1],
										cornershadowBitmap3.getWidth()
												+ offsetXY[0],
										cornershadowBitmap3.getHeight()
												+ offsetXY[1]),
								new RectF(0, 0, cornerBitmap3.getWidth(),
										+0 + cornerBitmap3.getHeight()),
								shadowp);
				resCanvas.restore();

				releaseBitmap(cornershadowBitmap3);
				// ==========处理底边
				Bitmap bottomtempBitmap = bottomBitmap.extractAlpha(shadowpaint,
						offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !bottomtempBitmap.isPremultiplied())
					bottomtempBitmap.setPremultiplied(true);
				// The bottom spans the same width as the top, so it reuses topnum and
				// toptrueWidth.
				for (int i = 0; i < topnum; i++) {
					resCanvas.save();
					resCanvas.translate(0 + cornerBitmap3.getWidth() + i
							* toptrueWidth, 0 + borderHeight
							- bottomBitmap.getHeight());
					resCanvas.drawBitmap(bottomBitmap, null, new RectF(0, 0,
							toptrueWidth, bottomBitmap.getHeight()), paint);
					resCanvas.drawBitmap(bottomtempBitmap, new Rect(
							-offsetXY[0],
							-offsetXY[1],
							bottomtempBitmap.getWidth() + offsetXY[0],
							bottomtempBitmap.getHeight() + offsetXY[1]),
							new RectF(0, 0, toptrueWidth, bottomBitmap
									.getHeight()), shadowp);
					resCanvas.restore();
				}
				releaseBitmap(bottomtempBitmap);
				// =========处理左下角

				Bitmap cornershadowBitmap4 = cornerBitmap4.extractAlpha(
						shadowpaint, offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !cornershadowBitmap4.isPremultiplied())
					cornershadowBitmap4.setPremultiplied(true);
				resCanvas.save();
				// The bottom-left corner sits at the left edge, one corner height above the
				// bottom.
				resCanvas.translate(0, 0 + borderHeight - cornerBitmap.getHeight());
				resCanvas.drawBitmap(cornerBitmap4, new Matrix(), paint);
				resCanvas
						.drawBitmap(
								cornershadowBitmap4,
								new Rect(
										-offsetXY[0],
										-offsetXY[1],
										cornershadowBitmap4.getWidth()
												+ offsetXY[0],
										cornershadowBitmap4.getHeight()
												+ offsetXY[1]),
								new RectF(0, 0, cornerBitmap4.getWidth(),
										+0 + cornerBitmap4.getHeight()),
								shadowp);
				resCanvas.restore();

				releaseBitmap(cornershadowBitmap4);

				// =======处理左边
				Bitmap lefttempBitmap = leftBitmap.extractAlpha(shadowpaint,
						offsetXY).copy(
						bgBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
								: bgBitmap.getConfig(), true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& !lefttempBitmap.isPremultiplied())
					lefttempBitmap.setPremultiplied(true);
				// The left column reuses the right side's tile count and height.
				for (int i = 0; i < rightnum; i++) {
					resCanvas.save();
					resCanvas.translate(0, 0
							+ cornerBitmap.getHeight() + i * righttrueHeight);
					resCanvas.drawBitmap(leftBitmap, null, new RectF(0, 0,
							leftBitmap.getWidth(), righttrueHeight), paint);
					resCanvas.drawBitmap(lefttempBitmap, new Rect(
							-offsetXY[0],
							-offsetXY[1],
							righttempBitmap.getWidth() + offsetXY[0],
							righttempBitmap.getHeight() + offsetXY[1]),
							new RectF(0, 0, leftBitmap.getWidth(),
									righttrueHeight), shadowp);
					resCanvas.restore();
				}

				// Balances the first of the two saves made before the top-left corner.
				resCanvas.restore();

				// The composed bitmap replaces the background, so the border pieces surround the
				// cells placed by resetLayout below.
				setBackgroundDrawable(new BitmapDrawable(bgBitmap));
			}
			resetLayout();
		}
		// The grandparent is redrawn so the new background shows at once.
		if (getParent() != null)
			((View) getParent().getParent()).invalidate();
	}

	@Override
	protected void onDraw(Canvas cv) {
		super.onDraw(cv);
	}

	// Paint是绘制2D 图形, 图像文本的画笔属性集合
	private void setPaintAtrr() {
		// Resets paint and layout defaults. The gap is 8dp, and both the gap and corner limits are
		// 16dp, so at density 2.0 the gap is 16 px.
		if (mPaint == null)
			mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		maxPaintWidth = DisplaySupport.dipToPx(mContext, 16);
		maxPaintCorner = DisplaySupport.dipToPx(mContext, 16);
		paintWidth = DisplaySupport.dipToPx(mContext, 8);
		paddingLeft = 4;
		paddingRight = 4;
		paddingTop = 4;
		paddingBottom = 4;
		corner = 0;
		mPaint.setStrokeWidth(paintWidth);
	}

	/**
	 * Deep copy through Java serialization. FrameData and everything it refers to must be
	 * Serializable, or writeObject throws.
	 */
	public FrameData deepcopy(FrameData src) throws IOException,
			ClassNotFoundException {
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteout);
		out.writeObject(src);
		ByteArrayInputStream bytein = new ByteArrayInputStream(
				byteout.toByteArray());
		ObjectInputStream in = new ObjectInputStream(bytein);
		FrameData dest = (FrameData) in.readObject();
		return dest;
	}

	/**
	 * Drops all cell views and rebuilds them from the current frame, compacting bitmapList.
	 */
	public void resetViewContent() {
		this.removeAllViews();
		initialView(mContext, false);
	}

	/**
	 * Builds one cell view per frame rectangle from boundary percentages. When bInitLoad is false,
	 * bitmapList is first compacted to match the cell count.
	 */
	private void initialView(Context context, boolean bInitLoad) {
		selectedId = "";
		List<FrameRects> rectList = frame.getRectList();
		List<Boundaries> boundList = frame.getBoundarList();
		int picSize = rectList.size();
		this.curFrameSize = picSize;
		// Removes null slots so images move forward, then pads with nulls up to the cell count.
		// For example [A,null,B] with 4 rectangles becomes [A,B,null,null]; [A,null,B,C] with 2
		// becomes [A,B,C] with no padding.
		if (!bInitLoad) {
			int i = 0;
			while (i < bitmapList.size()) {
				if (bitmapList.get(i) == null) {
					bitmapList.remove(i);
				} else {
					i++;
				}
			}
			for (int j = i; j < picSize; j++) {
				bitmapList.add(null);
			}
		}

		if (stapviewContainer == null)
			stapviewContainer = new ArrayList<STapViewForPro>();
		else
			stapviewContainer.clear();
		for (int j = 0; j < picSize; j++) {
			FrameRects rect = rectList.get(j);
			float left;
			float right;
			float top;
			float bottom;
			// Edges are the split percentage times the span. Outer edges (0 or 1) are inset by the
			// full gap and inner ones by half. For example, width 720, gap 16, split 0.5 puts the
			// left cell's right edge at 352 and the right cell's left edge at 368.
			int boundaryWidth = displayWidth - laceWidth;
			int boundaryHeight = displayHeight - laceWidth;
			if (boundList.get(rect.leftId).splitPercent == 0
					|| boundList.get(rect.leftId).splitPercent == 1) {
				left = boundaryWidth
						* boundList.get(rect.leftId).splitPercent + paintWidth;
			} else {
				left = boundaryWidth
						* boundList.get(rect.leftId).splitPercent + paintWidth
						/ 2;
			}
			if (boundList.get(rect.rightId).splitPercent == 0
					|| boundList.get(rect.rightId).splitPercent == 1) {
				right = boundaryWidth
						* boundList.get(rect.rightId).splitPercent - paintWidth;
			} else {
				right = boundaryWidth
						* boundList.get(rect.rightId).splitPercent - paintWidth
						/ 2;
			}
			if (boundList.get(rect.topId).splitPercent == 0
					|| boundList.get(rect.topId).splitPercent == 1) {
				top = boundaryHeight
						* boundList.get(rect.topId).splitPercent + paintWidth;
			} else {
				top = boundaryHeight
						* boundList.get(rect.topId).splitPercent + paintWidth
						/ 2;
			}
			if (boundList.get(rect.bottomId).splitPercent == 0
					|| boundList.get(rect.bottomId).splitPercent == 1) {
				bottom = boundaryHeight
						* boundList.get(rect.bottomId).splitPercent
						- paintWidth;
			} else {
				bottom = boundaryHeight
						* boundList.get(rect.bottomId).splitPercent
						- paintWidth / 2;
			}
			// With a border, the span is already smaller by laceWidth, and the shift by half of it
			// (integer division) centres the cells inside the border.
			if (laceWidth > 0) {
				left += laceWidth / 2;
				right += laceWidth / 2;
				top += laceWidth / 2;
				bottom += laceWidth / 2;
			}
			// Edges are truncated to whole pixels here.
			Rect rr = new Rect((int) left, (int) top, (int) right, (int) bottom);
			MyAbsoluteLayout.LayoutParams paramsView = new MyAbsoluteLayout.LayoutParams(
					rr.width(), rr.height(), rr.left, rr.top);
			STapViewForPro stapView;
			List<PointF> points = new ArrayList<PointF>();

			// Only the first cell is built with the last flag true, and only when the activity's
			// bFirstSetup is false.
			if (!((PhotoShakeProEditorActivity) mContext).bFirstSetup && j == 0) {
				stapView = new STapViewForPro(mContext, null,
						R.drawable.rotate, points, rr, this, bInitLoad, true);
			} else
				stapView = new STapViewForPro(mContext, null,
						R.drawable.rotate, points, rr, this, bInitLoad, false);
			this.addView(stapView, paramsView);
			// The tag encodes the index, and the drag and selection code recover it with mod
			// 20000.
			stapView.setTag(j + 20000);
			stapviewContainer.add(stapView);
		}
	}

	/**
	 * Re-lays out the existing cells with the same edge formula as initialView, after the gap or
	 * border width changes. It stores each new borderRect for the drag hit tests and re-centres
	 * the cell content. It indexes rectList by cell count, so the cells must match the current
	 * frame.
	 */
	public void resetLayout() {
		List<FrameRects> rectList = frame.getRectList();
		List<Boundaries> boundList = frame.getBoundarList();
		int picSize = stapviewContainer.size();
		for (int i = 0; i < picSize; i++) {
			FrameRects rect = rectList.get(i);
			int boundaryWidth = displayWidth - laceWidth;
			int boundaryHeight = displayHeight - laceWidth;
			float left;
			float right;
			float top;
			float bottom;

			if (boundList.get(rect.leftId).splitPercent == 0
					|| boundList.get(rect.leftId).splitPercent == 1) {
				left = boundaryWidth
						* boundList.get(rect.leftId).splitPercent + paintWidth;
			} else {
				left = boundaryWidth
						* boundList.get(rect.leftId).splitPercent + paintWidth
						/ 2;
			}
			if (boundList.get(rect.rightId).splitPercent == 0
					|| boundList.get(rect.rightId).splitPercent == 1) {
				right = boundaryWidth
						* boundList.get(rect.rightId).splitPercent - paintWidth;
			} else {
				right = boundaryWidth
						* boundList.get(rect.rightId).splitPercent - paintWidth
						/ 2;
			}
			if (boundList.get(rect.topId).splitPercent == 0
					|| boundList.get(rect.topId).splitPercent == 1) {
				top = boundaryHeight
						* boundList.get(rect.topId).splitPercent + paintWidth;
			} else {
				top = boundaryHeight
						* boundList.get(rect.topId).splitPercent + paintWidth
						/ 2;
			}
			if (boundList.get(rect.bottomId).splitPercent == 0
					|| boundList.get(rect.bottomId).splitPercent == 1) {
				bottom = boundaryHeight
						* boundList.get(rect.bottomId).splitPercent
						- paintWidth;
			} else {
				bottom = boundaryHeight
						* boundList.get(rect.bottomId).splitPercent
						- paintWidth / 2;
			}
			if (laceWidth > 0) {
				left += laceWidth / 2;
				right += laceWidth / 2;
				top += laceWidth / 2;
				bottom += laceWidth / 2;
			}
			Rect rr = new Rect((int) left, (int) top, (int) right, (int) bottom);

			STapViewForPro view = stapviewContainer.get(i);

			MyAbsoluteLayout.LayoutParams paramsView = new MyAbsoluteLayout.LayoutParams(
					rr.width(), rr.height(), rr.left, rr.top);
			view.borderRect = rr;
			// Half the change in size re-centres the content. For example, a new width of 300
			// against mFrameWidth 280 moves it 10 px.
			float offSetX = (rr.width() - view.mFrameWidth) / 2.0f;
			float offSetY = (rr.height() - view.mFrameHeight) / 2.0f;
			view.moveControlView(offSetX, offSetY);
			view.setLayoutParams(paramsView);
		}
		invalidate();
	}

	/**
	 * Keeps the cell views and has each one reload its picture for its index, as after a swap.
	 */
	public void resetViewContentWithoutReCreate() {
		int picSize = stapviewContainer.size();
		for (int i = 0; i < picSize; i++) {
			STapViewForPro view = stapviewContainer.get(i);
			view.setFileAndLoadPicture(i);
			view.invalidate();
		}
	}

	public void refreshLayout() {
		int picSize = stapviewContainer.size();
		for (int i = 0; i < picSize; i++) {
			STapViewForPro view = stapviewContainer.get(i);
			view.invalidate();
		}
	}

	/**
	 * Move mode: each cell handles its own touches. The cast needs every child to be an
	 * STapViewForPro.
	 */
	public void setMoveListener() {
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setOnTouchListener(
					(STapViewForPro) this.getChildAt(i));
		}
	}

	/**
	 * Returns null while no cells exist; an index outside the list throws.
	 */
	public STapViewForPro getElement(int index) {
		if (this.stapviewContainer != null && stapviewContainer.size() > 0)
			return stapviewContainer.get(index);
		return null;
	}

	/**
	 * Shows the rotate button and selection mark on the cell named by currentId and hides them on
	 * the previously selected one. currentId is taken mod 10000 and selectedId mod 20000; both
	 * give the same index for tags 20000 to 29999, for example 20003 gives 3. This method reads
	 * selectedId but does not write it.
	 */
	public void setRotateBtnStatus(String currentId) {
		int curSelIndex = Integer.parseInt(currentId) % 10000;
		// 非第一次
		if (selectedId != null && !selectedId.trim().equals("")) {
			int selIndex = Integer.parseInt(selectedId) % 20000;
			if (curSelIndex == selIndex) {
				if (!stapviewContainer.get(selIndex).getSelecte()) {
					stapviewContainer.get(selIndex).rotateBtn
							.setVisibility(View.VISIBLE);
					stapviewContainer.get(selIndex).rotateBtn.setEnabled(true);
					stapviewContainer.get(selIndex).bringToFront();
					stapviewContainer.get(selIndex).rotateBtn.bringToFront();
					stapviewContainer.get(selIndex).selectImg
							.setVisibility(View.VISIBLE);
					stapviewContainer.get(selIndex).selectImg.bringToFront();
					stapviewContainer.get(selIndex).setSelecte(true);
				}
			} else {
				stapviewContainer.get(curSelIndex).rotateBtn
						.setVisibility(View.VISIBLE);
				stapviewContainer.get(curSelIndex).rotateBtn.setEnabled(true);
				stapviewContainer.get(curSelIndex).bringToFront();
				stapviewContainer.get(curSelIndex).rotateBtn.bringToFront();
				stapviewContainer.get(curSelIndex).selectImg
						.setVisibility(View.VISIBLE);
				stapviewContainer.get(curSelIndex).selectImg.bringToFront();
				stapviewContainer.get(curSelIndex).setSelecte(true);
				stapviewContainer.get(selIndex).rotateBtn
						.setVisibility(View.GONE);
				stapviewContainer.get(selIndex).rotateBtn.setEnabled(false);
				stapviewContainer.get(selIndex).selectImg
						.setVisibility(View.GONE);
				stapviewContainer.get(selIndex).setSelecte(false);
			}
		} else {
			stapviewContainer.get(curSelIndex).rotateBtn
					.setVisibility(View.VISIBLE);
			stapviewContainer.get(curSelIndex).rotateBtn.setEnabled(true);
			stapviewContainer.get(curSelIndex).bringToFront();
			stapviewContainer.get(curSelIndex).rotateBtn.bringToFront();
			stapviewContainer.get(curSelIndex).selectImg
					.setVisibility(View.VISIBLE);
			stapviewContainer.get(curSelIndex).selectImg.bringToFront();
			stapviewContainer.get(curSelIndex).setSelecte(true);
		}
	}

	/**
	 * Same selection switch as setRotateBtnStatus, but the new cell is only brought to front and
	 * flagged as selected, without showing its rotate button or mark. The previous cell's controls
	 * are still hidden.
	 */
	public void setRotateBtnStatush(String currentId) {
		int curSelIndex = Integer.parseInt(currentId) % 10000;
		// 非第一次
		if (selectedId != null && !selectedId.trim().equals("")) {
			int selIndex = Integer.parseInt(selectedId) % 20000;
			if (curSelIndex == selIndex) {
				if (!stapviewContainer.get(selIndex).getSelecte()) {
					stapviewContainer.get(selIndex).bringToFront();
					stapviewContainer.get(selIndex).setSelecte(true);
				}
			} else {
				stapviewContainer.get(curSelIndex).bringToFront();
				stapviewContainer.get(curSelIndex).setSelecte(true);
				stapviewContainer.get(selIndex).rotateBtn
						.setVisibility(View.GONE);
				stapviewContainer.get(selIndex).rotateBtn.setEnabled(false);
				stapviewContainer.get(selIndex).selectImg
						.setVisibility(View.GONE);
				stapviewContainer.get(selIndex).setSelecte(false);
			}
		} else {
			stapviewContainer.get(curSelIndex).bringToFront();
			stapviewContainer.get(curSelIndex).setSelecte(true);
		}
	}

	public void frameChangeStart() {

	}

	public void frameChangeFinished() {

	}

	public int getElementCount() {
		return stapviewContainer.size();
	}

	/**
	 * Disposes the old image for this slot before storing the new one, so the old CustomBitmap
	 * must not be used afterwards.
	 */
	public void setViewBitmap(int index, CustomBitmap cBitmap) {
		CustomBitmap originBitmap = bitmapList.get(index);
		if (originBitmap != null) {
			originBitmap.dispose();
			System.gc();
		}
		bitmapList.set(index, cBitmap);
	}

	public CustomBitmap getViewBitmap(int index) {
		return bitmapList.get(index);
	}

	/**
	 * The selected flag doubles as the hover highlight during drags.
	 */
	public void changeBg(int index, boolean isSelect) {
		STapViewForPro tap = getChild(index);
		tap.setSelecte(isSelect);
	}

	/**
	 * Returns null for an index past the last cell instead of throwing.
	 */
	public STapViewForPro getChild(int index) {
		return index < stapviewContainer.size() ? stapviewContainer.get(index)
				: null;
	}

	/**
	 * Swaps the two images in bitmapList, then each cell reloads the image now held at its own
	 * index.
	 */
	public void swap(int indexA, int indexB) {
		STapViewForPro stapView1 = stapviewContainer.get(indexA);
		STapViewForPro stapView2 = stapviewContainer.get(indexB);
		Collections.swap(bitmapList, indexA, indexB);
		stapView1.setFileAndLoadPicture(indexA);
		stapView2.setFileAndLoadPicture(indexB);
	}

	/**
	 * Edit mode turns on dragging and routes every cell's touches to the hosting activity, which
	 * must be an OnTouchListener. Move mode turns dragging off, clears selection and gives touches
	 * back to the cells.
	 */
	public void setEditType(boolean bEdit) {
		if (bEdit) {
			this.type = STapViewManageView.TYPE_EDIT;
			mDragController.setDragable(true);
			setEditListener((View.OnTouchListener) mContext);
		} else {
			this.type = STapViewManageView.TYPE_MOVE;
			mDragController.setDragable(false);
			removeAllSelect();
			setMoveListener();
		}
		invalidate();
	}

	/**
	 * editIndex changes only when a cell is selected; otherwise it keeps its earlier value. All
	 * visible selection controls are then cleared, and selection is reset.
	 */
	public void setEditListener(OnTouchListener mListener) {
		if (selectedId != null && !selectedId.equals("")) {
			editIndex = Integer.parseInt(selectedId) % 20000;
		}
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setOnTouchListener(mListener);
			this.getChild(i).rotateBtn.setVisibility(View.GONE);
			this.getChild(i).selectImg.setVisibility(View.GONE);
			this.getChild(i).setSelecte(false);
			if (i == editIndex) {
				this.getChild(i).bEditSelected = true;
			}
		}
		lastIndex = -1;
		selectedId = "";
	}

	/**
	 * Clears every cell's controls, the selection and the edit flags, and ends any hover
	 * highlight.
	 */
	public void removeAllSelect() {
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChild(i).rotateBtn.setVisibility(View.GONE);
			this.getChild(i).selectImg.setVisibility(View.GONE);
			this.getChild(i).setSelecte(false);
			this.getChild(i).bEditSelected = false;
		}
		lastIndex = -1;
		selectedId = "";
	}

	/**
	 * Parses a JSON array of objects with "imagepath" and "matrix info" strings. An empty path
	 * adds a null slot; any other path adds a CustomBitmap with no bitmap yet. selImageIndex is
	 * reset for each object, so every entry gets 0. Any parse error stops parsing and the entries
	 * read so far are returned.
	 */
	public List<CustomBitmap> getCustomBitmapList(String strInfo) {
		List<CustomBitmap> resList = new ArrayList<CustomBitmap>();
		if (strInfo != null && !strInfo.equals("")) {
			JsonReader mReader = new JsonReader(new StringReader(strInfo));
			try {
				mReader.beginArray();
				while (mReader.hasNext()) {
					int selImageIndex = 0;
					mReader.beginObject();
					String bitmapPath = new String();
					String matrixInfo = new String();
					while (mReader.hasNext()) {
						String name = mReader.nextName();
						if (name.equals("imagepath")) {
							bitmapPath = mReader.nextString();
						} else if (name.equals("matrix info")) {
							matrixInfo = mReader.nextString();
						}
					}
					if (bitmapPath.equals("")) {
						resList.add(null);
					} else {
						Bitmap tempBitmap = null;
						float[] matrixValues = new float[9];
						if (!matrixInfo.equals("") && matrixInfo.length() > 0) {
							// The matrix text is split on commas and the brackets removed. For
							// example "[1.0, 0.0]" gives 1.0 and 0.0. Up to nine values fill the
							// 3x3 array, and missing ones stay 0.
							String[] values = matrixInfo.split(",");
							for (int m = 0; m < values.length; m++) {
								values[m] = values[m].replace('[', ' ');
								values[m] = values[m].replace(']', ' ');
								values[m] = values[m].trim();
								matrixValues[m] = Float.parseFloat(values[m]);
							}
						}

						resList.add(new CustomBitmap(tempBitmap, 1,
								selImageIndex, bitmapPath, matrixValues));
					}
					selImageIndex++;
					mReader.endObject();
				}
				mReader.endArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resList;
	}

	/** 获取图片背景 **/
	private void createBackgroundBitmap(Bitmap bgBitmap) {
		// Draws the full export into bgBitmap: colour fill or tiled picture, then the border
		// pieces at their asset size, then each cell's picture scaled to the export width.
		int borderWidth = bgBitmap.getWidth();
		int borderHeight = bgBitmap.getHeight();
		Canvas resCanvas = new Canvas(bgBitmap);
		resCanvas.setDrawFilter(pfd);
		// colorId -999999 means a picture background was chosen with setPicture.
		if (colorId != -999999) { // 颜色背景
			Paint paint = new Paint();
			paint.setColor(colorId);
			resCanvas.drawRect(new Rect(0, 0, borderWidth, borderHeight), paint);
		} else {
			AssetManager assetManager = mContext.getAssets();
			InputStream is = null;
			try {
				if (cacheBackPictures.contains("/.FotoShakeRes"))
					is = new FileInputStream(cacheBackPictures);
				else {
					is = assetManager.open(cacheBackPictures);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			BitmapDrawable drawable = new BitmapDrawable(
					BitmapFactory.decodeStream(is));
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			drawable.setTileModeX(Shader.TileMode.REPEAT);
			drawable.setTileModeY(Shader.TileMode.REPEAT);
			// Tiling is bounded to the whole export bitmap, so the picture repeats across it.
			drawable.setBounds(new Rect(0, 0, borderWidth, borderHeight));
			drawable.draw(resCanvas);
		}
		// Border pieces are drawn only for a real border number; 0 and -1 skip straight to the
		// cells.
		if (lastLaceIndex == -1 || lastLaceIndex == 0) {
			// nothing
		} else {
			resCanvas.setDrawFilter(pfd);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
			String resource = "background/border/" + lastLaceIndex + "/";
			// Unlike setLace, these pieces are used unscaled.
			Bitmap cornerBitmap = getBitmapFromAsset(resource + "lt.png");
			Bitmap topBitmap = getBitmapFromAsset(resource + "t.png");
			Bitmap leftBitmap = getBitmapFromAsset(resource + "l.png");
			Matrix cMatrix = new Matrix();
			cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
					((float) cornerBitmap.getHeight()) / 2);
			Bitmap cornerBitmap2 = Bitmap.createBitmap(cornerBitmap, 0, 0,
					cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix,
					true);
			cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
					((float) cornerBitmap.getHeight()) / 2);
			Bitmap cornerBitmap3 = Bitmap.createBitmap(cornerBitmap, 0, 0,
					cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix,
					true);
			cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
					((float) cornerBitmap.getHeight()) / 2);
			Bitmap cornerBitmap4 = Bitmap.createBitmap(cornerBitmap, 0, 0,
					cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix,
					true);
			Matrix rMatrix = new Matrix();
			rMatrix.postRotate(180, ((float) leftBitmap.getWidth()) / 2,
					((float) leftBitmap.getHeight()) / 2);
			Bitmap rightBitmap = Bitmap.createBitmap(leftBitmap, 0, 0,
					leftBitmap.getWidth(), leftBitmap.getHeight(), rMatrix,
					true);
			Matrix bMatrix = new Matrix();
			bMatrix.postRotate(180, ((float) topBitmap.getWidth()) / 2,
					((float) topBitmap.getHeight()) / 2);
			Bitmap bottomBitmap = Bitmap.createBitmap(topBitmap, 0, 0,
					topBitmap.getWidth(), topBitmap.getHeight(), rMatrix, true);

			Paint shadowp = new Paint();
			shadowp.setAntiAlias(true);
			shadowp.setFilterBitmap(true);
			shadowp.setDither(true);
			BlurMaskFilter bmFilter = new BlurMaskFilter(1,
					BlurMaskFilter.Blur.OUTER);
			Paint shadowpaint = new Paint();
			shadowpaint.setMaskFilter(bmFilter);
			int[] offsetXY = new int[2];

			Bitmap cornershadowBitmap = cornerBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap.isPremultiplied())
				cornershadowBitmap.setPremultiplied(true);

			// As in setLace, the second save is balanced by the restore after the left strip.
			resCanvas.save();
			resCanvas.save();
			resCanvas.drawBitmap(cornerBitmap, new Matrix(), paint);
			resCanvas.drawBitmap(cornershadowBitmap, new Rect(-offsetXY[0],
					-offsetXY[1], cornershadowBitmap.getWidth() + offsetXY[0],
					cornershadowBitmap.getHeight() + offsetXY[1]), new RectF(0,
					0, cornerBitmap.getWidth() + 0, +0
							+ cornerBitmap.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap);
			// ==========处理上边========
			int topuWidth = topBitmap.getWidth();
			float toptotalWidth = borderWidth - cornerBitmap2.getWidth() * 2;
			int topnum = (int) Math.ceil(toptotalWidth / topuWidth);
			float toptrueWidth = toptotalWidth / topnum;
			Bitmap toptempBitmap = topBitmap.extractAlpha(shadowpaint, offsetXY)
					.copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !toptempBitmap.isPremultiplied())
				toptempBitmap.setPremultiplied(true);
			for (int i = 0; i < topnum; i++) {
				resCanvas.save();
				resCanvas.translate(0 + cornerBitmap2.getWidth() + i
						* toptrueWidth, 0);
				resCanvas.drawBitmap(topBitmap, null, new RectF(0, 0,
						toptrueWidth, topBitmap.getHeight()), paint);
				resCanvas.drawBitmap(toptempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], toptempBitmap.getWidth() + offsetXY[0],
						toptempBitmap.getHeight() + offsetXY[1]), new RectF(0,
						0, toptrueWidth, topBitmap.getHeight()), shadowp);
				resCanvas.restore();
			}
			releaseBitmap(toptempBitmap);
			// =========处理右上角
			Bitmap cornershadowBitmap2 = cornerBitmap2.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap2.isPremultiplied())
				cornershadowBitmap2.setPremultiplied(true);
			resCanvas.save();
			resCanvas.translate(0 + borderWidth - cornerBitmap2.getWidth(), 0);
			resCanvas.drawBitmap(cornerBitmap2, new Matrix(), paint);
			resCanvas
					.drawBitmap(
							cornershadowBitmap2,
							new Rect(
									-offsetXY[0],
									-offsetXY[1],
									cornershadowBitmap2.getWidth() + offsetXY[0],
									cornershadowBitmap2.getHeight()
											+ offsetXY[1]),
							new RectF(0, 0, cornerBitmap2.getWidth(), 0
									+ cornerBitmap2.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap2);
			// =========处理右边
			int rightuHeight = rightBitmap.getHeight();
			float righttotalHeight = borderHeight - cornerBitmap2.getWidth()
					* 2;
			int rightnum = (int) Math.ceil(righttotalHeight / rightuHeight);
			float righttrueHeight = righttotalHeight / rightnum;
			Bitmap righttempBitmap = rightBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !righttempBitmap.isPremultiplied())
				righttempBitmap.setPremultiplied(true);
			for (int i = 0; i < rightnum; i++) {
				resCanvas.save();
				resCanvas
						.translate(0 + borderWidth - rightBitmap.getWidth(), 0
								+ cornerBitmap.getHeight() + i
								* righttrueHeight);
				resCanvas.drawBitmap(rightBitmap, null, new RectF(0, 0,
						rightBitmap.getWidth(), righttrueHeight), paint);
				resCanvas.drawBitmap(righttempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], righttempBitmap.getWidth() + offsetXY[0],
						righttempBitmap.getHeight() + offsetXY[1]), new RectF(
						0, 0, rightBitmap.getWidth(), righttrueHeight),
						shadowp);
				resCanvas.restore();
			}
			releaseBitmap(righttempBitmap);
			// =======处理右下角
			Bitmap cornershadowBitmap3 = cornerBitmap3.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap3.isPremultiplied())
				cornershadowBitmap3.setPremultiplied(true);
			resCanvas.save();
			resCanvas.translate(0 + borderWidth - cornerBitmap3.getWidth(), 0
					+ borderHeight - cornerBitmap3.getHeight());
			resCanvas.drawBitmap(cornerBitmap3, new Matrix(), paint);
			resCanvas
					.drawBitmap(
							cornershadowBitmap3,
							new Rect(
									-offsetXY[0],
									-offsetXY[1],
									cornershadowBitmap3.getWidth() + offsetXY[0],
									cornershadowBitmap3.getHeight()
											+ offsetXY[1]),
							new RectF(0, 0, cornerBitmap3.getWidth(), +0
									+ cornerBitmap3.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap3);
			// ==========处理底边
			Bitmap bottomtempBitmap = bottomBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !bottomtempBitmap.isPremultiplied())
				bottomtempBitmap.setPremultiplied(true);
			for (int i = 0; i < topnum; i++) {
				resCanvas.save();
				resCanvas.translate(0 + cornerBitmap3.getWidth() + i
						* toptrueWidth,
						0 + borderHeight - bottomBitmap.getHeight());
				resCanvas.drawBitmap(bottomBitmap, null, new RectF(0, 0,
						toptrueWidth, bottomBitmap.getHeight()), paint);
				resCanvas.drawBitmap(bottomtempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], bottomtempBitmap.getWidth()
								+ offsetXY[0],
						bottomtempBitmap.getHeight() + offsetXY[1]), new RectF(
						0, 0, toptrueWidth, bottomBitmap.getHeight()), shadowp);
				resCanvas.restore();
			}
			releaseBitmap(bottomtempBitmap);
			// =========处理左下角
			Bitmap cornershadowBitmap4 = cornerBitmap4.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap4.isPremultiplied())
				cornershadowBitmap4.setPremultiplied(true);
			resCanvas.save();
			resCanvas.translate(0,
					0 + borderHeight - cornerBitmap.getHeight());
			resCanvas.drawBitmap(cornerBitmap4, new Matrix(), paint);
			resCanvas
					.drawBitmap(
							cornershadowBitmap4,
							new Rect(
									-offsetXY[0],
									-offsetXY[1],
									cornershadowBitmap4.getWidth() + offsetXY[0],
									cornershadowBitmap4.getHeight()
											+ offsetXY[1]),
							new RectF(0, 0, cornerBitmap4.getWidth(), +0
									+ cornerBitmap4.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap4);

			// =======处理左边
			Bitmap lefttempBitmap = leftBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !lefttempBitmap.isPremultiplied())
				lefttempBitmap.setPremultiplied(true);
			for (int i = 0; i < rightnum; i++) {
				resCanvas.save();
				resCanvas.translate(0,
						0 + cornerBitmap.getHeight() + i
								* righttrueHeight);
				resCanvas.drawBitmap(leftBitmap, null, new RectF(0, 0,
						leftBitmap.getWidth(), righttrueHeight), paint);
				resCanvas.drawBitmap(lefttempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], righttempBitmap.getWidth() + offsetXY[0],
						righttempBitmap.getHeight() + offsetXY[1]), new RectF(
						0, 0, leftBitmap.getWidth(), righttrueHeight), shadowp);
				resCanvas.restore();
			}
			resCanvas.restore();

		}
		// Ratio of export width to on-screen width, used to scale each cell's picture. For
		// example, 640 / 360 is about 1.78.
		float ssf = ((float) bgBitmap.getWidth()) / this.frameWidth;
		// 处理子view 图片
		for (int i = 0; i < this.getChildCount(); i++) {
			STapViewForPro tapview = getChild(i);
			tapview.createResultPic(ssf, resCanvas);
		}
		System.gc();
	}

	/**
	 * Same composition as createBackgroundBitmap for the small icon, with border pieces scaled to
	 * 0.2.
	 */
	private void createIconBackgroundBitmap(Bitmap bgBitmap) {
		int borderWidth = bgBitmap.getWidth();
		int borderHeight = bgBitmap.getHeight();
		Canvas resCanvas = new Canvas(bgBitmap);
		resCanvas.setDrawFilter(pfd);
		if (colorId != -999999) { // 颜色背景
			Paint paint = new Paint();
			paint.setColor(colorId);
			resCanvas.drawRect(new Rect(0, 0, borderWidth, borderHeight), paint);
		} else {
			AssetManager assetManager = mContext.getAssets();
			InputStream is = null;
			try {
				if (cacheBackPictures.contains("/.FotoShakeRes"))
					is = new FileInputStream(cacheBackPictures);
				else {
					is = assetManager.open(cacheBackPictures);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			BitmapDrawable drawable = new BitmapDrawable(
					BitmapFactory.decodeStream(is));
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			drawable.setTileModeX(Shader.TileMode.REPEAT);
			drawable.setTileModeY(Shader.TileMode.REPEAT);
			drawable.setBounds(new Rect(0, 0, borderWidth, borderHeight));
			drawable.draw(resCanvas);
		}
		if (lastLaceIndex == -1 || lastLaceIndex == 0) {
			// nothing
		} else {
			resCanvas.setDrawFilter(pfd);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
			String resource = "background/border/" + lastLaceIndex + "/";
			Bitmap cornerBitmapOrigin = getBitmapFromAsset(resource + "lt.png");
			Bitmap topBitmapOrigin = getBitmapFromAsset(resource + "t.png");
			Bitmap leftBitmapOrigin = getBitmapFromAsset(resource + "l.png");

			Matrix scaleMatrix = new Matrix();
			// A 0.2 scale keeps the border thin relative to a 50 px icon.
			scaleMatrix.postScale(0.2f, 0.2f);
			Bitmap cornerBitmap = Bitmap.createBitmap(cornerBitmapOrigin, 0, 0,
					cornerBitmapOrigin.getWidth(),
					cornerBitmapOrigin.getHeight(), scaleMatrix, true);
			releaseBitmap(cornerBitmapOrigin);

			Bitmap topBitmap = Bitmap
					.createBitmap(topBitmapOrigin, 0, 0, topBitmapOrigin
							.getWidth(), topBitmapOrigin.getHeight(),
							scaleMatrix, true);
			releaseBitmap(topBitmapOrigin);
			Bitmap leftBitmap = Bitmap.createBitmap(leftBitmapOrigin, 0, 0,
					leftBitmapOrigin.getWidth(), leftBitmapOrigin.getHeight(),
					scaleMatrix, true);
			releaseBitmap(leftBitmapOrigin);

			Matrix cMatrix = new Matrix();
			cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
					((float) cornerBitmap.getHeight()) / 2);
			Bitmap cornerBitmap2 = Bitmap.createBitmap(cornerBitmap, 0, 0,
					cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix,
					true);
			cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
					((float) cornerBitmap.getHeight()) / 2);
			Bitmap cornerBitmap3 = Bitmap.createBitmap(cornerBitmap, 0, 0,
					cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix,
					true);
			cMatrix.postRotate(90, ((float) cornerBitmap.getWidth()) / 2,
					((float) cornerBitmap.getHeight()) / 2);
			Bitmap cornerBitmap4 = Bitmap.createBitmap(cornerBitmap, 0, 0,
					cornerBitmap.getWidth(), cornerBitmap.getHeight(), cMatrix,
					true);
			Matrix rMatrix = new Matrix();
			rMatrix.postRotate(180, ((float) leftBitmap.getWidth()) / 2,
					((float) leftBitmap.getHeight()) / 2);
			Bitmap rightBitmap = Bitmap.createBitmap(leftBitmap, 0, 0,
					leftBitmap.getWidth(), leftBitmap.getHeight(), rMatrix,
					true);
			Matrix bMatrix = new Matrix();
			bMatrix.postRotate(180, ((float) topBitmap.getWidth()) / 2,
					((float) topBitmap.getHeight()) / 2);
			Bitmap bottomBitmap = Bitmap.createBitmap(topBitmap, 0, 0,
					topBitmap.getWidth(), topBitmap.getHeight(), rMatrix, true);

			Paint shadowp = new Paint();
			shadowp.setAntiAlias(true);
			shadowp.setFilterBitmap(true);
			shadowp.setDither(true);
			BlurMaskFilter bmFilter = new BlurMaskFilter(1,
					BlurMaskFilter.Blur.OUTER);
			Paint shadowpaint = new Paint();
			shadowpaint.setMaskFilter(bmFilter);
			int[] offsetXY = new int[2];

			Bitmap cornershadowBitmap = cornerBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap.isPremultiplied())
				cornershadowBitmap.setPremultiplied(true);

			resCanvas.save();
			resCanvas.save();
			resCanvas.drawBitmap(cornerBitmap, new Matrix(), paint);
			resCanvas.drawBitmap(cornershadowBitmap, new Rect(-offsetXY[0],
					-offsetXY[1], cornershadowBitmap.getWidth() + offsetXY[0],
					cornershadowBitmap.getHeight() + offsetXY[1]), new RectF(0,
					0, cornerBitmap.getWidth() + 0, +0
							+ cornerBitmap.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap);
			// ==========处理上边========
			int topuWidth = topBitmap.getWidth();
			float toptotalWidth = borderWidth - cornerBitmap2.getWidth() * 2;
			int topnum = (int) Math.ceil(toptotalWidth / topuWidth);
			float toptrueWidth = toptotalWidth / topnum;
			Bitmap toptempBitmap = topBitmap.extractAlpha(shadowpaint, offsetXY)
					.copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !toptempBitmap.isPremultiplied())
				toptempBitmap.setPremultiplied(true);
			for (int i = 0; i < topnum; i++) {
				resCanvas.save();
				resCanvas.translate(0 + cornerBitmap2.getWidth() + i
						* toptrueWidth, 0);
				resCanvas.drawBitmap(topBitmap, null, new RectF(0, 0,
						toptrueWidth, topBitmap.getHeight()), paint);
				resCanvas.drawBitmap(toptempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], toptempBitmap.getWidth() + offsetXY[0],
						toptempBitmap.getHeight() + offsetXY[1]), new RectF(0,
						0, toptrueWidth, topBitmap.getHeight()), shadowp);
				resCanvas.restore();
			}
			releaseBitmap(toptempBitmap);
			// =========处理右上角
			Bitmap cornershadowBitmap2 = cornerBitmap2.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap2.isPremultiplied())
				cornershadowBitmap2.setPremultiplied(true);
			resCanvas.save();
			resCanvas.translate(0 + borderWidth - cornerBitmap2.getWidth(), 0);
			resCanvas.drawBitmap(cornerBitmap2, new Matrix(), paint);
			resCanvas
					.drawBitmap(
							cornershadowBitmap2,
							new Rect(
									-offsetXY[0],
									-offsetXY[1],
									cornershadowBitmap2.getWidth() + offsetXY[0],
									cornershadowBitmap2.getHeight()
											+ offsetXY[1]),
							new RectF(0, 0, cornerBitmap2.getWidth(), 0
									+ cornerBitmap2.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap2);
			// =========处理右边
			int rightuHeight = rightBitmap.getHeight();
			float righttotalHeight = borderHeight - cornerBitmap2.getWidth()
					* 2;
			int rightnum = (int) Math.ceil(righttotalHeight / rightuHeight);
			float righttrueHeight = righttotalHeight / rightnum;
			Bitmap righttempBitmap = rightBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !righttempBitmap.isPremultiplied())
				righttempBitmap.setPremultiplied(true);
			for (int i = 0; i < rightnum; i++) {
				resCanvas.save();
				resCanvas
						.translate(0 + borderWidth - rightBitmap.getWidth(), 0
								+ cornerBitmap.getHeight() + i
								* righttrueHeight);
				resCanvas.drawBitmap(rightBitmap, null, new RectF(0, 0,
						rightBitmap.getWidth(), righttrueHeight), paint);
				resCanvas.drawBitmap(righttempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], righttempBitmap.getWidth() + offsetXY[0],
						righttempBitmap.getHeight() + offsetXY[1]), new RectF(
						0, 0, rightBitmap.getWidth(), righttrueHeight),
						shadowp);
				resCanvas.restore();
			}
			releaseBitmap(righttempBitmap);
			// =======处理右下角
			Bitmap cornershadowBitmap3 = cornerBitmap3.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap3.isPremultiplied())
				cornershadowBitmap3.setPremultiplied(true);
			resCanvas.save();
			resCanvas.translate(0 + borderWidth - cornerBitmap3.getWidth(), 0
					+ borderHeight - cornerBitmap3.getHeight());
			resCanvas.drawBitmap(cornerBitmap3, new Matrix(), paint);
			resCanvas
					.drawBitmap(
							cornershadowBitmap3,
							new Rect(
									-offsetXY[0],
									-offsetXY[1],
									cornershadowBitmap3.getWidth() + offsetXY[0],
									cornershadowBitmap3.getHeight()
											+ offsetXY[1]),
							new RectF(0, 0, cornerBitmap3.getWidth(), +0
									+ cornerBitmap3.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap3);
			// ==========处理底边
			Bitmap bottomtempBitmap = bottomBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !bottomtempBitmap.isPremultiplied())
				bottomtempBitmap.setPremultiplied(true);
			for (int i = 0; i < topnum; i++) {
				resCanvas.save();
				resCanvas.translate(0 + cornerBitmap3.getWidth() + i
						* toptrueWidth,
						0 + borderHeight - bottomBitmap.getHeight());
				resCanvas.drawBitmap(bottomBitmap, null, new RectF(0, 0,
						toptrueWidth, bottomBitmap.getHeight()), paint);
				resCanvas.drawBitmap(bottomtempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], bottomtempBitmap.getWidth()
								+ offsetXY[0],
						bottomtempBitmap.getHeight() + offsetXY[1]), new RectF(
						0, 0, toptrueWidth, bottomBitmap.getHeight()), shadowp);
				resCanvas.restore();
			}
			releaseBitmap(bottomtempBitmap);
			// =========处理左下角
			Bitmap cornershadowBitmap4 = cornerBitmap4.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !cornershadowBitmap4.isPremultiplied())
				cornershadowBitmap4.setPremultiplied(true);
			resCanvas.save();
			resCanvas.translate(0,
					0 + borderHeight - cornerBitmap.getHeight());
			resCanvas.drawBitmap(cornerBitmap4, new Matrix(), paint);
			resCanvas
					.drawBitmap(
							cornershadowBitmap4,
							new Rect(
									-offsetXY[0],
									-offsetXY[1],
									cornershadowBitmap4.getWidth() + offsetXY[0],
									cornershadowBitmap4.getHeight()
											+ offsetXY[1]),
							new RectF(0, 0, cornerBitmap4.getWidth(), +0
									+ cornerBitmap4.getHeight()), shadowp);
			resCanvas.restore();

			releaseBitmap(cornershadowBitmap4);

			// =======处理左边
			Bitmap lefttempBitmap = leftBitmap.extractAlpha(shadowpaint,
					offsetXY).copy(Bitmap.Config.ARGB_8888, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& !lefttempBitmap.isPremultiplied())
				lefttempBitmap.setPremultiplied(true);
			for (int i = 0; i < rightnum; i++) {
				resCanvas.save();
				resCanvas.translate(0,
						0 + cornerBitmap.getHeight() + i
								* righttrueHeight);
				resCanvas.drawBitmap(leftBitmap, null, new RectF(0, 0,
						leftBitmap.getWidth(), righttrueHeight), paint);
				resCanvas.drawBitmap(lefttempBitmap, new Rect(-offsetXY[0],
						-offsetXY[1], righttempBitmap.getWidth() + offsetXY[0],
						righttempBitmap.getHeight() + offsetXY[1]), new RectF(
						0, 0, leftBitmap.getWidth(), righttrueHeight), shadowp);
				resCanvas.restore();
			}

			resCanvas.restore();

		}

		// Scales each cell's picture to the icon width, as in the full export.
		float ssf = ((float) bgBitmap.getWidth()) / this.frameWidth;
		// 处理子view 图片
		for (int i = 0; i < this.getChildCount(); i++) {
			STapViewForPro tapview = getChild(i);
			tapview.createResultPic(ssf, resCanvas);
		}
		System.gc();
	}

	/**
	 * Short side of the export is 640 and the long side follows the on-screen aspect. For example,
	 * a 720x960 layout gives 640x853.
	 */
	public Bitmap getEditImage() {
		// 处理背景图片
		int legth1 = 640;
		int legth2 = 640;
		if (this.frameWidth > this.frameHeight) {
			legth2 = 640;
			legth1 = (int) (((float) this.frameWidth) / this.frameHeight * legth2);
		} else {
			legth1 = 640;
			legth2 = (int) (((float) this.frameHeight) / this.frameWidth * legth1);
		}
		Bitmap resBitmap = Bitmap.createBitmap(legth1, legth2,
				Bitmap.Config.ARGB_8888);
		createBackgroundBitmap(resBitmap);
		return resBitmap;
	}

	/**
	 * Same sizing as getEditImage with a 50 px short side. For example, 360x480 on screen gives a
	 * 50x66 icon.
	 */
	public Bitmap getEditImageICon() {
		// 处理背景图片
		int legth1 = 50;
		int legth2 = 50;
		if (this.frameWidth > this.frameHeight) {
			legth2 = 50;
			legth1 = (int) (((float) this.frameWidth) / this.frameHeight * legth2);
		} else {
			legth1 = 50;
			legth2 = (int) (((float) this.frameHeight) / this.frameWidth * legth1);
		}
		Bitmap resBitmap = Bitmap.createBitmap(legth1, legth2,
				Bitmap.Config.ARGB_8888);
		Canvas resCanvas = new Canvas(resBitmap);
		resCanvas.setDrawFilter(pfd);
		createIconBackgroundBitmap(resBitmap);
		// Computed the same way as inside createIconBackgroundBitmap, for the cell pass drawn
		// below.
		float ssf = ((float) resBitmap.getWidth()) / this.frameWidth;
		for (int i = 0; i < this.getChildCount(); i++) {
			STapViewForPro tapview = getChild(i);
			tapview.createResultPic(ssf, resCanvas);
		}
		return resBitmap;
	}

	/**
	 * Shows the tip image on the first cell that has no picture loaded (oBitmap null), if one
	 * exists.
	 */
	public void nextTouch() {
		if (stapviewContainer != null) {
			STapViewForPro addImagestapview = null;
			for (int i = 0; i < stapviewContainer.size(); i++) {
				STapViewForPro stapview = stapviewContainer.get(i);
				if (stapview.oBitmap == null) {
					addImagestapview = stapview;
					break;
				}
			}
			if (addImagestapview != null) {
				addImagestapview.addTipImage();
			}
		}
	}

	/**
	 * If the asset cannot be opened, the stream stays null and BitmapFactory.decodeStream returns
	 * null.
	 */
	private Bitmap getBitmapFromAsset(String strName) {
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
	 * Skips null and already recycled bitmaps, so calling it twice on one bitmap is harmless.
	 */
	private void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
