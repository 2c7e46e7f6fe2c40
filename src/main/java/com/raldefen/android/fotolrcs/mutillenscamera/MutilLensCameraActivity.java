/*
 * The camera is opened in onResume and on surfaceCreated, and released in onPause and
 * surfaceDestroyed, through openCamera and releaseCamera. Each accepted shutter press ends in
 * onPictureTaken. It writes the shot, appends its path to shots and saves the comma-joined list in
 * the cache. It then either restarts the preview or, once shotsNeeded is reached, builds the
 * composite. Both composers decode each shot with decodeShot and fill its cell with drawCropped.
 * saveResult then writes the JPEG and a small PNG icon. Choosing a new scene in the dialog drops
 * the shots taken so far.
 */
package com.raldefen.android.fotolrcs.mutillenscamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.fotolrcs.config.CacheInfo;
import com.raldefen.android.fotolrcs.config.CacheModeForCollage;
import com.raldefen.android.fotolrcs.config.ConfigInfo;
import com.raldefen.android.fotolrcs.constant.MultiConstant;
import com.raldefen.android.fotolrcs.data.ModelPositionDO;
import com.raldefen.android.fotolrcs.data.PhotoPositionLoader;
import com.raldefen.android.fotolrcs.widget.SceneConfigDialog;
import com.raldefen.android.fotolrcscommon.activity.ACBaseCameraActivity;
import com.raldefen.android.mlc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The multi-lens camera. In template mode it takes one shot per cell of a grid template (2 to 4 cells) and masks
// each shot by its cell; in splice mode it takes 2 to 5 shots and joins them side by side (landscape) or stacked
// (portrait). The composite goes to .Temp/collage_result.jpg and the preview opens. The scene dialog chooses the
// mode; the session is kept in ConfigInfo and CacheInfo and comes back with extra multilens-read-cache.
public class MutilLensCameraActivity extends ACBaseCameraActivity implements SceneConfigDialog.CallhConfigSectionIndex,
		SurfaceHolder.Callback, Camera.PictureCallback {
	/**
	 * Templates are laid out in a 240 by 360 space and results are drawn RESULT_SCALE times
	 * larger, so a template composite is 480 by 720 and each splice cell is a 480 square.
	 */
	private static final int TEMPLATE_WIDTH = 240;
	private static final int TEMPLATE_HEIGHT = 360;
	private static final int RESULT_SCALE = 2;

	public boolean bDialogOpen = false;
	private int mCameraType;
	private int mSpliceType;
	private int mNumberOfPuzzle;
	private int mNumberOfSplice;
	private int mTypeIndex;
	/**
	 * Paths of the shots taken in this round, in capture order; index i goes to template cell i or
	 * splice slot i.
	 */
	private final List<String> shots = new ArrayList<String>();
	private Camera camera;
	private int cameraId = 0;
	private SurfaceHolder holder;
	/**
	 * True from the call to takePicture until the preview restarts, so taps in between start no
	 * second capture; openCamera clears it as well.
	 */
	private boolean mTaking = false;
	private ConfigInfo configInfo;
	private CacheInfo cacheInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multilenscamera);
		configInfo = new ConfigInfo(this);
		cacheInfo = new CacheInfo(this);
		mCameraType = configInfo.getInt(MultiConstant.CAMERA_TYPE_NAME, MultiConstant.CAMERA_TYPE_MULTILENS);
		mNumberOfPuzzle = configInfo.getInt(MultiConstant.NUMOF_PUZZLE_NAME, 2);
		mTypeIndex = configInfo.getInt(MultiConstant.PUZZLE_INDEX_NAME, 0);
		mNumberOfSplice = configInfo.getInt(MultiConstant.SPLICE_NUMBER_NAME, 2);
		mSpliceType = configInfo.getInt(MultiConstant.SPLICE_TYPE_NAME, MultiConstant.SPLICE_TYPE_LANDSCAPE);
		// When the extra is set, the previous round resumes: the cached list is split on commas
		// and only paths that are still files are kept. An empty cache splits into one empty name,
		// which is not a file, so nothing comes back. Without the extra the cache is emptied, so a
		// later resume starts fresh.
		if (getIntent().getBooleanExtra("multilens-read-cache", false)) {
			for (String path : cacheInfo.getString(MultiConstant.CAMERA_PHOTO_CACHE_NAME).split(",")) {
				if (new File(path).isFile()) {
					shots.add(path);
				}
			}
		} else {
			cacheInfo.saveString(MultiConstant.CAMERA_PHOTO_CACHE_NAME, "");
		}
		new CacheModeForCollage(this).saveString("photo-cache-mode", "photo-cache-mode-multilens");

		holder = ((SurfaceView) findViewById(R.id.superrootview)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.button_takepicture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (camera != null && !mTaking) {
					mTaking = true;
					camera.takePicture(null, null, MutilLensCameraActivity.this);
				}
			}
		});
		findViewById(R.id.button_switch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cycles to the next camera id. Math.max keeps the modulus at least 1, so a device
				// that reports no cameras gets id 0 instead of a division by zero.
				cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
				resetCamera();
			}
		});
		findViewById(R.id.button_createpicture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bDialogOpen = true;
				new SceneConfigDialog(MutilLensCameraActivity.this, R.style.dialog, MutilLensCameraActivity.this).show();
			}
		});
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askToLeave();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			mTaking = false;
		} catch (Exception e) {
			// On failure camera is left null, so the shutter ignores taps until a later open
			// succeeds.
			camera = null;
			DialogSupport.showSimpleDialog(this, getString(R.string.camera_openfail), getString(R.string.camera_openfailreason));
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void resetCamera() {
		releaseCamera();
		openCamera();
	}

	/**
	 * The scene dialog's callback. Each value is saved in ConfigInfo so that onCreate restores it
	 * next time. The number or layout of cells may have changed, so the shots and their cache are
	 * dropped and the camera is restarted.
	 */
	public void setSectionAndSectionNum(int cameraType, int num, int frameIndex, int spliceType, int spliceNum) {
		mCameraType = cameraType;
		mNumberOfPuzzle = num;
		mTypeIndex = frameIndex;
		mSpliceType = spliceType;
		mNumberOfSplice = spliceNum;
		configInfo.saveInt(MultiConstant.CAMERA_TYPE_NAME, cameraType);
		configInfo.saveInt(MultiConstant.NUMOF_PUZZLE_NAME, num);
		configInfo.saveInt(MultiConstant.PUZZLE_INDEX_NAME, frameIndex);
		configInfo.saveInt(MultiConstant.SPLICE_TYPE_NAME, spliceType);
		configInfo.saveInt(MultiConstant.SPLICE_NUMBER_NAME, spliceNum);
		shots.clear();
		cacheInfo.saveString(MultiConstant.CAMERA_PHOTO_CACHE_NAME, "");
		resetCamera();
	}

	/**
	 * Template mode needs one shot per cell, which is mNumberOfPuzzle; splice mode needs
	 * mNumberOfSplice.
	 */
	private int shotsNeeded() {
		return mCameraType == MultiConstant.CAMERA_TYPE_MULTILENS ? mNumberOfPuzzle : mNumberOfSplice;
	}

	// A shot from the sensor: kept under .Temp; the last one makes the composite.
	public void onPictureTaken(byte[] data, Camera c) {
		// The name uses the count before this shot, so shots are numbered from 0 and a resumed
		// round continues the numbering.
		File shot = new File(MultiConstant.SDCARD_TEMP_FOLDER_NAME, "shot" + shots.size() + MultiConstant.PIC_TYPE_JPG);
		try {
			write(shot, data);
		} catch (IOException e) {
			// If the write fails, the shot is not counted.
			Toast.makeText(this, R.string.create_photo_err, Toast.LENGTH_LONG).show();
			return;
		}
		shots.add(shot.getPath());
		// The whole list is saved again after every shot, so a relaunch with multilens-read-cache
		// picks up the round where it stopped.
		StringBuilder cache = new StringBuilder();
		for (String path : shots) {
			cache.append(cache.length() == 0 ? "" : ",").append(path);
		}
		cacheInfo.saveString(MultiConstant.CAMERA_PHOTO_CACHE_NAME, cache.toString());
		// Until enough shots exist, the preview, which takePicture stops, is restarted for the
		// next shot.
		if (shots.size() < shotsNeeded()) {
			if (camera != null) {
				camera.startPreview();
				mTaking = false;
			}
			return;
		}
		try {
			// The multi-lens type uses the template; any other camera type uses the splice.
			Bitmap result = mCameraType == MultiConstant.CAMERA_TYPE_MULTILENS ? composeTemplate() : composeSplice();
			saveResult(result);
		} catch (IOException e) {
			Toast.makeText(this, R.string.create_photo_err, Toast.LENGTH_LONG).show();
			return;
		}
		// After a saved composite the round is cleared. mTaking stays true, but coming back here
		// passes through onResume, whose openCamera resets it.
		shots.clear();
		cacheInfo.saveString(MultiConstant.CAMERA_PHOTO_CACHE_NAME, "");
		startActivity(new Intent(this, PhotoPreviewActivity.class));
	}

	private Bitmap composeTemplate() {
		// The data map groups templates by photo count, and mTypeIndex picks one of the templates
		// for mNumberOfPuzzle.
		ModelPositionDO template = getDataMap().get(mNumberOfPuzzle).get(mTypeIndex);
		Bitmap result = Bitmap.createBitmap(TEMPLATE_WIDTH * RESULT_SCALE, TEMPLATE_HEIGHT * RESULT_SCALE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// White shows wherever a cell gets no shot or its shot fails to decode.
		canvas.drawColor(Color.WHITE);
		// Stops at whichever runs out first, cells or shots.
		for (int i = 0; i < template.getCells().size() && i < shots.size(); i++) {
			Path path = new Path();
			for (ModelPositionDO.ModelPosCell.ModelPosCellPath cellPath : template.getCells().get(i).getPaths()) {
				for (PointF p : cellPath.getPoints()) {
					// The cell's first point starts the outline, and every later point, across all
					// of the cell's paths, adds a straight segment; close then joins the last
					// point back to the first.
					if (path.isEmpty()) {
						path.moveTo(p.x * RESULT_SCALE, p.y * RESULT_SCALE);
					} else {
						path.lineTo(p.x * RESULT_SCALE, p.y * RESULT_SCALE);
					}
				}
			}
			path.close();
			RectF bounds = new RectF();
			// The outline's bounding box is the rectangle the shot is fitted to; the clip then
			// cuts the drawn shot to the outline itself.
			path.computeBounds(bounds, true);
			// save and restore stop each cell's clip from narrowing the next cell's drawing.
			canvas.save();
			canvas.clipPath(path);
			drawCropped(canvas, decodeShot(shots.get(i), bounds), bounds);
			canvas.restore();
		}
		return result;
	}

	private Bitmap composeSplice() {
		boolean landscape = mSpliceType == MultiConstant.SPLICE_TYPE_LANDSCAPE;
		int side = TEMPLATE_WIDTH * RESULT_SCALE;
		int n = shots.size();
		// Landscape puts the n squares in a row and portrait puts them in a column; with 3 shots,
		// landscape gives 1440 by 480. No background is painted here.
		Bitmap result = Bitmap.createBitmap(landscape ? side * n : side, landscape ? side : side * n, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		for (int i = 0; i < n; i++) {
			// Slot i spans i*side to (i+1)*side along the axis the shots are joined on.
			RectF cell = landscape ? new RectF(i * side, 0, (i + 1) * side, side) : new RectF(0, i * side, side, (i + 1) * side);
			drawCropped(canvas, decodeShot(shots.get(i), cell), cell);
		}
		return result;
	}

	// Draws the shot into the cell, scaled to cover it and cut to its shape.
	private static void drawCropped(Canvas canvas, Bitmap shot, RectF cell) {
		// A shot that failed to decode leaves the cell unpainted.
		if (shot == null) {
			return;
		}
		// The larger of the two ratios makes the shot cover the cell in both directions, and the
		// overflow on the other axis is cut evenly from both sides. Example: an 816 by 612 shot in
		// a 480 square gives scale max(0.588, 0.784) = 0.784, a 612 by 612 source window, left 102
		// and top 0.
		float scale = Math.max(cell.width() / shot.getWidth(), cell.height() / shot.getHeight());
		float w = cell.width() / scale;
		float h = cell.height() / scale;
		int left = (int) ((shot.getWidth() - w) / 2);
		int top = (int) ((shot.getHeight() - h) / 2);
		canvas.drawBitmap(shot, new Rect(left, top, left + (int) w, top + (int) h), cell, null);
		// The shot is recycled after drawing, so each call needs a freshly decoded bitmap and
		// nothing may use this one afterwards.
		shot.recycle();
	}

	private static Bitmap decodeShot(String path, RectF cell) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the picture's size. The sample size then doubles while one
		// more halving still leaves both sides at least as large as the cell. Example: a 3264 by
		// 2448 shot for a 480 square reaches sample 4 (816 by 612), because sample 8 would give
		// 408 wide.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Math.max with 1 keeps the bound at least one pixel, so the loop ends even for an empty
		// cell.
		while (opts.outWidth / (sample * 2) >= Math.max(1f, cell.width())
				&& opts.outHeight / (sample * 2) >= Math.max(1f, cell.height())) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void saveResult(Bitmap result) throws IOException {
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		write(new File(MultiConstant.SDCARD_TEMP_FOLDER_NAME, MultiConstant.PHOTO_RESULT), jpeg.toByteArray());
		java.io.ByteArrayOutputStream icon = new java.io.ByteArrayOutputStream();
		// The icon is 50 pixels wide and keeps the composite's aspect through integer division:
		// 480 by 720 gives 50 by 75, and a 1440 by 480 splice gives 50 by 16.
		Bitmap.createScaledBitmap(result, 50, 50 * result.getHeight() / result.getWidth(), true).compress(Bitmap.CompressFormat.PNG, 100, icon);
		write(new File(Environment.getExternalStorageDirectory(), "InstaPicFrame/.export/icon.png"), icon.toByteArray());
		// The composite is recycled here, so nothing may draw it after saveResult returns.
		result.recycle();
	}

	private static void write(File file, byte[] data) throws IOException {
		// Parent folders are made first so that a write into a new folder succeeds; the stream is
		// closed even when the write throws.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private void askToLeave() {
		// Both the Back key and the cancel button come here; the activity finishes only after the
		// user confirms.
		DialogSupport.showOneButtonDialog(this, getString(R.string.app_name), getString(R.string.exit_app_multilens_msg),
				getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			askToLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void surfaceCreated(SurfaceHolder h) {
		// The surface now exists, so the camera is reopened to bind its preview to it.
		resetCamera();
	}

	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		releaseCamera();
	}

	/**
	 * Templates keyed by photo count, from the shared PhotoPositionLoader instance.
	 */
	public Map<Integer, List<ModelPositionDO>> getDataMap() {
		return PhotoPositionLoader.getInstance().getModelPosData(this);
	}

	public int getmCameraType() {
		return mCameraType;
	}

	public int getmSpliceType() {
		return mSpliceType;
	}

	public int getmNumberOfPuzzle() {
		return mNumberOfPuzzle;
	}

	public int getmNumberOfSplice() {
		return mNumberOfSplice;
	}

	public int getmTypeIndex() {
		return mTypeIndex;
	}

	// The album event is the adapter's (ACCameraAdapterMulti has none).
	@Override
	protected void createCameraAlbumEvent() {
	}

	@Override
	protected boolean isPortrait() {
		return true;
	}
}
