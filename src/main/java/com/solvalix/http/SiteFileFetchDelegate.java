package com.solvalix.http;

/**
 * 文件下载代理
 *
 */
public interface SiteFileFetchDelegate {
	/**
	 * 开始下载
	 * @param expectedSize
	 */
	public void fileFetchingWillStart(long expectedSize);
	/**
	 * 下载中
	 * @param totalBytesRead
	 * @param totalBytes
	 */
	public void fileFetchingProgress(long totalBytesRead, long totalBytes);
	/**
	 * 下载完毕
	 */
	public void fileFetchingdidComplete();
	/**
	 * 下载错误
	 */
	public void fileFetchingError();
}
