/*
 * A RelativeLayout that stores the context, its layout inflater, a frame and the view that
 * displays that frame, then calls addWidget once construction has set them.
 */
package com.solvalix.photoshakepro.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import java.util.List;

public class BottomMenuFrameSelectView extends RelativeLayout{
	private List<FrameData> frameList;
	int paintWidth;
	int paddingLeft;
	int paddingRight;
	int paddingTop;
	int paddingBottom;
	private Context mContext;
	private FrameImageView frameDisplayView;
	private FrameData frame;
	private LayoutInflater mInflater;
	public BottomMenuFrameSelectView(Context context,FrameData frame,FrameImageView frameDisplayView) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.frameDisplayView = frameDisplayView;
		this.frame = frame;
		addWidget();
	}
	public BottomMenuFrameSelectView(Context context,
			AttributeSet attrs, FrameData frame,FrameImageView frameDisplayView) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.frameDisplayView = frameDisplayView;
		this.frame = frame;
		addWidget();
	}

	/**
	 * Both constructors call this last; an override in a subclass runs before that subclass's own
	 * field initializers, so it can rely only on the fields set here.
	 */
	public void addWidget()
	{
		
	}
	
	
}
