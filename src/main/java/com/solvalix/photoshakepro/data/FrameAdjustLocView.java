/*
 * Builds a drag control for each movable boundary of a frame layout, writes the dragged position
 * back into that boundary and then asks the display view to relayout. setScrollController walks
 * the frame's boundary list, adding a vertical seek bar on the right for direction 0 and a
 * full-width horizontal bar otherwise; each bar's id encodes its boundary index. The Boundaries
 * objects are read through the same frame the display view was given, so a change made here
 * appears there after resetLayout. setFrame swaps frames and rebuilds the bars, releaseFrame
 * removes them, and a touch on the layout hides the editor's bottom menu.
 */
package com.solvalix.photoshakepro.data;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.solvalix.photoshake.widget.MySeekBar;
import com.solvalix.photoshake.widget.VerticalSeekBar;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.raldefen.android.ipf.R;

import java.util.List;

public class FrameAdjustLocView extends RelativeLayout implements View.OnTouchListener{
	private FrameData frame;
	private Context mContext;
	private FrameImageView frameDisplayView;
	int paintWidth;
	int paddingLeft;
	int paddingRight;
	int paddingTop;
	int paddingBottom;
	/**
	 * Minimum gap, in percent of the frame, kept between a dragged boundary and its neighbours
	 * once a drag starts.
	 */
	private static final int SEGMENT_SPACE = 20;
	LayoutInflater mInflater;
	
	public FrameAdjustLocView(Context context,FrameData frame,FrameImageView frameDisplayView) {
		super(context);
		this.frame = frame;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.frameDisplayView = frameDisplayView;
		this.setOnTouchListener(this);
		setScrollController();
	}
	public FrameAdjustLocView(Context context,
			AttributeSet attrs, FrameData frame,FrameImageView frameDisplayView) {
		super(context, attrs);
		this.frame = frame;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.frameDisplayView = frameDisplayView;
		this.setOnTouchListener(this);
		setScrollController();
	}
	
	public void setFrame(FrameData frame)
	{
		this.frame = frame;
		// The old bars belong to the previous frame's boundaries, so they are cleared before new
		// ones are built.
		this.removeAllViews();
		setScrollController();
	}
	
	public void releaseFrame()
	{
		this.removeAllViews();
	}
	
	/**
	 * Adds controllers for the current frame; existing children are not removed here.
	 */
	public void resetFrame()
	{
		setScrollController();
	}
	
	
	@Override
	public void onLayout(boolean changed,int l,int t,int r,int b)
	{
		super.onLayout(changed, l, t, r, b);
		Log.d("hoculice-test", "FrameAdjust onLayout");
	}
	public void setScrollController()
	{
		Log.d("hoculice-test", "setScrollController");
		// A movable boundary at index i reads its neighbours at i-1 and i+1, so it must be neither
		// the first nor the last entry in the list.
		List<Boundaries> segments = frame.getBoundarList();
		for(int i = 0; i < segments.size(); i++)
		{
			Boundaries segment = segments.get(i);
			if(segment.getMovable() == 1)
			{
			if(segment.getDirection() == 0)//垂直方向移动
			{
				RelativeLayout lay = (RelativeLayout) mInflater.inflate(R.layout.widget_verticalseekbar, null);
				VerticalSeekBar vSeekBar = (VerticalSeekBar)lay.findViewById(R.id.seekbar01);
				vSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.empty_progress_vertical));
				vSeekBar.setThumb(getResources().getDrawable(R.drawable.jm_xjt2));
				// Offsetting by 20000 lets the listeners recover the boundary index with id %
				// 20000, e.g. id 20003 gives index 3.
				vSeekBar.setId(i + 20000);
		        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		        lp2.addRule(ALIGN_PARENT_RIGHT);
				// The bar is detached from the inflated wrapper first, because addView throws
				// IllegalStateException for a view that already has a parent.
				lay.removeView(vSeekBar);
				addView(vSeekBar,lp2);
				vSeekBar.setMax(100);
				// Vertical progress runs opposite to splitPercent: a split of 0.3 shows as
				// progress 70.
				vSeekBar.setProgress((int)((1 - segment.getSplitPercent())  * 100));
				final Boundaries presegment;
				final Boundaries aftersegment;
				presegment = segments.get(i+1);
				aftersegment = segments.get(i-1);
				// Initial limits come from the neighbours on the same inverted scale, falling back
				// to 0 or 1 when that value lies outside 0..1.
				if(1 - presegment.getSplitPercent() >= 0.0f  && 1 - presegment.getSplitPercent() <= 1.0f)
					vSeekBar.setMinScale(1 - presegment.getSplitPercent());
				else vSeekBar.setMinScale(0);
				if(1 - aftersegment.getSplitPercent() >= 0.0f  && 1 - aftersegment.getSplitPercent() <= 1.0f)
					vSeekBar.setMaxScale(1 - aftersegment.getSplitPercent());
				else vSeekBar.setMaxScale(1.0f);
				vSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekBar) {
					}
					
					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekBar) {
						int seg1ID = seekBar.getId()%20000;
						List<Boundaries> segments = frame.getBoundarList();
						Boundaries presegment;
						Boundaries aftersegment;
						presegment = segments.get(seg1ID + 1);
						aftersegment = segments.get(seg1ID - 1);
						// Limits are recomputed from the neighbours' current splits each time a
						// drag starts, narrowed by SEGMENT_SPACE: with segment i+1 at 0.7 and i-1
						// at 0.2, min is (30 + 20) / 100 = 0.5 and max is (80 - 20) / 100 = 0.6.
						seekBar.setMinScale(((1 - presegment.getSplitPercent()) * 100 + SEGMENT_SPACE) / (float)100);
						seekBar.setMaxScale(((1 - aftersegment.getSplitPercent()) * 100 - SEGMENT_SPACE) / (float)100);
					}
					
					@Override
					public void onProgressChanged(VerticalSeekBar seekBar,
							int progress, boolean fromUser) {
						 seekBar.setProgress(progress);
						 int seg1ID = seekBar.getId()%20000;
						 List<Boundaries> segments = frame.getBoundarList();
						 // Converts back to the frame's scale, e.g. progress 55 stores 0.45, then
						 // relayouts the display so the photos follow.
						 segments.get(seg1ID).setSplitPercent( (100 - progress) / (float)100); 
						 frameDisplayView.resetLayout();
					}
				});
			}
			else
			{
				MySeekBar vSeekBar =  (MySeekBar) mInflater.inflate(R.layout.widget_myseekbar, null).findViewById(R.id.seekbar01);
				vSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.empty_progress_vertical));
				vSeekBar.setMyThumb(getResources().getDrawable(R.drawable.jm_xjt1));
				vSeekBar.setId(i + 20000);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		        addView(vSeekBar,lp);
				vSeekBar.setMax(100);
				// Horizontal bars use splitPercent directly, e.g. 0.4 shows as progress 40.
				vSeekBar.setProgress((int)(segment.getSplitPercent()  * 100));
				final Boundaries presegment;
				final Boundaries aftersegment;
				
				presegment = segments.get(i-1);
				aftersegment = segments.get(i+1);
				vSeekBar.setMinScale(presegment.getSplitPercent());
				vSeekBar.setMaxScale(aftersegment.getSplitPercent());
				vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {						
						MySeekBar mSeekBar = (MySeekBar)seekBar;
						int seg1ID = mSeekBar.getId()%20000;
						List<Boundaries> segments = frame.getBoundarList();
						Boundaries presegment;
						Boundaries aftersegment;
						presegment = segments.get(seg1ID - 1);
						aftersegment = segments.get(seg1ID + 1);
						// With neighbour splits of 0.2 and 0.8, the drag range becomes 0.4 to 0.6.
						mSeekBar.setMinScale((presegment.getSplitPercent() * 100 + SEGMENT_SPACE)/ (float)100);
						mSeekBar.setMaxScale((aftersegment.getSplitPercent() * 100 - SEGMENT_SPACE)/ (float)100);
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						MySeekBar mSeekBar = (MySeekBar)seekBar;
						// Progress is clamped to the limits set at drag start, e.g. 30 with a min
						// scale of 0.4 becomes 40, before it is stored as the split.
						if(progress <= mSeekBar.getMinScale() * 100)progress = (int) (mSeekBar.getMinScale() * 100);
						else if(progress >= mSeekBar.getMaxScale() * 100) progress = (int) (mSeekBar.getMaxScale() * 100);
						 seekBar.setProgress(progress);
						 int seg1ID = seekBar.getId()%20000;
						 List<Boundaries> segments = frame.getBoundarList();
						 segments.get(seg1ID).setSplitPercent( progress / (float)100); 
						 frameDisplayView.resetLayout();
					}
				});			
			}
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((PhotoShakeProEditorActivity) mContext).hideBottomMenu();
		return false;
	}
}
