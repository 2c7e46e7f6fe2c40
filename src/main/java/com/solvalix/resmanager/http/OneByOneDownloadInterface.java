/*
 * Callbacks reporting each downloader's success or failure, and completion of all downloads.
 */
package com.solvalix.resmanager.http;

public interface OneByOneDownloadInterface {
	public void oneDownloadCompleted(ResImageDownloader downloader);
	public void oneDownloadFailed(ResImageDownloader downloader);	
	public void allDownloadCompleted();
}
