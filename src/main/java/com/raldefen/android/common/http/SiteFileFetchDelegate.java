/*
 * Callbacks for a file fetch: start with total size, progress, error and completion.
 */
package com.raldefen.android.common.http;

public interface SiteFileFetchDelegate {	
	public void fileFetchingWillStart(long totalSize);
	public void fileFetchingError();
	public void fileFetchingProgress(long currentSize, long totalSize);
	public void fileFetchingdidComplete();
}
