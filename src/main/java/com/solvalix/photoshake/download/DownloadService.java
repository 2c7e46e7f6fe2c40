/*
 * Fetches the zip named by the start intent's URL into the resource download folder through
 * SiteFileFetch, which reports back through the delegate methods below. On completion the zip is
 * unpacked into that same folder, the flag is saved, the zip is deleted and the service stops; a
 * failed start or a failed fetch only stops it.
 */
package com.solvalix.photoshake.download;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.raldefen.android.common.http.SiteFileFetch;
import com.raldefen.android.common.http.SiteFileFetchDelegate;
import com.raldefen.android.common.http.SiteInfoBean;
import com.solvalix.photoshake.config.IapDownloadCacheInfo;
import com.solvalix.resmanager.constant.Define;
import com.solvalix.util.zip.ZipUtil;

import java.io.File;
import java.io.IOException;

// Downloads the background pack (extra downloadUrl) and unpacks it under <sdcard>/.FotoShakeRes/.res/; when it is
// there, IapDownloadCacheInfo's "iap-photoshake-background-downloaded" is true.
public class DownloadService extends Service implements SiteFileFetchDelegate {
	private File folder;
	private String fileName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra("downloadUrl");
		folder = new File(Environment.getExternalStorageDirectory().getPath() + Define.RES_DOWNLOAD_FOLDER_PATH);
		// Everything after the last slash is the file name: a URL ending in /pack/bg.zip gives
		// bg.zip, and with no slash lastIndexOf is -1, so the whole URL is used.
		fileName = url.substring(url.lastIndexOf('/') + 1);
		try {
			new SiteFileFetch(new SiteInfoBean(url, folder.getPath(), fileName, 1), this).start();
		} catch (IOException e) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	public void fileFetchingWillStart(long totalSize) {
	}

	public void fileFetchingProgress(long totalSize, long currentSize) {
	}

	public void fileFetchingdidComplete() {
		File zip = new File(folder, fileName);
		try {
			ZipUtil.decompress(zip.getPath(), folder.getPath());
			new IapDownloadCacheInfo(this).saveBoolean("iap-photoshake-background-downloaded", true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs whether or not unpacking worked, so after a failed unpack the zip is gone and the
		// flag stays unset.
		zip.delete();
		stopSelf();
	}

	public void fileFetchingError() {
		stopSelf();
	}
}
