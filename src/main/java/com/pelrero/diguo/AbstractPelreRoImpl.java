/*
 * Stores the context and callback passed at construction for subclasses to use, and supplies an
 * empty doSomethingLast hook.
 */
package com.pelrero.diguo;

import android.content.Context;

public abstract class AbstractPelreRoImpl implements PelreRo {
    
	protected Context mContext;
    protected PelreRoCallback callback;
    public AbstractPelreRoImpl(Context context, PelreRoCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }
    
    public void doSomethingLast() {
    }

}
