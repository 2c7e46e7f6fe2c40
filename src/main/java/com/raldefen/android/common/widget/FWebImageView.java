/*
 * Subclasses the droid-fu WebImageView, offering just the constructor used when the view is
 * inflated from a layout.
 */
package com.raldefen.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.droidfu.widgets.WebImageView;

public class FWebImageView extends WebImageView {

    public FWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
}
