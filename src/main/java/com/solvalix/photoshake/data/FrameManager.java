/*
 * Collects frame background paths for a collage feature from two sources, images recorded as
 * downloaded in the resource database and images bundled in the app's assets, and loads their
 * thumbnails. A lazily created singleton holds the free and model lists as caches, filled on first
 * request or when isReload is true, with downloaded entries added before bundled ones. Sticker
 * frames come from a fixed table filtered by whether in-app billing is supported, and the asset
 * listing likewise drops numbered files from 31 up when billing is unsupported. Thumbnails come
 * from a file in the thumbnail folder if one exists, otherwise from an icon beside the downloaded
 * resource or from a parallel icon asset folder.
 */
package com.solvalix.photoshake.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.blundell.test.BillingHelper;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;
import com.solvalix.photoshake.constant.AppFilePath;
import com.solvalix.photoshake.constant.DebugInfo;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.constant.Define;
import com.solvalix.resmanager.db.ResDBService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameManager {
	private static FrameManager instance = null;
	private static final String TAG="frame-manager";
	private static Object lock = new Object();
	/**
	 * Returns the stored instance without locking once it is set; otherwise creates it inside the
	 * lock, rechecking so that two racing callers do not both construct one.
	 */
	public static final FrameManager getInstance(){
		if (null != instance) {
			return instance;
		}
		synchronized (lock) {
			if (null != instance) {
				return instance;
			}
			instance = new FrameManager();
		}
		return instance;
	}
	/**
	 * These caches are returned directly to callers, so every caller shares the same list objects.
	 */
	List<String> freeFrameList = new ArrayList<String>();
	List<String> modelFrameList = new ArrayList<String>();
	
	//new free frame list
	public static final String NEW_RELEASE_DATE = "20120925"; //2012-09-25
	List<ResImageBean> newbatchList = new ArrayList<ResImageBean>();
	
	/**
	 * Each entry is returned as path + "/" + name, so a null path lists the asset root and yields
	 * names like "/x.png".
	 */
	public List<String> getAssets(Context context,String path) throws IOException{
		if (null==path) {
			path="";
		}
		List<String> list = new ArrayList<String>();
		try {
			AssetManager manager=context.getAssets();
			String[] files;
			files = manager.list(path);
			for (String file : files) {
				try{
					if (file.length()>4) {
						// The last four characters are stripped as the extension and the rest
						// parsed, e.g. "31.png" gives 31 and is skipped without billing, while
						// "30.png" stays.
						String numString= file.substring(0, file.length()-4);// -".png"
						int num = Integer.parseInt(numString);
						if (!BillingHelper.isBillingSupported() && num >= 31) {
							continue;
						}
					}
				}catch(Exception e){
					// A name that does not parse as a number ends up here and is still added
					// below.
					e.printStackTrace();
				}
				list.add(path+"/"+file);
			}
		} catch (IOException e) {
			throw e;
		}
		return list;
	}
	
	/**
	 * Maps each downloaded resource to its background image inside resPath, background.jpg for
	 * JIGFREE and background.png for JIGTEMP; any other type adds null entries. A database
	 * IOException is logged and the entries collected so far are returned, possibly none.
	 */
	private List<String> getDownloadedRes(Context context, Define.ResType rType){
		List<String> list = new ArrayList<String>();
		
		try{
			List<ResImageBean> downloadedList = ResDBService.getInstance(context).getDownloadedResList(rType);
			
			if (downloadedList != null) {
				for (ResImageBean img : downloadedList) {
					
					String bitmapPath = null;
					if (rType.toString().equals(Define.ResType.JIGFREE.toString())) {
						bitmapPath = img.resPath()+"/background.jpg";
					}
					else if (rType.toString().equals(Define.ResType.JIGTEMP.toString())){
						bitmapPath = img.resPath()+"/background.png";
					}
					
					list.add(bitmapPath);
				}
			}
		}
		catch(IOException e){
			Log.e(DebugInfo.Debug_Tag, "获取下载的资源列表时发生错误!");
			e.printStackTrace();
		}

		return list;
	}
	
	public List<String> getFreeFrameList(Context context, boolean isReload) throws IOException{
		// A reload clears the cache; refilling then depends on the size being zero, so when both
		// sources return nothing they are queried again on each call.
		if (isReload) {
			freeFrameList.clear();
		}
		if (freeFrameList.size() == 0) {
			try {
				freeFrameList.addAll(getDownloadedRes(context, Define.ResType.JIGFREE)); //add new download resource
				
				List<String> assetList = getAssets(context,"background/free");//in package
				freeFrameList.addAll(assetList);
			}catch (IOException e) {
				Log.e(DebugInfo.Debug_Tag,"获取自由拼图背景资源错误!");
				// If the asset listing fails after downloaded entries were added, those entries
				// stay cached and a later call without reload returns only them.
				throw e;
			}
		}
		return freeFrameList;
	}
	
	/**
	 * The order of this table is the order getStickFrameList returns.
	 */
	static StickFrame[] stickArr = new StickFrame[]{
		
		new StickFrame("1", false, "", -1, "0001000111111111.png", false),
		new StickFrame("2", false, "", -1, "0002000111111111.png", false),
		new StickFrame("3", false, "", -1, "0003000111111111.png", false),
		new StickFrame("7", false, "", -1, "0007000111111111.png", false),
		new StickFrame("13", false, "", -1, "0013000111111111.png", false),
		new StickFrame("20", false, "", -1, "0020000111111111.png", false),
		
		new StickFrame("1", true, "1", -1, "1001001111111111.png", true),
		new StickFrame("2", true, "2", -1, "1002002111111111.png", false),
		new StickFrame("5", true, "5", -1, "1005005111111111.png", false),
		new StickFrame("6", true, "6", -1, "1006006111111111.png", false),
		new StickFrame("9", true, "9", -1, "1009009111111111.png", false),
		new StickFrame("13", true, "13", -1, "1013013111111111.png", false),
		new StickFrame("17", true, "17", -1, "1017017111111111.png", true),
		new StickFrame("18", true, "18", -1, "1018018111111111.png", false),
		new StickFrame("20", true, "20", -1, "1020020111111111.png", true),
		new StickFrame("22", true, "22", -1, "1022022111111111.png", false),
		
		new StickFrame("2", true, "24", -1, "1002024111111111.png", false),
		new StickFrame("3", true, "25", -1, "1003025111111111.png", false),
		new StickFrame("4", true, "26", -1, "1004026111111111.png", true),
		new StickFrame("5", true, "27", -1, "1005027111111111.png", false),
		new StickFrame("7", true, "29", -1, "1007029111111111.png", true),
		new StickFrame("8", true, "30", -1, "1008030111111111.png", false),
		new StickFrame("10", true, "32", -1, "1010032111111111.png", false),
		new StickFrame("11", true, "33", -1, "1011033111111111.png", true),
		new StickFrame("13", true, "35", -1, "1013035111111111.png", false),
		new StickFrame("14", true, "36", -1, "1014036111111111.png", false),
		new StickFrame("18", true, "40", -1, "1018040111111111.png", false),
		new StickFrame("19", true, "41", -1, "1019041111111111.png", false),
		new StickFrame("20", true, "42", -1, "1020042111111111.png", true),
		new StickFrame("21", true, "43", -1, "1021043111111111.png", false),

	};
	
	/**
	 * A fresh list is built on every call; with billing supported all entries are kept, otherwise
	 * only those whose isbIap() is false.
	 */
	public List<StickFrame> getStickFrameList(Context context, boolean isReload) throws IOException{
		List<StickFrame> stickList = new ArrayList<StickFrame>();
		
		boolean bIapSupported = BillingHelper.isBillingSupported();
		for (int i=0;i<stickArr.length;++i) {
			if (bIapSupported) {
				stickList.add(stickArr[i]);
			}
			else if (!stickArr[i].isbIap()) {
				stickList.add(stickArr[i]);
			}
		}
		return stickList;
	}
	
	//models frame list
	public List<String> getModelFrameList(Context context ,boolean isReload) throws IOException{
		// Follows the same caching rules as getFreeFrameList, using JIGTEMP downloads and the
		// background/model assets.
		if (isReload) {
			modelFrameList.clear();
		}
		if (modelFrameList.size() == 0) {
			try {
				modelFrameList.addAll(getDownloadedRes(context, Define.ResType.JIGTEMP));
				
				//add in package
				modelFrameList.addAll(getAssets(context,"background/model"));					
			} catch (IOException e) {
				Log.e(DebugInfo.Debug_Tag, "获取模版拼图背景资源错误!");//getAssets will throw an exception
				throw e;
			}
		}
		return modelFrameList;
	}
	
	/**
	 * 获取新到更新资源列表
	 */
	public List<ResImageBean> getNewBatchFrameList(Context context) throws IOException{
		// Only a non-empty result is reused; an empty or null database result means the next call
		// queries again.
		if (null != this.newbatchList && this.newbatchList.size() > 0) {
			return this.newbatchList;
		}
		this.newbatchList = new ArrayList<ResImageBean>();
		this.newbatchList = ResDBService.getInstance(context).getNewBatchDownloadedResList(NEW_RELEASE_DATE);
		return this.newbatchList;
	}
	
	public Bitmap getFrameThumb(Context context,String path) throws IOException{
		File file=new File(getFrameThumbPath(context,path));
		Bitmap bmp=null;
		BaseImageService service = new BaseImageService(context);

		// A file under the thumbnail folder takes priority; nothing in this method writes that
		// file.
		if (!file.exists()) {
			TPSize size=new TPSize(100, 100);
			AssetManager manager=context.getAssets();
			InputStream in=null;
			try {
				// Downloaded resource: the icon sits beside the background with the same
				// extension, e.g. .../background.png becomes .../icon.png, while paths containing
				// "new" swap newbackground for newicon instead.
				if (path.contains("/.FotoShakeRes")) {
					String extension ="png";
					int extensionIndex = path.lastIndexOf('.');
					// When the path has no dot the extension stays "png".
					if (extensionIndex >= 0 && extensionIndex < path.length()) {
						extension = path.substring(extensionIndex+1, path.length());
					}
					
					String iconPath = null;
					if (!path.contains("new")) {
						iconPath = path.replace("background."+extension, "icon."+extension);
					} else {
						iconPath = path.replace("newbackground", "newicon");
					}
					
					bmp = service.bitmapFromFile(new File(iconPath), 1);
				}else {
					
					// Bundled asset: icons live in parallel folders, e.g. background/free/3.png
					// becomes background/free_icon/3.png, and stick paths decode at 200x200
					// instead of 100x100.
					String iconPath=path.replace("model", "model_icon").replace("free", "free_icon");
					if (path.contains("stick")) {
						size.width=200;
						size.height=200;
					}
					in=manager.open(iconPath);
					try{
						bmp = service.decodeImageInputStream(in, size);
					}catch(OutOfMemoryError e){
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				Log.e(DebugInfo.Debug_Tag, "获取拼图背景缩略图发生错误!");
				throw e;
			}finally{
				// The asset stream is closed even when opening the icon or decoding it throws.
				if (in != null) {
					in.close();
				}
			}
		}
		else{
			bmp = service.bitmapFromFile(file.getAbsoluteFile(),  1);
		}

		return bmp;
	}
	
	private String getFrameThumbPath(Context context, String resPath){
		String fileName;
		// Both branches append the full resource path under the frame-thumb folder, so
		// background/free/3.png maps to that folder plus /background/free/3.png.
		if (resPath.contains("/.FotoShakeRes")) {
			fileName =AppFilePath.FRAME_THUMB_FOLDER(context)+ "/"+ resPath;
		}else {
			
			fileName = AppFilePath.FRAME_THUMB_FOLDER(context)+ "/"+ resPath;
		}

		return fileName;
	}
	
}
