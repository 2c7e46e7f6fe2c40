/*
 * Hosts a full-size STapViewContainer that shows a background frame with the picked photos laid
 * over it, and renders that composition to bitmaps. The constructor reloads free-layout position
 * data and then calls initPhotos, which picks a random frame, builds the photo list and lays it
 * out at random. The photo list, prePosIndex and scale are shared by the layout, frame and export
 * methods. releasePhotos and resetPhotos set photos back to null so that a later initPhotos call
 * builds the list again.
 */
package com.solvalix.photoshake.view.freemake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.solvalix.photoshake.data.FrameManager;
import com.solvalix.photoshake.data.PhotoFM;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.raldefen.android.fotolrcs.data.PhotoPositionLoader;
import com.solvalix.photoshake.widget.STapImageView;
import com.solvalix.photoshake.widget.STapViewContainer;
import com.raldefen.android.photoshakelib.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoShakeFreeMakeView extends LinearLayout {
	private Context mContext;

	protected STapViewContainer container;

	protected LinearLayout displayView;

	protected ImageElementView freePhotoEditView;

	protected List<PhotoFM> photos = null;

	/**
	 * Draw filter for the export canvases that turns on anti-aliasing and bitmap filtering, so
	 * scaled photos come out smooth.
	 */
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(
			0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Index of the layout applied last; randomPosition keeps drawing until it gets a different
	 * one.
	 */
	int prePosIndex = 0;

	/**
	 * Screen width in dp divided by 320, never below 1; it is passed to PhotoPickManager and used
	 * for the icon export.
	 */
	float scale;

	public PhotoShakeFreeMakeView(Context context) {
		super(context);
		mContext = context;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int mWidth = metrics.widthPixels;

		// Integer math: a 720-px screen at 320 dpi gives 720*160/320 = 360 dp, so scale is 1.125;
		// a 240-dp screen gives 0.75, which is raised to 1.
		int mWidthDp = mWidth * 160 / metrics.densityDpi;
		scale = mWidthDp / 320.0f;
		if (scale < 1)
			scale = 1;
		container = new STapViewContainer(context);
		if (container != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			addView(container, lp);
			// Runs before initPhotos, which lays out the photos.
			PhotoPositionLoader.getInstance().reloadFreePosData(context);
			initPhotos();
		}

	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * The output matches the background frame's pixel size; ssf maps view coordinates onto it,
	 * e.g. a 1080-px frame in a 360-px view gives 3.0. Children draw in index order onto one
	 * canvas, so later ones cover earlier ones. getWidth() is the divisor, so call this after
	 * layout.
	 */
	public Bitmap getEditImage() {
		Bitmap orginPicture = container.getBackgroundFrame();
		Bitmap resBitmap = Bitmap.createBitmap(orginPicture.getWidth(),
				orginPicture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas resCanvas = new Canvas(resBitmap);
		resCanvas.setDrawFilter(pfd);
		resCanvas.drawBitmap(orginPicture, null, new RectF(0, 0,
				orginPicture.getWidth(), orginPicture.getHeight()), null);

		float ssf = (float) (orginPicture.getWidth() * 1.0 / getWidth());
		for (int i = 0; i < container.getChildNum(); i++) {
			STapImageView stapImageView = container.getChild(i);
			stapImageView.createResultPic(ssf, resCanvas);
		}
		return resBitmap;
	}

	public void initPhotos() {

		// Does nothing once photos is set; release or reset first to rebuild.
		if (photos == null && container != null) {
			int num = 0;
			try {
				// 先随机边框
				randomFrame();
				// 将已选的照片设置给当前的控件
				PhotoPickManager manager = PhotoPickManager.getInstance();
				photos = manager.createFreeMakePhotos(container, getContext(),
						scale);
				List<PhotoFM> removeList = new ArrayList<PhotoFM>();
				// A photo whose bitmap is null could not be loaded; it is dropped from both the
				// picker and the list.
				for (PhotoFM photo : photos) {
					if (photo.getPhoto() == null) {
						num++;
						removeList.add(photo);
					}
				}
				if (removeList.size() > 0) {
					for (PhotoFM photo : removeList) {
						manager.removePickedPhoto(photo.getFilePath());
					}
					photos.removeAll(removeList);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					AlertDialog dialog = builder.create();
					String alertText = String.format(mContext
							.getString(R.string.photos_import_fail), num);
					dialog.setButton(mContext.getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
					dialog.setTitle(alertText);
					dialog.show();
					// On any failed import it returns without randomPosition, so no photo views
					// are added to the container on this pass. Exceptions below are only printed,
					// which can leave photos partly set up.
					return;
				} else {
					randomPosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public void setPosition(int pos) {
		if (photos != null) {
			// Clear, add every photo, then add the rotate button last; randomPosition rebuilds the
			// container in the same order.
			PhotoPickManager.getInstance().setFreePosition(photos, getContext(),pos,
					scale);
			prePosIndex = pos;
			container.clearAllElements();
			for (PhotoFM photo : photos) {
				container.addStapView(photo);
			}
			container.addRotateBtn(R.drawable.phoshake_rotate);
		}
	}

	/**
	 * Recycles every photo bitmap, unlike resetPhotos, which only drops the list.
	 */
	public void releasePhotos() {
		container.clearAllElements();

		if (photos != null) {
			for (PhotoFM photo : photos) {
				if (photo.getPhoto() != null && !photo.getPhoto().isRecycled()) {
					photo.getPhoto().recycle();
				}
				photo.setPhoto(null);
			}
			photos.clear();
			photos = null;
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	public void resetPhotos() {

		if (photos != null) {
			photos.clear();
			photos = null;
		}
		System.gc();
		Runtime.getRuntime().gc();

	}

	public void random() throws IOException {
		randomFrame();
		randomPosition();
	}

	public void randomFrame() throws IOException {
		AssetManager assetManager = getContext().getAssets();
		InputStream is = null;
		try {
			List<String> frameList = FrameManager.getInstance()
					.getFreeFrameList(getContext(), false);
			if (frameList.size() > 0 && container != null) {
				// The random value in [0, 1000) is reduced mod size, giving a value in [0, size):
				// 0.4567 gives 456.7 % 5 = 1.7, which casts to 1.
				int index = (int) ((Math.random() * 1000) % frameList.size());
				String assetPath = frameList.get(index);
				// Paths containing /.FotoShakeRes are read from the file system; all others are
				// opened from the app assets.
				if (assetPath.contains("/.FotoShakeRes"))
					is = new FileInputStream(assetPath);
				else
					is = assetManager.open(assetPath);

				Bitmap bg = BitmapFactory.decodeStream(is);
				// If decoding fails, the current frame is kept.
				if (bg != null) {
					container.setBackgroundFrame(bg);
					Log.i("Solvalix_PhotoShake", "自由拼图随机背景");
				}
				is.close();
			}
		} catch (IOException e) {
			throw e;

		}
	}

	public void setFrame(String assetPath) throws IOException {
		AssetManager assetManager = getContext().getAssets();
		InputStream is = null;
		try {
			if (assetPath.contains("/.FotoShakeRes"))
				is = new FileInputStream(assetPath);
			else
				is = assetManager.open(assetPath);
			Bitmap bg = BitmapFactory.decodeStream(is);
			if (bg != null) {
				container.setBackgroundFrame(bg);
			}

			is.close();
		} catch (IOException e) {
			throw e;

		}
	}

	public void randomPosition() {

		if (photos != null) {
			// 不断随机，直到与前一个索引不同
			int posIndex = 0;
			// Ends only once randomFreePosition returns an index other than prePosIndex.
			do {
				posIndex = PhotoPickManager.getInstance().randomFreePosition(
						photos, getContext(), scale);
			} while (posIndex == prePosIndex);
			prePosIndex = posIndex;
			container.clearAllElements();
			for (PhotoFM photo : photos) {
				container.addStapView(photo);
			}
			container.addRotateBtn(R.drawable.phoshake_rotate);
		}
	}

	/**
	 * Lays photos into freePhotoEditView instead of the container, and leaves prePosIndex
	 * unchanged.
	 */
	public void randomPositionWithoutRefresh() {

		if (photos != null) {

			PhotoPickManager.getInstance().randomFreePosition(
					photos, getContext(), scale);
			freePhotoEditView.clearAllElements();
			for (PhotoFM photo : photos) {
				freePhotoEditView.addNewElementWithoutRefresh(photo);
			}
		}
	}



	/**
	 * Detaches the container and drops the photo list without recycling its bitmaps.
	 */
	public void clearContainer() {
		container.clearAllElements();
		this.removeView(container);
		container = null;
		photos = null;
	}

	public Bitmap getIconEditImage() {
		Bitmap orginPicture = container.getBackgroundFrame();
		Bitmap resBitmap = Bitmap.createBitmap(48, 72, Bitmap.Config.ARGB_8888);
		Canvas resCanvas = new Canvas(resBitmap);
		resCanvas.setDrawFilter(pfd);

		// The background is scaled against the width in dp, the photos against the width in px.
		// For a 720-px view with scale 2, the frame gets 48/360 ≈ 0.133 and the photos get 48/720
		// ≈ 0.067. The output is a fixed 48x72.
		float ssf = 48.0f / (getWidth() / scale);
		Matrix matrix = new Matrix(); // 画布缩放
		matrix.postScale(ssf, ssf);
		ssf = 48.0f / getWidth(); // 图像绘制缩放

		resCanvas.drawBitmap(orginPicture, matrix, null);
		for (int i = 0; i < container.getChildNum(); i++) {
			STapImageView stapImageView = container.getChild(i);
			stapImageView.createIconResultPic(ssf, resCanvas);
		}

		return resBitmap;
	}
}
