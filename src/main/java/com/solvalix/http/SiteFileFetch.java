/*
 * The constructor wraps this package's delegate in the parent's delegate type and forwards each of
 * the four download callbacks unchanged with the same arguments. An IOException from the parent
 * constructor passes through to the caller.
 */
package com.solvalix.http;

import java.io.IOException;

// The same download as com.raldefen.android.common.http.SiteFileFetch, reporting to this package's delegate.
public class SiteFileFetch extends com.raldefen.android.common.http.SiteFileFetch {

	public SiteFileFetch(SiteInfoBean siteInfo, final SiteFileFetchDelegate delegate) throws IOException {
		super(siteInfo, new com.raldefen.android.common.http.SiteFileFetchDelegate() {
			public void fileFetchingWillStart(long totalSize) {
				delegate.fileFetchingWillStart(totalSize);
			}

			public void fileFetchingError() {
				delegate.fileFetchingError();
			}

			public void fileFetchingProgress(long totalSize, long currentSize) {
				delegate.fileFetchingProgress(totalSize, currentSize);
			}

			public void fileFetchingdidComplete() {
				delegate.fileFetchingdidComplete();
			}
		});
	}
}
