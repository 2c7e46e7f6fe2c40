/*
 * Stores the Context that service subclasses use through the protected ctx field.
 */
package com.solvalix.common.service;

import android.content.Context;

public class BaseService {
	protected Context ctx = null;
	
	public BaseService(Context _ctx) {
		ctx = _ctx;
	}
}
