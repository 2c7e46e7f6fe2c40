/*
 * Keeps one shared list of picked photo paths, each with a bitmap that is decoded on first use and
 * then cached, and turns that list into PhotoFM objects for three kinds of collage: free-form,
 * template (model) and plain sticker photos. Layout data comes from PhotoPositionLoader, looked up
 * by the current number of picked photos, so every layout call depends on pickedPhotos.size() at
 * the moment it runs. Create methods decode any missing bitmaps, store their results in
 * freePhotos, modelPhotos or stickPhotos, and return them. The random and set position methods
 * re-apply a layout to an existing list. removePickedPhoto and clear recycle the cached bitmaps,
 * so PhotoFM objects built earlier end up holding recycled bitmaps.
 */
package com.solvalix.photoshake.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.raldefen.android.fotolrcs.data.FreePositionDO;
import com.raldefen.android.fotolrcs.data.ModelPositionDO;
import com.raldefen.android.fotolrcs.data.PhotoPositionLoader;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;
import com.raldefen.android.common.support.DisplaySupport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickManager {

	/**
	 * Lazily created shared instance; lock guards its first creation in getInstance.
	 */
	private static PhotoPickManager instance = null;
	private static Object lock = new Object();
	/**
	 * Order matters: the photo at index i is placed into cell i of whichever layout is chosen.
	 */
	private List<PickedPhoto> pickedPhotos = new ArrayList<PickedPhoto>();
	
	/**
	 * Result caches that the create methods refill in place; the pos overload of
	 * createModelMakePhotos reuses modelPhotos when its size equals the picked count.
	 */
	List<PhotoFM> freePhotos = new ArrayList<PhotoFM>();
	List<PhotoFM> modelPhotos = new ArrayList<PhotoFM>();
	List<PhotoFM> stickPhotos = new ArrayList<PhotoFM>();
	
    /**
     * Both factors equal 2. Template points are multiplied by these and by scale to build Path and
     * control points, e.g. point (30, 45) with scale 1.5 becomes (90, 135).
     */
    float scaledX = 120f/60f;  
    float scaledY = 180f/90f; 
	
	/**
	 * Double-checked creation: the fast path reads instance without locking, and the re-check
	 * inside the lock stops two threads that both saw null from each building an instance.
	 */
	public static final PhotoPickManager getInstance() {

		PhotoPickManager inst = null;
		if (instance != null) {
			inst = instance;
		} else {
			synchronized (lock) {
				if (instance != null) {
					return instance;
				} else {
					instance = new PhotoPickManager();
				}
			}
			inst = instance;
		}
		return inst;

	}
	
	/**
	 * Returns availMem from ActivityManager.MemoryInfo, which is in bytes.
	 */
	public long getAvailMemory(Activity activity) {// 获取android当前可用内存大小
		 
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
	
	/**
	 * Thresholds are checked in order and the later one overrides: 45,000,000 bytes free gives 8
	 * photos, 35,000,000 gives 6, and anything from 50,000,000 up gives 9.
	 */
	public int MAX_PICK_PHOTO_SIZE(Activity activity){
		int size = 9;
		long mem = this.getAvailMemory(activity);
		
		if(mem < 5 * 10000000)
			size = 8;
		if(mem < 4 * 10000000)
			size = 6;
		
		return size;
	}

	public List<PickedPhoto> getPickedPhotos() {
		return pickedPhotos;
	}
	
	public void setPickedPhotos(List<PickedPhoto> pickedPhotos) {
		this.pickedPhotos = pickedPhotos;
	}

	/**
	 * Only records the path; the bitmap is decoded later by loadImage or a create method. The same
	 * path can be added twice, and each copy becomes its own entry.
	 */
	public void addPickedPhoto(String path, Activity activity) {
		PickedPhoto photo = new PickedPhoto();
		photo.setPath(path);
		this.pickedPhotos.add(photo);
		
		// Both calls only ask the VM to collect garbage; neither is guaranteed to free memory.
		System.gc();
		Runtime.getRuntime().gc(); 
	}
	
	/**
	 * Removes only the first entry whose path matches. Its bitmap is recycled before removal, so
	 * any PhotoFM still using that bitmap must not draw it again.
	 */
	public void removePickedPhoto(String path) {
		for(int i = 0; i < this.pickedPhotos.size(); i++){
			PickedPhoto p = this.pickedPhotos.get(i);
			if(p.getPath().equals(path)){
				Bitmap bmp = p.getBmp();
				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
				p.setBmp(null);
				// Removing by index is fine here because the loop stops right after.
				this.pickedPhotos.remove(i);
				break;
			}
		}

		System.gc();
		Runtime.getRuntime().gc(); 
	}
	
	public int size(){
		return this.pickedPhotos.size();
	}
	
	/**
	 * Empties freePhotos and modelPhotos and recycles every cached bitmap; stickPhotos is left as
	 * it is.
	 */
	public void clear(){
		
		freePhotos.clear();
		modelPhotos.clear();
		
		for(PickedPhoto p : this.pickedPhotos){
			Bitmap bmp = p.getBmp();
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
			p.setBmp(null);
		}
		
		this.pickedPhotos.clear();
		
		System.gc();
		Runtime.getRuntime().gc(); 
		
	}
	
	public void freePhotosClear(){
		freePhotos.clear();
	}
	
	/**
	 * 通过已经选择的照片信息，生成相对应的自由排版的列表
	 * @param photoView
	 * @param ctx
	 * @param scale
	 * @return
	 */
	public List<PhotoFM> createFreeMakePhotos(View photoView, Context ctx, float scale){
		// Picks a random free layout for the current photo count and builds one PhotoFM per picked
		// photo, with cell frames multiplied by scale.
		List<PhotoFM> photos = new ArrayList<PhotoFM>();
		BaseImageService imgService = new BaseImageService(ctx);
    		
		int c = this.pickedPhotos.size();
		// Expects the loader to have layout data for exactly c photos, with at least c cells in
		// each layout.
		List<FreePositionDO> freePositionList = PhotoPositionLoader.getInstance().getFreePosData(ctx).get(c);
		// Math.random()*1000 truncates to 0..999, and the modulo maps that into the list. For
		// example, 0.4567 with 3 layouts gives 456 % 3 = 0.
		int pos = ((int)(Math.random()*1000))%freePositionList.size();
		FreePositionDO fp = freePositionList.get(pos);
		
		int i = 0;
		// Decode target is 240×360 dp converted to pixels; the bitmap is cached on the
		// PickedPhoto, so later calls reuse it at this size.
		TPSize size = new TPSize(DisplaySupport.dipToPx(ctx, 240), DisplaySupport.dipToPx(ctx, 360));
		for(PickedPhoto p : this.pickedPhotos){
			// If a file is missing, that photo is skipped and i is not advanced, so the next photo
			// takes its cell and the result has fewer entries than pickedPhotos.
			try {
				PhotoFM fmPhoto = new PhotoFM();
				fmPhoto.setParentView(photoView);
				RectF rect = fp.getCells().get(i).getFrame();
				Bitmap bitmap = p.getBmp();
				if(bitmap == null){
					bitmap = imgService.decodeImageFile(p.getPath(), size);
					p.setBmp(bitmap);
				}
				fmPhoto.setPhoto(bitmap);
				fmPhoto.setFilePath(p.getPath());
				
				float angle = (float) fp.getCells().get(i).getAngle();
				fmPhoto.setAngle(angle);
				// Every edge is multiplied by scale, e.g. frame (10, 20, 110, 170) with scale 2
				// becomes (20, 40, 220, 340).
				RectF newrect = new RectF(rect.left * scale, rect.top * scale,
						rect.right * scale, rect.bottom * scale);
				fmPhoto.setRect(newrect, true);
				photos.add(fmPhoto);
				i++;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}		
		}
		
		// Clears and refills the existing list instead of replacing it, so other references to
		// freePhotos see the new entries.
		this.freePhotos.clear();
		this.freePhotos.addAll(photos);
		Log.i("Solvalix_PhotoShake","创建新自由拼图列表");
		
		return photos;
	}
	
	/**
	 * 按已经选择的照片数量，取得相对应的模板排版位置列表
	 * @param ctx
	 * @return
	 */
	public List<ModelPositionDO> getModelPositionList(Context ctx){
		int c = this.pickedPhotos.size();
		List<ModelPositionDO> modelPositionList = PhotoPositionLoader.getInstance().getModelPosData(ctx).get(c);
		return modelPositionList;
	}
	
	/**
	 * 按已经选择的照片数量，取得相对应的自由排版位置列表
	 * @param ctx
	 * @return
	 */
	public List<FreePositionDO> getFreePositionList(Context ctx){
		int c = this.pickedPhotos.size();
		List<FreePositionDO> freePositionList = PhotoPositionLoader.getInstance().getFreePosData(ctx).get(c);
		return freePositionList;
	}
	
	/**
	 * 随机选择一个自由排版，并应用到照片列表上
	 * @param photos
	 * @param ctx
	 * @param scale
	 * @return 所选排版的序号
	 */
	public int randomFreePosition(List<PhotoFM> photos, Context ctx, float scale){
		// Cells are matched by position in the photos argument, so that list must have no more
		// entries than the chosen layout has cells. The returned index can be passed to
		// setFreePosition to apply the same layout again.
		Log.d("devuser-test", "free scale:"+scale);
		int c = this.pickedPhotos.size();
		List<FreePositionDO> freePositionList = PhotoPositionLoader.getInstance().getFreePosData(ctx).get(c);
		
		int pos = ((int)(Math.random()*1000))%freePositionList.size();
		FreePositionDO fp = freePositionList.get(pos);
		
		int i = 0;
		for(PhotoFM fmPhoto : photos){
			RectF rect = fp.getCells().get(i).getFrame();			
			float angle = (float) fp.getCells().get(i).getAngle();
			fmPhoto.setAngle(angle);
			RectF newrect = new RectF(rect.left * scale, rect.top * scale,
					rect.right * scale, rect.bottom * scale);
			fmPhoto.setRect(newrect, true);
			i++;
		}		
		return pos;
	}
	
	/**
	 * 将指定序号的自由排版应用到照片列表上
	 * @param photos
	 * @param ctx
	 * @param pos
	 * @param scale
	 */
	public void setFreePosition(List<PhotoFM> photos, Context ctx, int pos, float scale){
		
		// pos must be a valid index into the layout list for the current picked count, such as a
		// value returned by randomFreePosition.
		int c = this.pickedPhotos.size();
		List<FreePositionDO> freePositionList = PhotoPositionLoader.getInstance().getFreePosData(ctx).get(c);
		FreePositionDO fp = freePositionList.get(pos);
		
		int i = 0;
		for(PhotoFM fmPhoto : photos){
			RectF rect = fp.getCells().get(i).getFrame();			
			float angle = (float) fp.getCells().get(i).getAngle();
			fmPhoto.setAngle(angle);
			RectF newrect = new RectF(rect.left * scale, rect.top * scale,
					rect.right * scale, rect.bottom * scale);
			fmPhoto.setRect(newrect, true);
			i++;
		}		
	}
	
	public void clearPhotos() {
		freePhotos.clear();
		modelPhotos.clear();
	}
	
	/**
	 * 通过已经选择的照片信息，生成相对应的模板排版的列表
	 * @param photoView
	 * @param ctx
	 * @param scale
	 * @return
	 */
	public List<PhotoFM> createModelMakePhotos(View photoView, Context ctx, float scale){

		//如果可用模版列表为空，则直接返回空;
		List<PhotoFM> photos = new ArrayList<PhotoFM>();
		// Random template variant: it rotates newly decoded bitmaps according to EXIF but does not
		// set a rect on the PhotoFM, unlike the pos overload.
		BaseImageService imgService = new BaseImageService(ctx);
			
			int c = this.pickedPhotos.size();
			List<ModelPositionDO> modelPositionList = PhotoPositionLoader.getInstance().getModelPosData(ctx).get(c);
			
			// Returns null rather than an empty list when there is no template data for this
			// count.
			if(modelPositionList == null){
				return null;
			}
			
			int pos = ((int)(Math.random()*1000))%modelPositionList.size();
			ModelPositionDO mp = modelPositionList.get(pos);
			
			//获取屏幕显示参数
			DisplayMetrics m = new DisplayMetrics(); 
			float k = 1f;
			
			TPSize size = null;
			
		    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(m);
		    k = 1f;
		    // With no view, the decode target is a fixed 360×540 px; otherwise it is the view's
		    // current size, which is 0×0 if the view has not been laid out yet.
		    if(photoView == null){
		    		size = new TPSize((int)(360f * k), (int)(540f * k));
		    }else{
		    		size = new TPSize((int)(photoView.getWidth() * k), (int)(photoView.getHeight() * k));
		    }
		    
		    int i = 0;
		    for(PickedPhoto p : this.pickedPhotos){
				try {
					PhotoFM fmPhoto = new PhotoFM();
					fmPhoto.setParentView(photoView);
					Bitmap bitmap = p.getBmp();
					// Only bitmaps not yet cached are decoded and rotated; a cached bitmap is used
					// as it is. The pos overload and createStickMakePhotos skip EXIF rotation, so
					// whichever method decodes a photo first decides whether its cached bitmap is
					// upright.
					if (bitmap == null) {
						bitmap = imgService.decodeImageFile(p.getPath(), size);

						Bitmap rotatebmp = null;// 最后旋转到合适的角度的位图
						Matrix matrix = new Matrix();
						try {
							ExifInterface ei = new ExifInterface(p.getPath());
							String oritationValue = ei
									.getAttribute(ExifInterface.TAG_ORIENTATION);

							int w = bitmap.getWidth(), h = bitmap.getHeight();

							// 取图片的原始角度旋转到合适的角度
							int oritation = oritationValue == null ? 0 : Integer.parseInt(oritationValue);
							// EXIF 6, 3 and 8 map to 90°, 180° and 270° around the centre. Any
							// other value leaves rotatebmp null. createBitmap returns the bounds
							// of the rotated bitmap, so for example 400×300 turned 90° becomes
							// 300×400.
							if (oritation == 6) {
								matrix.postRotate(90,
										(float) (w * 1.0 / 2.0),
										(float) (h * 1.0 / 2.0));// 设置旋转角度
								rotatebmp = Bitmap.createBitmap(bitmap, 0, // 旋转到合适的角度
										0, w, h, matrix, true);
							} else if (oritation == 3) {
								matrix.postRotate(180,
										(float) (w * 1.0 / 2.0),
										(float) (h * 1.0 / 2.0));// 设置旋转角度
								rotatebmp = Bitmap.createBitmap(bitmap, 0, // 旋转到合适的角度
										0, w, h, matrix, true);
							} else if (oritation == 8) {
								matrix.postRotate(270,
										(float) (w * 1.0 / 2.0),
										(float) (h * 1.0 / 2.0));// 设置旋转角度
								rotatebmp = Bitmap.createBitmap(bitmap, 0, // 旋转到合适的角度
										0, w, h, matrix, true);
							}
							// The unrotated original is recycled only after the rotated copy
							// exists, and the copy replaces it as the bitmap that gets cached.
							if (rotatebmp != null) {// 如果图片还原了,则回收bitmap对象
								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();// 回收图片占的内存
								}
								bitmap = rotatebmp;
							}

						} catch (IOException e) {
							e.printStackTrace();
						}

						p.setBmp(bitmap);
						
					}
					fmPhoto.setPhoto(bitmap);

					fmPhoto.setFilePath(p.getPath());
					fmPhoto.setAngle(0f);

					ModelPositionDO.ModelPosCell mpc = mp.getCells().get(i);
					Path path = new Path();
					boolean moveFirst = false;
					
					//用点的坐标+闭合线publicPath
					List<PointF> points = new ArrayList<PointF>();
					
					PointF lastTPoint = null;//上一次一个拐点
					PointF firPoint = null;
					// Points from all paths of the cell are joined into one outline: the first
					// point starts it with moveTo, and each later point is added with lineTo.
					for (ModelPositionDO.ModelPosCell.ModelPosCellPath mpcp : mpc.getPaths()) {
						for (PointF point : mpcp.getPoints()) {
							if (!moveFirst) {
								//第一个点
								path.moveTo(point.x * scaledX * scale, point.y	* scaledY * scale);
								moveFirst = true;
								// points holds pixel coordinates (dip of point × scale), while the
								// Path and control points use the scaledX/scaledY × scale space.
								firPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x * scale), DisplaySupport.dipToPxF(ctx, point.y * scale));
								points.add(firPoint);
							} else {
								path.lineTo(point.x * scaledX * scale, point.y * scaledY * scale);
							}
							
							PointF curPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x * scale),
									DisplaySupport.dipToPxF(ctx, point.y * scale));
							//如果与上一个点不同,并且不是第一个点
							if(lastTPoint != null){
								if((lastTPoint.x != curPoint.x || lastTPoint.y != curPoint.y)
										&& (firPoint.x != curPoint.x || firPoint.y != curPoint.y)){
									points.add(curPoint);
								}
							}
							lastTPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x * scale),
									DisplaySupport.dipToPxF(ctx, point.y * scale));
							// Control points drop only consecutive repeats, so A, B, B, A gives A,
							// B, A.
							if (fmPhoto.getControlPoints().size() > 0) {
								PointF curPoint1 = fmPhoto.getControlPoints()
										.get(fmPhoto.getControlPoints().size() - 1);
								//如果两点相邻的不相等.则添加
								if (!curPoint1.equals(point.x * scaledX * scale,
										point.y * scaledY * scale)) {
									fmPhoto.addControlPoints(new PointF(
											point.x * scaledX * scale,
											point.y * scaledY * scale));
								}
							} else {
								fmPhoto.addControlPoints(new PointF(
										point.x * scaledX * scale,
										point.y * scaledY * scale));
							}
						}
					}
					// close() draws a line from the last point back to the first, so the shape is
					// closed even without a repeated end point.
					path.close();
					
					fmPhoto.setPath(path);
					fmPhoto.setPoints(points);
					photos.add(fmPhoto);
					i++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
		    //回收多余的内存
			System.gc();
			Runtime.getRuntime().gc(); 
		    
		    // The method returns the modelPhotos field itself, not the local list, so a later
		    // clear() or clearPhotos() empties the caller's list too.
		    modelPhotos.clear();
		    modelPhotos.addAll(photos);
			
		    Log.i("Solvalix_PhotoShake","创建新模版拼图列表");
		    
		    return modelPhotos;
	}
	
	/**
	 * 通过已经选择的照片信息，生成相对应的模板排版的列表
	 * @param photoView
	 * @param ctx
	 * @param pos
	 * @param scale
	 * @return
	 */
	public List<PhotoFM> createModelMakePhotos(View photoView, Context ctx, int pos, float scale){
		
		// The cache is reused whenever its size equals the picked count, whatever pos is or which
		// photos are picked. Call clearPhotos or clear to force a rebuild.
		if(modelPhotos.size() != pickedPhotos.size()){
			List<PhotoFM> photos = new ArrayList<PhotoFM>();
			BaseImageService imgService = new BaseImageService(ctx);
	    	
			int c = this.pickedPhotos.size();
			List<ModelPositionDO> modelPositionList = PhotoPositionLoader.getInstance().getModelPosData(ctx).get(c);
			
			ModelPositionDO mp = modelPositionList.get(pos);
			
			//获取屏幕显示参数
			DisplayMetrics m = new DisplayMetrics(); 
			float k = 1f;
			
			TPSize size = null;
			
		    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(m);
		    // Halves the decode size above 6 photos. For example, with scaledDensity 2 and 7
		    // photos, the target is 240×360 px instead of 480×720.
		    if(pickedPhotos.size() > 6)
		    	k = 0.5f;
		    else
		    	k = 1f;
		    if(photoView == null){
		    		size = new TPSize((int)(240f * m.scaledDensity * k), (int)(360f * m.scaledDensity * k));
		    }else{
		    		size = new TPSize((int)(photoView.getWidth() * k), (int)(photoView.getHeight() * k));
		    }
		    
		    int i = 0;
		    for(PickedPhoto p : this.pickedPhotos){
				try {
					PhotoFM fmPhoto = new PhotoFM();
					fmPhoto.setParentView(photoView);
					Bitmap bitmap = p.getBmp();
					if (bitmap == null) {
						bitmap = imgService.decodeImageFile(p.getPath(), size);
						p.setBmp(bitmap);

					}
					fmPhoto.setPhoto(bitmap);

					fmPhoto.setAngle(0f);

					ModelPositionDO.ModelPosCell mpc = mp.getCells().get(i);
					Path path = new Path();
					boolean moveFirst = false;
					
					//用点的坐标+闭合线publicPath
					List<PointF> points = new ArrayList<PointF>();
					
					PointF lastTPoint = null;//上一次一个拐点
					PointF firPoint = null;
					for (ModelPositionDO.ModelPosCell.ModelPosCellPath mpcp : mpc.getPaths()) {
						for (PointF point : mpcp.getPoints()) {
							if (!moveFirst) {
								//第一个点
								path.moveTo(point.x * scaledX * scale, point.y	* scaledY * scale);
								moveFirst = true;
								firPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x * scale), DisplaySupport.dipToPxF(ctx, point.y * scale));
								points.add(firPoint);
							} else {
								path.lineTo(point.x * scaledX * scale, point.y * scaledY * scale);
							}
							
							PointF curPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x * scale),
									DisplaySupport.dipToPxF(ctx, point.y * scale));
							//如果与上一个点不同,并且不是第一个点
							if(lastTPoint != null){
								if((lastTPoint.x != curPoint.x || lastTPoint.y != curPoint.y)
										&& (firPoint.x != curPoint.x || firPoint.y != curPoint.y)){
									points.add(curPoint);
								}
							}
							lastTPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x * scale),
									DisplaySupport.dipToPxF(ctx, point.y * scale));
							if (fmPhoto.getControlPoints().size() > 0) {
								PointF curPoint1 = fmPhoto.getControlPoints()
										.get(fmPhoto.getControlPoints().size() - 1);
								//如果两点相邻的不相等.则添加
								if (!curPoint1.equals(point.x * scaledX * scale,
										point.y * scaledY * scale)) {
									fmPhoto.addControlPoints(new PointF(
											point.x * scaledX * scale,
											point.y * scaledY * scale));
								}
							} else {
								fmPhoto.addControlPoints(new PointF(
										point.x * scaledX * scale,
										point.y * scaledY * scale));
							}
						}
					}
					path.close();
					
					fmPhoto.setPath(path);
					fmPhoto.setPoints(points);
					// Bounds of the control points, widened to the bitmap's aspect ratio so the
					// image covers the cell, become the rect.
					RectF r = this.computeRect(ctx, fmPhoto.getControlPoints());
					r = this.resizeRectByImageWH(r, fmPhoto.getPhoto());					
					fmPhoto.setRect(r, false);
					
					
					photos.add(fmPhoto);
					i++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		    }
			
		    modelPhotos.clear();
		    modelPhotos.addAll(photos);
		    Log.i("Solvalix_PhotoShake","创建新模版拼图列表");
		    
		    return modelPhotos;
			
		}else{
			Log.i("Solvalix_PhotoShake","返回已有模版拼图列表");
			return modelPhotos;
		}
	}

	
	/**
	 * 新模版排版,只创建照片信息
	 * @param ctx
	 * @return
	 */
	public List<PhotoFM> createStickMakePhotos(Context ctx){
		
		// Builds unplaced photos: there is no layout, no parent view and no file path, only a
		// decoded bitmap at angle 0.
		List<PhotoFM> photos = new ArrayList<PhotoFM>();
		BaseImageService imgService = new BaseImageService(ctx);
    	
	    
		//获取屏幕显示参数
		DisplayMetrics m = new DisplayMetrics(); 
		float k = 1f;
		TPSize size = null;
		
	    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(m);
	    if(pickedPhotos.size() > 6)
	    	k = 0.5f;
	    else
	    	k = 1f;
	    size = new TPSize((int)(240f * m.scaledDensity * k), (int)(360f * m.scaledDensity * k));
	    
	    int i = 0;
	    for(PickedPhoto p : this.pickedPhotos){
			try {
				PhotoFM fmPhoto = new PhotoFM();
				Bitmap bitmap = p.getBmp();
				if (bitmap == null) {
					bitmap = imgService.decodeImageFile(p.getPath(), size);
					p.setBmp(bitmap);

				}
				fmPhoto.setPhoto(bitmap);

				fmPhoto.setAngle(0f);
				photos.add(fmPhoto);
				i++;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	    // The result is stored in stickPhotos, which clear() does not empty.
	    stickPhotos.clear();
		stickPhotos.addAll(photos);
	    Log.i("Solvalix_PhotoShake","创建新模版拼图列表");
	    
	    return stickPhotos;
			
	}
	
	//计算路径最小外包矩形
	public RectF computeRect(Context ctx, List<PointF> points){
		// The value -1 marks "unset", so the first point always sets the minimum; this relies on
		// coordinates being non-negative. An empty list gives (-1, -1, -1, -1).
		float minX = -1, minY = -1, maxX = -1, maxY = -1;
		for(PointF tp : points){
			if(tp.x < minX || minX < 0)
				minX = tp.x;
			
			if(tp.y < minY || minY < 0)
				minY = tp.y;
			if(tp.x > maxX)
				maxX = tp.x;
			
			if(tp.y > maxY)
				maxY = tp.y;
		}
		
		RectF rect = new RectF(minX, minY, maxX, maxY);
		return rect;
	}
	
	/**
	 * 根据图片的宽高比调整矩形的大小
	 * @param rect
	 * @param img
	 * @return
	 */
	public RectF resizeRectByImageWH(RectF rect, Bitmap img){
		// Scales the rect to the image's aspect ratio so that it covers the original rect, keeping
		// the same centre.
		float newRectW = 0;
		float newRectH = 0;
		
		
		// For a portrait image (200×400) and a 100×100 rect, the width is kept and the height
		// becomes 2 × 100 = 200. For a 100×300 rect, 200 is shorter than 300, so the height
		// becomes 300 and the width 0.5 × 300 = 150.
		if(img.getWidth() < img.getHeight()){
			newRectW = rect.width();
			newRectH = img.getHeight() / (float)img.getWidth() * rect.width();
			
			if(newRectH < rect.height()){
				newRectH = rect.height(); 			
				newRectW = img.getWidth() / (float)img.getHeight() * rect.height();			
			}
		
		}else{
			newRectH = rect.height();
			newRectW = img.getWidth() / (float)img.getHeight() * rect.height();
			if(newRectW < rect.width()){
				newRectW = rect.width();
				newRectH = img.getHeight() / (float)img.getWidth() * rect.width();			
			}
		}
		
		PointF center = new PointF(rect.centerX(), rect.centerY());
		RectF newRect = new RectF();
		newRect.left = center.x - newRectW/2;
		newRect.top = center.y - newRectH/2;
		newRect.right = center.x + newRectW/2;
		newRect.bottom = center.y + newRectH/2;
		
		return newRect;
	}
	
	/**
	 * 随机选择一个模版排版，并应用到照片列表上
	 * @param photos
	 * @param ctx
	 * @param scale
	 * @return 所选排版的序号
	 */
	public int randomModelPosition(List<PhotoFM> photos, Context ctx, float scale){
		
		// Re-applies a random template to photos that already exist; each one must already hold a
		// bitmap, because the rect is resized from getPhoto(). Returns the index chosen.
		int c = this.pickedPhotos.size();
		List<ModelPositionDO> modelPositionList = PhotoPositionLoader.getInstance().getModelPosData(ctx).get(c);
		
		int pos = ((int)(Math.random()*1000))%modelPositionList.size();
		
		ModelPositionDO mp = modelPositionList.get(pos);
		
	    int i = 0;
	    List<PointF> points = null;
	    for(PhotoFM fmPhoto : photos){
	    	
	    	    // Old control points are cleared first; otherwise the new outline would be
	    	    // appended to the previous one.
	    	    fmPhoto.getControlPoints().clear();

				fmPhoto.setAngle(0f);

				ModelPositionDO.ModelPosCell mpc = mp.getCells().get(i);
				Path path = new Path();
				boolean moveFirst = false;
				
				//用点的坐标+闭合线publicPath
				points = new ArrayList<PointF>();
				PointF lastTPoint = null;//上一次一个拐点
				PointF firPoint = null;
				
				for (ModelPositionDO.ModelPosCell.ModelPosCellPath mpcp : mpc.getPaths()) {
					for (PointF point : mpcp.getPoints()) {
						if (!moveFirst) {
							//第一个点
							path.moveTo(point.x * scaledX * scale, point.y	* scaledY * scale);
							moveFirst = true;
							
							// Unlike the create methods, points here are converted from dip
							// without multiplying by scale.
							firPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x), DisplaySupport.dipToPxF(ctx, point.y));
							points.add(firPoint);
						} else {
							path.lineTo(point.x * scaledX * scale, point.y	* scaledY * scale);
						}
						
						PointF curPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x),
								DisplaySupport.dipToPxF(ctx, point.y));
						//如果与上一个点不同,并且不是第一个点
						if(lastTPoint != null){
							if((lastTPoint.x != curPoint.x || lastTPoint.y != curPoint.y)
									&& (firPoint.x != curPoint.x || firPoint.y != curPoint.y)){
								points.add(curPoint);
							}
						}
						lastTPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x),
								DisplaySupport.dipToPxF(ctx, point.y));
						
						
						if (fmPhoto.getControlPoints().size() > 0) {
							PointF curPoint1 = fmPhoto.getControlPoints()
									.get(fmPhoto.getControlPoints().size() - 1);
							//前后2个点不相等,才加入矩形外围线坐标
							if (!curPoint1.equals(point.x * scaledX * scale,
									point.y * scaledY * scale)) {
								fmPhoto.addControlPoints(new PointF(
										point.x * scaledX * scale,
										point.y * scaledY * scale));
							}
						} else {
							fmPhoto.addControlPoints(new PointF(
									point.x * scaledX * scale,
									point.y * scaledY * scale));
						}
					}
				}
				path.close();
				
				fmPhoto.setPath(path);
				
				fmPhoto.setPoints(points);
				RectF r = this.computeRect(ctx, fmPhoto.getControlPoints());					
				fmPhoto.setRect(this.resizeRectByImageWH(r, fmPhoto.getPhoto()), false);

				i++;
	    }
	    
	    return pos;
	}
	
	/**
	 * 将指定序号的模版排版应用到照片列表上
	 * @param photos
	 * @param ctx
	 * @param pos
	 * @param scale
	 */
	public void setModelPosition(List<PhotoFM> photos, Context ctx, int pos, float scale){
		
		// Same rebuild as randomModelPosition, but with a given layout index that must be valid
		// for the current picked count.
		int c = this.pickedPhotos.size();
		List<ModelPositionDO> modelPositionList = PhotoPositionLoader.getInstance().getModelPosData(ctx).get(c);
		
		ModelPositionDO mp = modelPositionList.get(pos);
		
	    int i = 0;
	    List<PointF> points = null;
	    for(PhotoFM fmPhoto : photos){
	    	
	    	    fmPhoto.getControlPoints().clear();

				fmPhoto.setAngle(0f);

				ModelPositionDO.ModelPosCell mpc = mp.getCells().get(i);
				Path path = new Path();
				boolean moveFirst = false;
				
				//用点的坐标+闭合线publicPath
				points = new ArrayList<PointF>();
				PointF lastTPoint = null;//上一次一个拐点
				PointF firPoint = null;
				
				for (ModelPositionDO.ModelPosCell.ModelPosCellPath mpcp : mpc.getPaths()) {
					for (PointF point : mpcp.getPoints()) {
						if (!moveFirst) {
							//第一个点
							path.moveTo(point.x * scaledX * scale, point.y	* scaledY * scale);
							moveFirst = true;
							
							firPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x), DisplaySupport.dipToPxF(ctx, point.y));
							points.add(firPoint);
						} else {
							path.lineTo(point.x * scaledX * scale, point.y	* scaledY * scale);
						}
						
						PointF curPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x),
								DisplaySupport.dipToPxF(ctx, point.y));
						//如果与上一个点不同,并且不是第一个点
						if(lastTPoint != null){
							if((lastTPoint.x != curPoint.x || lastTPoint.y != curPoint.y)
									&& (firPoint.x != curPoint.x || firPoint.y != curPoint.y)){
								points.add(curPoint);
							}
						}
						lastTPoint = new PointF(DisplaySupport.dipToPxF(ctx, point.x),
								DisplaySupport.dipToPxF(ctx, point.y));
						
						
						if (fmPhoto.getControlPoints().size() > 0) {
							PointF curPoint1 = fmPhoto.getControlPoints()
									.get(fmPhoto.getControlPoints().size() - 1);
							//前后2个点不相等,才加入矩形外围线坐标
							if (!curPoint1.equals(point.x * scaledX * scale,
									point.y * scaledY * scale)) {
								fmPhoto.addControlPoints(new PointF(
										point.x * scaledX * scale,
										point.y * scaledY * scale));
							}
						} else {
							fmPhoto.addControlPoints(new PointF(
									point.x * scaledX * scale,
									point.y * scaledY * scale));
						}
					}
				}
				path.close();
				
				fmPhoto.setPath(path);
				
				fmPhoto.setPoints(points);
				RectF r = this.computeRect(ctx, fmPhoto.getControlPoints());		
				fmPhoto.setRect(this.resizeRectByImageWH(r, fmPhoto.getPhoto()), false);

				i++;
	    }
	    
	}

	
	/**
	 * A picked file path plus its cached decoded bitmap; the bitmap stays null until something
	 * decodes it.
	 */
	public static class PickedPhoto {

		String path = null;
		Bitmap bmp = null;

		public PickedPhoto() {

		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Bitmap getBmp() {
			return bmp;
		}

		public void setBmp(Bitmap bmp) {
			this.bmp = bmp;
		}

		/**
		 * Decodes only when no bitmap is cached. Photos at index 5 and above use 0.66 of the size;
		 * for example, with density 3 the target becomes (int)475.2 × (int)712.8 = 475×712 px. The
		 * load itself is handed to PhotoPickManagerPickedPhotoClosure.
		 */
		public void loadImage(Activity activity, int index) {
			if (null == this.bmp) {
				DisplayMetrics m = new DisplayMetrics(); 
				float k = 1f;
				
			    activity.getWindowManager().getDefaultDisplay().getMetrics(m);
			    if(index < 5)
			    	k = 1f;
			    else
			    	k = 0.66f;
			    
			    TPSize size = new TPSize((int)(240f * m.scaledDensity * k), (int)(360f * m.scaledDensity * k));
			    
				BaseImageService imgService = new BaseImageService(activity);
				new PhotoPickManagerPickedPhotoClosure(this, imgService).startload(size);
			}
		}

		/**
		 * Same as the two-argument version, except that the size reduction starts at index 11 and
		 * the load goes through PhotoPickManagerPickedPhotoClosure2.
		 */
		public void loadImage(Activity activity, int index, int sizeFlat) {
			if (null == this.bmp) {
				DisplayMetrics m = new DisplayMetrics(); 
				float k = 1f;
				
			    activity.getWindowManager().getDefaultDisplay().getMetrics(m);
			    if(index < 11)
			    	k = 1f;
			    else
			    	k = 0.66f;
			    
			    TPSize size = new TPSize((int)(240f * m.scaledDensity * k), (int)(360f * m.scaledDensity * k));
			    
				BaseImageService imgService = new BaseImageService(activity);
				new PhotoPickManagerPickedPhotoClosure2(this, imgService).startload(size);
			}
		}

	}
	
}
