/*
 * Loads frame layout templates from the JSON files under the assets folder smodel into one shared
 * list of FrameData. A lazily created singleton holds the list; getFrameData parses the files on
 * first use and later returns the same list. Each file holds one object whose id, photos,
 * boundaries and rects keys fill a FrameData, and ids listed in idslockedArr are marked locked.
 */
package com.solvalix.photoshakepro.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FrameDataLoader {

	private static FrameDataLoader instance = null;
	private static Object lock = new Object();
	private static String[] idslockedArr = { "01-01"};
	List<FrameData> frameDataList = null;

	/**
	 * Double-checked creation: the unsynchronised check skips locking once the instance exists,
	 * and the second check inside the lock stops two threads from each creating one.
	 */
	public static final FrameDataLoader getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (lock) {
				if (instance != null) {
					return instance;
				} else {
					instance = new FrameDataLoader();
					return instance;
				}
			}
		}
	}
	/**
	 * Parsed frames are appended and never replace earlier entries. Any exception stops the loop
	 * and is only printed, so files read before the failure stay in the list and the rest are not
	 * loaded.
	 */
	public void reloadFrameData(Context context)
	{
		if(frameDataList == null)
			frameDataList = new ArrayList<FrameData>();
		 AssetManager assetManager = context.getAssets();
	        try {
	            String[] files = assetManager.list("smodel");
	            for (String filename : files) {
	            	FrameData mframe = new FrameData();
	            	InputStream is;
						is = assetManager.open("smodel/"+filename);
	            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
	            reader.beginObject();
		         while (reader.hasNext()) {
		       		  // Every key read must be one of the handled names; no value is skipped, so
		       		  // any other key leaves its value unread and the next nextName throws.
		       		  String name = reader.nextName();
		       		  if(name.equals("id")){
		       			  String sid = reader.nextString();
		       			  mframe.setId(sid);
		       			  boolean blocked = false;
		       				// A linear scan of the locked ids; for example id 01-01 is matched and
		       				// that frame is marked locked.
		       				for(int i = 0; i < idslockedArr.length;i++)
		       				{
		       					if(idslockedArr[i].equals(sid))
		       					{
		       						blocked = true;
		       						break;
		       					}
		       				}
		       			  mframe.setbLocked(blocked);
		       		  }
		       		  
		       		  else if (name.equals("photos")) {
		       			mframe.setPhotos(reader.nextInt());
		       		  }
		       		 else if (name.equals("boundaries")) {
		       			 //循环
		       			reader.beginArray();
		       			while (reader.hasNext()) {
		       				Boundaries boundry  = new Boundaries();
		       				 reader.beginObject();
		       				 while (reader.hasNext()) {
		       					  String tName = reader.nextName();
		       					  if (tName.equals("index")) {
		       						  boundry.setIndex(reader.nextInt());
		       					  }
		       					  else if (tName.equals("direction")) {
		       						  boundry.setDirection(reader.nextInt());
		       					  }
		       					  else if (tName.equals("splitPercent")) {
		       						  boundry.setSplitPercent((float)reader.nextDouble());
		       					  }
		       					  else if (tName.equals("movable")) {
		       						  boundry.setMovable(reader.nextInt());
		       					  }
		       				 }
		       				 reader.endObject();
		       				 // Boundaries keep their file order, which is the index that
		       				 // FrameRects ids and the seek-bar ids refer to.
		       				 mframe.getBoundarList().add(boundry);
		       			}
		       			reader.endArray();
		       		  }
		       		  else if (name.equals("rects")) {
		       			 //循环
		       			reader.beginArray();
		       			while (reader.hasNext()) {
		       				FrameRects rect  = new FrameRects();
		       				 reader.beginObject();
		       				 while (reader.hasNext()) {
		       					  String tName = reader.nextName();
		       					  if (tName.equals("left")) {
		       						 rect.setLeftId( reader.nextInt());
		       					  }
		       					  else if (tName.equals("top")) {
		       						 rect.setTopId( reader.nextInt());
		       					  }
		       					  else if (tName.equals("right")) {
		       						rect.setRightId( reader.nextInt());
		       					  }
		       					  else if (tName.equals("bottom")) {
		       						 rect.setBottomId( reader.nextInt());
		       					  }
		       				 }
		       				 reader.endObject();
		       				 mframe.getRectList().add(rect);
		       			}
		       			reader.endArray();
		       		  }
		              
		         }
		         if(frameDataList == null)
		        	 frameDataList = new ArrayList<FrameData>();
		         frameDataList.add(mframe);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}
	public List<FrameData> getFrameData(Context context)
	{
		// An empty list also triggers a reload, so a failed first load is retried on the next
		// call.
		if(frameDataList == null || frameDataList.size() == 0)
		{
			reloadFrameData(context);
		}
        return frameDataList;
	}
	
	
}
