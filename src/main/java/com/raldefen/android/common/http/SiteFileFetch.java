/*
 * Downloads a SiteInfoBean's URL into its folder and file on a thread of its own. The constructor
 * creates the folder, and run streams the body to disk. Each step is posted to the delegate on the
 * main looper: start with the total, progress per chunk, completion, or error. siteStop sets a
 * volatile flag that the copy loop checks; a stopped download is deleted and no error is reported.
 */
package com.raldefen.android.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads SiteInfoBean's URL to its folder and file on this thread, and tells the delegate
// on the main thread when it starts (total size), how far it is (total, current), when it is
// done and when it fails.
public class SiteFileFetch extends Thread {
	private final SiteInfoBean siteInfo;
	private final SiteFileFetchDelegate delegate;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean stop = false;

	public SiteFileFetch(SiteInfoBean siteInfo, SiteFileFetchDelegate delegate) throws IOException {
		this.siteInfo = siteInfo;
		this.delegate = delegate;
		File dir = new File(siteInfo.getFilePath());
		// Failing to create the folder throws here, before any thread starts.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}

	public void siteStop() {
		stop = true;
	}

	@Override
	public void run() {
		File target = new File(siteInfo.getFilePath(), siteInfo.getFileName());
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(siteInfo.getSiteURL()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200, including redirects, goes to the catch as an IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length, so the delegate can get
			// -1 as the total.
			final long total = connection.getContentLength();
			handler.post(new Runnable() {
				public void run() {
					delegate.fileFetchingWillStart(total);
				}
			});
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long read = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// The flag is checked only after a read returns data, so a stop waits for the
					// next chunk.
					if (stop) {
						throw new IOException("stopped");
					}
					out.write(buffer, 0, n);
					read += n;
					// The running total is copied to a final local for the posted Runnable. Three
					// chunks of 8192 bytes give progress 8192, 16384, then 24576.
					final long current = read;
					handler.post(new Runnable() {
						public void run() {
							delegate.fileFetchingProgress(total, current);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			handler.post(new Runnable() {
				public void run() {
					delegate.fileFetchingdidComplete();
				}
			});
		} catch (IOException e) {
			// A partial file is removed on failure or stop; the error callback fires only if
			// siteStop was not called.
			target.delete();
			if (!stop) {
				handler.post(new Runnable() {
					public void run() {
						delegate.fileFetchingError();
					}
				});
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
