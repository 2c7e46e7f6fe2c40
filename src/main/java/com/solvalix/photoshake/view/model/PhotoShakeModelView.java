/*
 * Lays out a background frame bitmap with one draggable STapView per photo polygon, and lets the
 * user drop one photo onto another to swap them. The constructor computes a screen-width scale,
 * registers a drag listener that highlights the polygon under the pointer and swaps on drop, then
 * adds the drop layer, loads a random frame and builds the photo views. randomPosition and
 * setPosition rebuild every view for a new layout index, and the export methods draw the frame
 * plus every STapView into a new bitmap. A null photos list means the views are not built yet, and
 * several methods return early in that case.
 */
package com.solvalix.photoshake.view.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blahti.example.drag.DragController;
import com.blahti.example.drag.DragSource;
import com.blundell.test.BillingHelper;
import com.solvalix.common.util.MathUtility;
import com.solvalix.photoshake.data.FrameManager;
import com.solvalix.photoshake.data.PhotoFM;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshake.widget.STapView;
import com.solvalix.photoshake.widget.STapViewManageView;
import com.raldefen.android.photoshakelib.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoShakeModelView extends LinearLayout{

	protected  RelativeLayout displayView;
	
	//Container
	public STapViewManageView mDragLayer;
	
	//照片结构数据
	protected List<PhotoFM> photos = null;
	/**
	 * Last frame decoded by randomFrame; it is recycled before the next one is decoded.
	 */
	protected Bitmap frameBitmap = null;
	
	public boolean mLongClickStartsDrag = false;
	/**
	 * Parent's left and top, set in onLayout and subtracted from drag coordinates before the
	 * polygon hit tests.
	 */
	private int mPaddingLeft;
	
	private int mPaddingTop;
	private Context mContext;
	public DragController mDragController;
	
	/**
	 * Turns on anti-aliasing and bitmap filtering on the export canvases.
	 */
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * Layout index last applied; randomPosition uses it to avoid picking the same layout twice in
	 * a row.
	 */
	int prePosIndex = 0;
	
	/**
	 * Screen width in dp divided by 320, never below 1; passed to PhotoPickManager and used to
	 * size the icon.
	 */
	float scale;
	public PhotoShakeModelView(Context context) {
		super(context);
		
//		根据分辨率来设置缩放
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Pixels to dp: a 720 px wide screen at 320 dpi gives 360 dp, so scale is 360/320 = 1.125;
		// a 240 dp screen would give 0.75, which is clamped to 1.
		int mWidthDp = screenWidth * 160 / dm.densityDpi;
		
		scale = (float)mWidthDp / 320;
		if(scale < 1) 
			scale = 1;
		
		mDragLayer = new STapViewManageView (context);
		this.mContext = context;
		mDragController = new DragController(context);
		if(mDragLayer != null) {
			// 设定拖放监听
			mDragController.setDragListener(new DragController.DragListener() {		
				public void onDragStart(DragSource source, Object info, int dragAction) {
					// -1 means no polygon is highlighted.
					lastIndex = -1;
				}
				
				// The listener reads the mDragLayer field at call time, so it acts on the drop
				// layer assigned further down, not on the first layer created above.
				public void onDragMove(View view, float x, float y) { 
					if(mDragLayer == null)
					{
						return;
					}
					
					
					// The first child whose polygon holds the pointer wins. Entering a different
					// child clears the old highlight and sets the new one. Leaving every polygon
					// keeps the last highlight, so a drop there still counts as a hit on that
					// child.
					for(int i=0;i<mDragLayer.getChildCount();i++)
					{
						STapView tmpView = mDragLayer.getChild(i);
						List<PointF> tmpPointLst = tmpView.getPoints();
						
						if(MathUtility.isPointInPolygon(x-mPaddingLeft, y-mPaddingTop, tmpPointLst))
						{
							if(i != lastIndex)
							{
								if(lastIndex != -1)
									mDragLayer.changeBg(lastIndex, false);
								
								lastIndex = i;
								mDragLayer.changeBg(lastIndex, true);
							}
							
							break;
						}
					}
				}
				
				// Index of the highlighted child, or -1 for none.
				private int lastIndex;
	
				public void onDragEnd(View v,float x,float y) { 
					
					// If nothing was highlighted, the drop does nothing.
					if(lastIndex != -1)
					{
						mDragLayer.changeBg(lastIndex, false);
					}else
					{
						return;
					}
					
					// 拖动结束点移动到的位置，实现交换
					if(mDragLayer != null){
						// 获取被交换的选中元素的索引号
						int selectIndex = Integer.parseInt(v.getTag().toString())%10000;
						// 遍历所有元素，判断是否包含拖动结束点
						for(int i=0;i<mDragLayer.getChildCount();i++)
						{
							STapView tmpView = mDragLayer.getChild(i);
							// Tags are 10000 plus the view index, so the index was recovered by
							// modulo, e.g. tag 10002 gives 2. Comparing tags skips the dragged
							// view itself, and the first other polygon holding the drop point is
							// swapped with it, with photos passed along.
							if(!tmpView.getTag().equals(v.getTag()))
							{
								List<PointF> tmpPointLst = tmpView.getPoints();
								
								if(MathUtility.isPointInPolygon(x-mPaddingLeft, y-mPaddingTop, tmpPointLst)) {
									// 交换
									mDragLayer.swap(i, selectIndex,photos);
									break;
								}
							}
						}
					}
					
					lastIndex = -1;
				}
			});		

			// The new layer replaces the field, registers as the drop target, and starts in move
			// mode, where dragging stays off until setEditType(true).
			final DragController dragger = mDragController;
			final STapViewManageView dropLayer = new STapViewManageView (context);
			mDragLayer = dropLayer;
			mDragLayer.setDragController(dragger);
	
			dragger.addDropTarget (dropLayer);
			dropLayer.type = STapViewManageView.TYPE_MOVE;
			
			LayoutParams lp =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			

			addView(dropLayer,lp);
			
			//随机拼图模版
			try {
				// A failed frame load is only logged, so construction goes on without a
				// background.
				randomFrame();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			initPhotos();
			
		}	
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The parent must be a LinearLayout or this cast throws.
		mPaddingTop = ((LinearLayout)getParent()).getTop();
		mPaddingLeft = ((LinearLayout)getParent()).getLeft();
		
		if(photos != null && mDragLayer != null && mDragLayer.getListCount() > 0) {	
			
			// Views built before the first layout got a midpoint from zero bounds, so every layout
			// resets each border centre to this view's real centre.
			PointF midPoint = new PointF((getLeft() + getRight()) / 2, (getTop() + getBottom()) / 2);   
			
			int size = photos.size();
			for(int i = 0 ; i < size; i++) {
				STapView stapView = mDragLayer.getElement(i); 
				stapView.setBorderCenter(midPoint);
			}
		}
	}
	
	//构建拼图框
	public void initPhotos(){
		
		//视图中数据已初始化过不再lelement中加入新的数据
		if(photos != null)
			return;
		
		PhotoPickManager manager = PhotoPickManager.getInstance();
		photos = PhotoPickManager.getInstance().createModelMakePhotos(displayView,getContext(),scale);
		
		PointF midPoint = new PointF((getLeft() + getRight()) / 2, (getTop() + getBottom()) / 2);  
		// Counts photos whose bitmap could not be loaded.
		int num = 0;
		
		if(photos != null)
		{
			int size = photos.size();
			List<PhotoFM> removeList = new ArrayList<PhotoFM>();
			
			for(int i = 0; i < size; i++)
			{
				PhotoFM photo = photos.get(i);
				
				// Skipped photos leave no gap in the tags: with photos 0 ok, 1 null and 2 ok, the
				// tags are 10000 and 10001.
				if(photo.getPhoto() == null){
					num++;
					removeList.add(photo);
					continue;
				}

				List<PointF> points = photo.getPoints();
				
				int left=0,right=0,top=0,bottom=0;
				// Bounding box of the polygon, truncated to int: points (10,20), (50,5) and
				// (30,40) give left 10, top 5, right 50 and bottom 40. An empty point list leaves
				// all four at 0.
				for(int j = 0 ; j < points.size(); j++)
				{
					PointF point = points.get(j);
					if(j == 0)
					{
						left = (int) point.x;
						right = (int) point.x;
						top = (int) point.y;
						bottom = (int)point.y;
					}

					if(point.x < left)
						left = (int) point.x;

					if(point.x > right)
						right = (int)point.x;

					if(point.y < top)
						top = (int)point.y;

					if(point.y > bottom)
						bottom = (int)point.y;

				}

				Rect rect = new Rect(left, top, right, bottom);

				STapView stapView = new STapView(mContext, null, photo.getPhoto(), R.drawable.phoshake_rotate, null, midPoint, points, rect);
				stapView.setTag(i-num+10000);
				mDragLayer.addStapView(stapView, rect);
			}
			
			// Failed photos are removed only after the loop, so the indexes used above stay valid.
			// They also leave the picker, and a dialog reports how many failed.
			if(removeList.size()>0){				
				for(PhotoFM photo:removeList){
					manager.removePickedPhoto(photo.getFilePath());
				}
				
				photos.removeAll(removeList);
				
				final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
				String alertText = String.format( mContext.getString(R.string.photos_import_fail), Integer.valueOf(num));
				dialog.setButton( mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setTitle(alertText);
				dialog.show();
			}
		}
	}
	
	/**
	 * Recycles every photo bitmap and sets photos to null, so a later initPhotos builds fresh
	 * views.
	 */
	public void releasePhotos()
	{
		mDragLayer.clearAllElements();
		mDragLayer.setBackgroundFrame(null);
		
		if(photos != null)
		{
			for(PhotoFM photo:photos)
			{
				if(photo.getPhoto() != null && !photo.getPhoto().isRecycled())
					photo.getPhoto().recycle();
				
				photo.setPhoto(null);
			}
			
			photos.clear();
			photos = null;
		}
		
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	
	//取消到List为空,但不回收Bitmap资源
	public void resetPhotos()
	{
		if(photos != null)
		{
			photos.clear();
			photos = null;
		}
		
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	//清除选中框
	public void clearSelected(){

	}

	/**
	 * The canvas matches the frame size, and ssf maps view pixels to frame pixels: a 640 px frame
	 * on a 320 px wide view gives 2. The frame must be set and the view laid out, or the width
	 * divides by zero.
	 */
	public Bitmap getEditImage(){
		System.gc();
		Bitmap orginPicture = mDragLayer.getBackgroundFrame();
		Bitmap resBitmap = Bitmap.createBitmap(orginPicture.getWidth(), orginPicture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas resCanvas = new Canvas(resBitmap);
		resCanvas.setDrawFilter(pfd);
		resCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Rect drawRect = new Rect(0, 0, orginPicture.getWidth(), orginPicture.getHeight());
		
		resCanvas.drawBitmap(orginPicture, null, drawRect, null);
		
		float ssf = (float)orginPicture.getWidth() / (float)(this.getWidth());
		
		for(int i=0; i< mDragLayer.getChildNum(); i++){
			STapView stapview = mDragLayer.getChild(i); 
			stapview.createResultPic(ssf, resCanvas);
		}
		return resBitmap;
	}
	
	public Bitmap getIConEditImage(){
		
		Bitmap orginPicture = mDragLayer.getBackgroundFrame();
		
		Bitmap resBitmap = Bitmap.createBitmap(48, 72, Bitmap.Config.ARGB_8888);
		
//		根据宽高比例进行缩放
		Canvas resCanvas = new Canvas(resBitmap);
		resCanvas.setDrawFilter(pfd);
		Matrix matrix = new Matrix();

		// Fixed 48x72 icon. With width 360 and scale 1.125 the frame is drawn at 48/320 = 0.15,
		// while the photos below use 48/360, about 0.133.
		float ssf = (float)48 / (this.getWidth()/scale);
		matrix.postScale(ssf, ssf);
		resCanvas.drawBitmap(orginPicture, matrix, null);
		
		ssf = (float)48 / (float)(this.getWidth());
		
		for(int i=0; i< mDragLayer.getChildNum(); i++){
			STapView stapview = mDragLayer.getChild(i); 
			stapview.createIconResultPic(ssf, resCanvas);
		}
		return resBitmap;
	}

	//shake摇晃随机数据
	public void random() throws IOException {
		randomFrame();
		
		randomPosition();
	}
	
	//设置背景模版
	protected void randomFrame() throws IOException {
		
		AssetManager assetManager = getContext().getAssets();
		
		try {
			List<String> frameList = FrameManager.getInstance().getModelFrameList(getContext(),false);
			
			if(frameList.size()>0){		
			
				InputStream is = null;
				String assetPath = null;
				if(BillingHelper.didPurchased(getContext(), "solvalix.ipf.photoshake.edit"))
				{
					// Index from a random number: 0.4567 gives 456.7, and 456.7 % 5 = 1.7, which
					// truncates to 1.
					int index = (int)(Math.random()*1000 %  frameList.size());
					assetPath = frameList.get(index);
				}else{
					int index = (int)(Math.random()*1000 %  frameList.size());
					assetPath = frameList.get(index);
				
					// Without the purchase, paths containing "new" are skipped by stepping to the
					// next entry, wrapping to 0 at the end.
					while(assetPath.contains("new")){
						index = (index+1) % frameList.size();
						assetPath = frameList.get(index);
					}
				}
				
				// Paths under "/.FotoShakeRes" are read from the file system; all others come from
				// the app's assets.
				if(assetPath.contains("/.FotoShakeRes")){
					is = new FileInputStream(assetPath);
				}else{
					is = assetManager.open(assetPath);
				}
				
				if(frameBitmap != null)
					frameBitmap.recycle();
				
				frameBitmap = BitmapFactory.decodeStream(is);
				mDragLayer.setBackgroundFrame(frameBitmap);
				
				Log.i("Solvalix_PhotoShake", "模版拼图随机背景");
				is.close();
			}			
			
		} catch (IOException e) {
			throw e;
		}
	}
	
	
	//重设图片
	public void randomPosition(){
		
		//初始化到列表之前不会走这个方法
		if(photos == null)
			return;
		
		int posIndex = 0;
		// Keeps asking until the index differs from the last one, so two shakes in a row never
		// repeat a layout index.
		do {
			posIndex = PhotoPickManager.getInstance().randomModelPosition(photos,getContext(),scale);
		} while (posIndex == this.prePosIndex);
		
		this.prePosIndex = posIndex;
		
		// The old list is cleared and replaced, and the old views are dropped. Unlike initPhotos,
		// photos with null bitmaps are not filtered out here.
		photos.clear();
		photos = PhotoPickManager.getInstance().createModelMakePhotos(displayView,getContext(),prePosIndex,scale);
		
		mDragLayer.clearAllElements();
		
		PointF midPoint = new PointF((getLeft() + getRight()) / 2, (getTop() + getBottom()) / 2);  
		int i = 0;
		
		for(PhotoFM photo : photos)
		{
			List<PointF> points = photo.getPoints();

			int left=0,right=0,top=0,bottom=0;
			for(int j = 0 ; j < points.size(); j++)
			{
				PointF point = points.get(j);
				if(j == 0)
				{
					left = (int) point.x;
					right = (int) point.x;
					top = (int) point.y;
					bottom = (int)point.y;
				}

				if(point.x < left)
					left = (int) point.x;

				if(point.x > right)
					right = (int)point.x;

				if(point.y < top)
					top = (int)point.y;

				if(point.y > bottom)
					bottom = (int)point.y;

			}

			Rect rect = new Rect(left, top, right, bottom);

			STapView stapView = new STapView(mContext, null, photo.getPhoto(), R.drawable.phoshake_rotate, null, midPoint, points, rect);
			// Tags run from 10000 in list order, matching the modulo decode in onDragEnd.
			stapView.setTag(i+10000);
			i++;
			
			mDragLayer.addStapView(stapView, rect);

		}
	}
	
	//重设图片
	public void setPosition(int pos){

		//初始化到列表之前不会走这个方法
		if(photos == null)
			return;
		
		//重新赋值索引
		PhotoPickManager.getInstance().setModelPosition(photos,getContext(),pos,scale);
		// Unlike randomPosition, the caller's index is used even when it equals the current one.
		prePosIndex = pos;
		
		photos.clear();
		photos = PhotoPickManager.getInstance().createModelMakePhotos(displayView,getContext(),prePosIndex,scale);
		
		mDragLayer.clearAllElements();
		
		PointF midPoint = new PointF((getLeft() + getRight()) / 2, (getTop() + getBottom()) / 2);  
		int i = 0;
		
		for(PhotoFM photo : photos)
		{
			List<PointF> points = photo.getPoints();

			int left=0,right=0,top=0,bottom=0;
			for(int j = 0 ; j < points.size(); j++)
			{
				PointF point = points.get(j);
				if(j == 0)
				{
					left = (int) point.x;
					right = (int) point.x;
					top = (int) point.y;
					bottom = (int)point.y;
				}

				if(point.x < left)
					left = (int) point.x;

				if(point.x > right)
					right = (int)point.x;

				if(point.y < top)
					top = (int)point.y;

				if(point.y > bottom)
					bottom = (int)point.y;

			}

			Rect rect = new Rect(left, top, right, bottom);

			STapView stapView = new STapView(mContext, null, photo.getPhoto(), R.drawable.phoshake_rotate, null, midPoint, points, rect);
			stapView.setTag(i+10000);
			i++;
			mDragLayer.addStapView(stapView, rect);
		}
	}

	/**
	 * The old frame is cleared first, so a failed decode leaves no background and leaves the
	 * stored asset path unchanged.
	 */
	public void setFrame(String assetPath) throws IOException {
		mDragLayer.setBackgroundFrame(null);
		AssetManager assetManager = getContext().getAssets();
		try {
			InputStream is = null;
			if(assetPath.contains("/.FotoShakeRes")){
				is = new FileInputStream(assetPath);
			}else{
				is = assetManager.open(assetPath);
			}
			
			Bitmap bg = BitmapFactory.decodeStream(is);
			if(bg != null){
				mDragLayer.setBackgroundFrame(bg);
				mDragLayer.setAssertPath(assetPath);
			}
			
			is.close();
		} catch (IOException e) {
			throw e;
		}
	}
	
	public void setEditType(boolean isForEdit){
		if(isForEdit){
			// The hosting context must implement OnTouchListener or this cast throws. Each photo's
			// bitmap is saved in list order so cancelEdit can restore it by child index; photos
			// must not be null here.
			mDragLayer.type = mDragLayer.TYPE_EDIT;
			mDragController.setDragable(true);
			mDragLayer.setEditListener( (OnTouchListener) mContext);
			if(mDragLayer.bitmapList == null){
				mDragLayer.bitmapList = new ArrayList<Bitmap>();
			}else{
				mDragLayer.bitmapList.clear();
			}
			for(int i=0; i<photos.size(); i++){
				PhotoFM photo = photos.get(i);
				STapView stapView = mDragLayer.getChild(i); 
				mDragLayer.bitmapList.add(photo.getPhoto());
			}
		}else{
			// Move mode turns dragging off again.
			mDragLayer.type = mDragLayer.TYPE_MOVE;
			mDragController.setDragable(false);
			mDragLayer.setMoveListener();
		}
	}
	
	public void clearAllElements(){
		// Removes the drop layer from this layout too, though the field still refers to it.
		this.removeAllViews();
		mDragLayer.clearAllElements();
	}
	
	//触摸监听
	public boolean onTouch(View view, MotionEvent ev) {
		boolean handledHere = false;
		
		// While this flag is set, touches are never handled here.
		final boolean action = mLongClickStartsDrag;
		if (action) {
		} else {
			final int Action = ev.getAction();
			if(Action == MotionEvent.ACTION_DOWN){
				if(mDragLayer.type == mDragLayer.TYPE_EDIT){
					// Only a press in edit mode starts a drag, and it reports the touch as
					// handled.
					handledHere = this.startDrag (view);
				}
			}
		}
		
		return handledHere;
	}
	
	
	public boolean startDrag (View v) {
		// The touched view is both the drag view and its drag info, and the drop layer is the drag
		// source.
		mDragController.startDrag (v, mDragLayer, v, DragController.DRAG_ACTION_MOVE);
		return true;
	}
	

	/**
	 * Needs bitmapList filled by setEditType(true) with at least one entry per child; each child
	 * gets back its saved bitmap with its transform reset.
	 */
	public void cancelEdit() {
		for(int i=0; i< mDragLayer.getChildNum(); i++){
			STapView stapView = mDragLayer.getChild(i);
			final Bitmap showBitmap = mDragLayer.bitmapList.get(i);
			if(showBitmap != null){						
				stapView.setOriBitmap(showBitmap);
				stapView.viewResetMatrix();
				stapView.invalidate();
			}
		}
	}
	
	/**
	 * Afterwards mDragLayer is null, so methods that use it must not be called until it is set
	 * again.
	 */
	public void clearContainer(){
		if(mDragLayer != null){
			mDragLayer.clearAllElements();
			this.removeView(mDragLayer);
			mDragLayer = null;
			photos = null;
		}
	}

}
