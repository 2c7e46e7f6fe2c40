package com.blahti.example.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

// Stand-in for Bill Lahti's drag-and-drop sample (com.blahti.example.drag, not served): a layout that places
// each child at the x, y of its LayoutParams.
public class MyAbsoluteLayout extends AbsoluteLayout {

	public MyAbsoluteLayout(Context context) {
		super(context);
	}

	public MyAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends AbsoluteLayout.LayoutParams {

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height, x, y);
		}
	}
}
