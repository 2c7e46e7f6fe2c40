package com.aetrion.flickr;

import com.aetrion.flickr.auth.Auth;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the authorisation that this thread's requests carry.
public class RequestContext {
	private static final ThreadLocal<RequestContext> contexts = new ThreadLocal<RequestContext>() {
		@Override
		protected RequestContext initialValue() {
			return new RequestContext();
		}
	};
	private Auth auth;

	public static RequestContext getRequestContext() {
		return contexts.get();
	}

	public Auth getAuth() {
		return auth;
	}

	public void setAuth(Auth auth) {
		this.auth = auth;
	}
}
