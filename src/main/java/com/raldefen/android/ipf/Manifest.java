/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.raldefen.android.ipf;

public final class Manifest
{
    public static final class permission
    {
    	
    	/**
    	 * Fully qualified permission name, prefixed with this package name.
    	 */
    	public static final String C2D_MESSAGE = "com.raldefen.android.ipf.permission.C2D_MESSAGE";
    	
    }
}
