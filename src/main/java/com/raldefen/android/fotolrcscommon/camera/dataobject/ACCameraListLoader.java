package com.raldefen.android.fotolrcscommon.camera.dataobject;

import android.content.Context;
import android.content.SharedPreferences;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;
import com.raldefen.android.common.device.DeviceSupport;
import com.raldefen.android.fotolrcscommon.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ACCameraListLoader {
	
 	public static final String CAMERA_LIST_DEFAULTS_KEY = "FOTOLRCS_CAMERA_LIST_DEFAULTS_KEY";	
	
	/**
	 * Loads the bundled camera list in plist order.
	 */
	public static List<ACCameraInfoBean> getCameraList(Context context) {	
		
		List<ACCameraInfoBean> cameraList = new ArrayList<ACCameraInfoBean>();
		
		InputStream plist = context.getResources().openRawResource(
				R.raw.camera_list);	
		
		PListXMLHandler handler = new PListXMLHandler();
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(handler);			

		try {
			parser.parse(plist);
			PList actualPList = parser.getHandler().getPlist();				
			if (actualPList != null) {
				// The root and each CamList entry must be dicts, or ClassCastException escapes
				// uncaught.
				Dict rootDict = (Dict) actualPList.getRootElement();		
				Array CamList = rootDict.getConfigurationArray("CamList");
				
				// Mode 0 gives a private preferences file holding per-type download flags.
				SharedPreferences sp = context.getSharedPreferences(CAMERA_LIST_DEFAULTS_KEY, 0);
				
				for (int i = 0; i < CamList.size(); i++) {
					Dict camera = (Dict) CamList.get(i);	
					// Skip camera type 2 on devices with too little available memory
					if (2 == camera.getConfigurationInteger("type").getValue() && DeviceSupport.getAvailMemory(context) < 50000000L) {
						continue;
					}
					ACCameraInfoBean cInfo = new ACCameraInfoBean();
					cInfo.setResourcePath(camera.getConfiguration("resourcePath").getValue());
					cInfo.setImagePath(camera.getConfiguration("imagePath").getValue());
					cInfo.setDownloadPath(camera.getConfiguration("downloadPath").getValue());
					cInfo.setVersion(camera.getConfigurationInteger("version").getValue());	
					cInfo.setType(camera.getConfigurationInteger("type").getValue());					
					// A saved flag under the camera type, e.g. key "2", wins; otherwise the plist
					// default counts as downloaded only when that entry is a TRUE element.
					cInfo.setDownloaded(sp.getBoolean(String.valueOf(cInfo.getType()), camera.getConfigurationObject("downloaded").getType().equals(PListObjectType.TRUE)));
					cInfo.setIconPath(camera.getConfiguration("iconPath").getValue());
					cInfo.setDesc(camera.getConfiguration("desc").getValue());
					cInfo.setName(camera.getConfiguration("name").getValue());
					cameraList.add(cInfo);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Never null: a parse or read failure returns the cameras added before it, often none.
		return cameraList;
	}

}
