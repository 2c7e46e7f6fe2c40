/*
 * Keeps a caller-supplied Context in a protected field for subclasses to use.
 */
package com.raldefen.android.common.support;

import android.content.Context;

public class BaseSupport {

	protected Context ctx = null;
	
	public BaseSupport(Context _ctx) {
		this.ctx = _ctx;
	}
}
