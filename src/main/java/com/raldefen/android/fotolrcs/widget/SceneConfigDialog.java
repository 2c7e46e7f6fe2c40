/*
 * Shows a fixed-size dialog where the user picks a camera mode (template or splice), a section or
 * splice count, a splice orientation and one frame from a horizontal thumbnail strip. onCreate
 * copies the parent activity's current settings into the selected* fields, and the button
 * listeners and the strip's click handler change only those local copies. Choosing a section count
 * swaps sectionList for the parent's data map entry for that count, which the strip adapter reads
 * to show thumbnails and lock overlays. The values go back to the parent only through
 * setSectionAndSectionNum on confirm; cancel and the back key clear the parent's open flag and ask
 * it to reset the camera instead.
 */
package com.raldefen.android.fotolrcs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.blundell.test.BillingHelper;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.fotolrcs.data.ModelPositionDO;
import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;
import com.raldefen.android.mlc.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SceneConfigDialog extends Dialog implements ConfigNumLayout.CallhConfigSectionList{

	/**
	 * Callback pair matching the parent calls made on confirm and cancel: one takes all five
	 * chosen values, the other reinitialises the camera.
	 */
	public static interface CallhConfigSectionIndex {
		public void setSectionAndSectionNum(int cameraType, int num,
				int frameIndex, int spliceType, int spliceNum);

		public void resetCamera();
	}
	

	/**
	 * Working copies of the parent's settings, seeded in onCreate. They are only sent back to the
	 * parent when the confirm button is pressed, so cancelling throws the edits away.
	 */
	private int selectedFrameIndex;
	private int selectedSpliceType;
	private int selectedCameraType;
	private int selectedNumOfSection;

	private int selectedNumOfSplice;
	private RelativeLayout configLayout;
	private RelativeLayout spliceConfigLayout;
	private Context mContext;
	private LayoutInflater inflater;
	private MutilLensCameraActivity mParent;
	/**
	 * Refers to this dialog so the anonymous click listeners can dismiss it, since inside them
	 * "this" is the listener.
	 */
	private SceneConfigDialog mDialog;
	/**
	 * Null until onCreate finds it in the content view; setSectionList and the frame click handler
	 * both use it, so they must only run after onCreate.
	 */
	public RecyclableHorizontalScrollView elementListScrollView = null;

	/**
	 * 4 and 5 are the largest counts offered by the section and splice count buttons below.
	 */
	public static final int MAX_PUZZLE_NUM=4;
	public static final int MAX_SPLICE_NUM=5;
	public int getSelectedCameraType() {
		return selectedCameraType;
	}

	public void setSelectedCameraType(int selectedCameraType) {
		this.selectedCameraType = selectedCameraType;
	}

	public SceneConfigDialog(Context context, Integer style,MutilLensCameraActivity parent) {
		super(context, style);
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent=parent;
		mDialog=this;
	}

	/**
	 * Delegates to the three-argument constructor; the layout params argument is not passed on.
	 */
	public SceneConfigDialog(Context context, Integer style,
			WindowManager.LayoutParams lp,MutilLensCameraActivity parent) {
		this(context, style,parent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scene_config_dialog);
		// Sizes the window at 300 by 375 dip, converted to pixels for this screen's density.
		getWindow().setLayout(DisplaySupport.dipToPx(mContext, 300),DisplaySupport.dipToPx(mContext, 375));
		// set top selector buttons style and text
		findViewById(R.id.scenedialog_button_template).setTag(0);
		findViewById(R.id.scenedialog_button_template).setOnClickListener(
				mCameraTypeButtonOnClickListener);
		findViewById(R.id.scenedialog_button_splice).setTag(1);
		findViewById(R.id.scenedialog_button_splice).setOnClickListener(
				mCameraTypeButtonOnClickListener);
		selectedCameraType = mParent.getmCameraType();
		// Any type other than 0 is shown as splice. Each switcher starts on its first child, so
		// one showNext moves both the middle and bottom areas to their splice panels.
		if (selectedCameraType == 0) {
			setButtonBackground(R.id.scenedialog_button_template,
					R.drawable.zan_btn1);
		} else {
			setButtonBackground(R.id.scenedialog_button_splice,
					R.drawable.yan_btn1);
			switchToNext(R.id.scenedialog_switcher_middle);
			switchToNext(R.id.scenedialog_switcher_bottom);
		}

		// set buttonListener and tag
		findViewById(R.id.scenedialog_button_oritationp).setTag(1);
		findViewById(R.id.scenedialog_button_oritationp).setOnClickListener(
				mSpliceTypeButtonOnClickListener);
		findViewById(R.id.scenedialog_button_oritationl).setTag(0);
		findViewById(R.id.scenedialog_button_oritationl).setOnClickListener(
				mSpliceTypeButtonOnClickListener);
		selectedSpliceType = mParent.getmSpliceType();
		if (selectedSpliceType == 0) {
			findViewById(R.id.scenedialog_button_oritationl)
					.setBackgroundResource(R.drawable.sb_btn1);
		} else {
			findViewById(R.id.scenedialog_button_oritationp)
					.setBackgroundResource(R.drawable.hb_btn1);
		}
		// set text bold style
		setTextViewBoldStyle(R.id.scenedialog_textview_model);
		setButtonBoldStyle(R.id.scenedialog_button_template);
		setButtonBoldStyle(R.id.scenedialog_button_splice);

		RelativeLayout midBorderLayout = (RelativeLayout) findViewById(R.id.scenedialog_layout_numborder);
		RelativeLayout midBorderLayout2 = (RelativeLayout) findViewById(R.id.scenedialog_layout_numborder2);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				DisplaySupport.dipToPx(mContext, 141),
				DisplaySupport.dipToPx(mContext, 37));
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				DisplaySupport.dipToPx(mContext, 185),
				DisplaySupport.dipToPx(mContext, 37));
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		selectedNumOfSection = mParent.getmNumberOfPuzzle();
		selectedNumOfSplice = mParent.getmNumberOfSplice();
		selectedFrameIndex = mParent.getmTypeIndex();
		// Loads the frame list for the current section count before the adapter is attached
		// further down, because getCount and getView read sectionList.
		sectionList = mParent.getDataMap().get(selectedNumOfSection);

		// 选择模版数目
		configLayout = (RelativeLayout) inflater.inflate(
				R.layout.model_config_num, null);
		Button modelNum2Btn = (Button) configLayout
				.findViewById(R.id.button_modelnum_2);
		Button modelNum3Btn = (Button) configLayout
				.findViewById(R.id.button_modelnum_3);
		Button modelNum4Btn = (Button) configLayout
				.findViewById(R.id.button_modelnum_4);
		// The chosen count is marked by removing that button's background. Any value other than 2
		// or 3 marks the 4 button.
		if (selectedNumOfSection == 2) {
			modelNum2Btn.setBackgroundDrawable(null);
		} else if (selectedNumOfSection == 3) {
			modelNum3Btn.setBackgroundDrawable(null);
		} else {
			modelNum4Btn.setBackgroundDrawable(null);
		}
		View.OnClickListener listener1 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These findViewById calls search the dialog's content and find the count buttons
				// only because configLayout is added to midBorderLayout further down in onCreate.
				// setSectionNum runs before setSectionList, which reloads the frame strip and
				// sends the frame selection back to index 0.
				if (v.getId() == R.id.button_modelnum_2) {
					setSectionNum(2);
					setSectionList(2);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_modelnum_3)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
					findViewById(R.id.button_modelnum_4)
							.setBackgroundResource(
									R.drawable.zelector_model_rightsection);
				} else if (v.getId() == R.id.button_modelnum_3) {
					setSectionNum(3);
					setSectionList(3);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_modelnum_2)
							.setBackgroundResource(
									R.drawable.zelector_model_leftsection);
					findViewById(R.id.button_modelnum_4)
							.setBackgroundResource(
									R.drawable.zelector_model_rightsection);
				} else {
					setSectionNum(4);
					setSectionList(4);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_modelnum_2)
							.setBackgroundResource(
									R.drawable.zelector_model_leftsection);
					findViewById(R.id.button_modelnum_3)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
				}
			}
		};
		modelNum2Btn.setOnClickListener(listener1);
		modelNum3Btn.setOnClickListener(listener1);
		modelNum4Btn.setOnClickListener(listener1);

		// 选择splice数目
		spliceConfigLayout = (RelativeLayout) inflater.inflate(
				R.layout.splice_config_num, null);
		Button spliceNum2Btn = (Button) spliceConfigLayout
				.findViewById(R.id.button_splicenum_2);
		Button spliceNum3Btn = (Button) spliceConfigLayout
				.findViewById(R.id.button_splicenum_3);
		Button spliceNum4Btn = (Button) spliceConfigLayout
				.findViewById(R.id.button_splicenum_4);
		Button spliceNum5Btn = (Button) spliceConfigLayout
				.findViewById(R.id.button_splicenum_5);
		// Same marking for splice counts: 2, 3 or 4 mark their own button, and any other value
		// marks the 5 button.
		if (selectedNumOfSplice == 2) {
			spliceNum2Btn.setBackgroundDrawable(null);
		} else if (selectedNumOfSplice == 3) {
			spliceNum3Btn.setBackgroundDrawable(null);
		} else if (selectedNumOfSplice == 4) {
			spliceNum4Btn.setBackgroundDrawable(null);
		} else {
			spliceNum5Btn.setBackgroundDrawable(null);
		}
		View.OnClickListener listener2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Splice counts only update selectedNumOfSplice. The frame list does not depend on
				// them, so the strip is not reloaded. The clicked button loses its background and
				// the other three get their left, middle or right section drawables back.
				if (v.getId() == R.id.button_splicenum_2) {
					setSpliceSectionNum(2);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_splicenum_3)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
					findViewById(R.id.button_splicenum_4)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
					findViewById(R.id.button_splicenum_5)
							.setBackgroundResource(
									R.drawable.zelector_model_rightsection);
				} else if (v.getId() == R.id.button_splicenum_3) {
					setSpliceSectionNum(3);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_splicenum_2)
							.setBackgroundResource(
									R.drawable.zelector_model_leftsection);
					findViewById(R.id.button_splicenum_4)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
					findViewById(R.id.button_splicenum_5)
							.setBackgroundResource(
									R.drawable.zelector_model_rightsection);
				} else if (v.getId() == R.id.button_splicenum_4) {
					setSpliceSectionNum(4);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_splicenum_2)
							.setBackgroundResource(
									R.drawable.zelector_model_leftsection);
					findViewById(R.id.button_splicenum_3)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
					findViewById(R.id.button_splicenum_5)
							.setBackgroundResource(
									R.drawable.zelector_model_rightsection);
				} else {
					setSpliceSectionNum(5);
					v.setBackgroundDrawable(null);
					findViewById(R.id.button_splicenum_2)
							.setBackgroundResource(
									R.drawable.zelector_model_leftsection);
					findViewById(R.id.button_splicenum_3)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
					findViewById(R.id.button_splicenum_4)
							.setBackgroundResource(
									R.drawable.zelector_model_midsection);
				}
			}
		};
		spliceNum2Btn.setOnClickListener(listener2);
		spliceNum3Btn.setOnClickListener(listener2);
		spliceNum4Btn.setOnClickListener(listener2);
		spliceNum5Btn.setOnClickListener(listener2);

		// Both inflated layouts are centred in their border areas at fixed sizes of 141x37 and
		// 185x37 dip.
		midBorderLayout.addView(configLayout, lp1);
		midBorderLayout2.addView(spliceConfigLayout, lp2);

		// Frame_Select
		elementListScrollView = (RecyclableHorizontalScrollView) findViewById(R.id.appconfig_scrollview_element);
		elementListScrollView.setAdapter(elementScrollViewAdapter);
		Button cancelBtn = (Button) findViewById(R.id.scenedialog_button_cancel);
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Clears the parent's open flag before dismissing, then asks the parent to
				// reinitialise its camera. None of the selections made in the dialog are applied.
				mParent.bDialogOpen=false;
				mDialog.dismiss();
				// call for camera reinitialization
				mParent.resetCamera();
			}
		});
		Button confirmBtn = (Button) findViewById(R.id.scenedialog_button_confirm);
		confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				mParent.bDialogOpen=false;
				mDialog.dismiss();
				// Sends all five working values to the parent in the order camera type, section
				// count, frame index, splice type, splice count.
				mParent.setSectionAndSectionNum(selectedCameraType,
						selectedNumOfSection, selectedFrameIndex,
						selectedSpliceType, selectedNumOfSplice);
			}
		});
	}

	private void setButtonBackground(Integer id, Integer resId) {
		((Button) findViewById(id)).setBackgroundResource(resId);
	}

	private void setTextViewBoldStyle(Integer id) {
		((TextView) findViewById(id)).getPaint().setFakeBoldText(true);
	}

	private void setButtonBoldStyle(Integer id) {
		((Button) findViewById(id)).getPaint().setFakeBoldText(true);
	}

	/**
	 * Does nothing when the current type is tapped again. Otherwise it swaps the highlight
	 * drawables and toggles both switchers once. A ViewSwitcher holds two children, so each real
	 * change flips both areas together and keeps them matched to selectedCameraType.
	 */
	View.OnClickListener mCameraTypeButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int type = (Integer) v.getTag();
			if (type != selectedCameraType) {
				if (type == 0) {
					setButtonBackground(R.id.scenedialog_button_template,
							R.drawable.zan_btn1);
					setButtonBackground(R.id.scenedialog_button_splice,
							R.drawable.appselector_button_splice);
					
				} else {
					setButtonBackground(R.id.scenedialog_button_template,
							R.drawable.appselector_button_template);
					setButtonBackground(R.id.scenedialog_button_splice,
							R.drawable.yan_btn1);
				}
				selectedCameraType = type;
				switchToNext(R.id.scenedialog_switcher_middle);
				switchToNext(R.id.scenedialog_switcher_bottom);
			}
		}
	};

	/**
	 * Decodes an asset image. It returns null when opening the asset throws IOException, and
	 * BitmapFactory can also return null for data it cannot decode, so callers may get null.
	 */
	private Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	private List<ModelPositionDO> sectionList;
	/**
	 * Each cell's tag is its adapter position, set in getView. A locked entry (locked == 1) that
	 * has not been purchased does not change the selection: depending on amIDead and bNoAppRestore
	 * it starts a restore request, a purchase request or nothing.
	 */
	View.OnClickListener effectsButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			int index = (Integer) tag;
			if(sectionList.get(index).getLocked() == 1 && 
   				!BillingHelper.didPurchased(mContext,"solvalix.ipf.photoshake.camera"))
			{
				// The else belongs to the inner if, so a purchase is requested only when amIDead
				// is false and bNoAppRestore is true.
				if(!BillingHelper.amIDead())
					if(!BillingHelper.bNoAppRestore())
						BillingHelper.requestRestore(mContext, "solvalix.ipf.photoshake.camera");
					else
						BillingHelper.requestPurchase(mContext, "solvalix.ipf.photoshake.camera");
				return;
			}
			// Only the cells currently attached to the scroll view are repainted. Cells created
			// later take their colour from selectedFrameIndex in getView.
			for (int i = 0; i < elementListScrollView.getChildCount(); i++) {
				RelativeLayout view = (RelativeLayout) elementListScrollView.getChildAt(i);
				if (view.getTag().equals(tag)) {
					view.setBackgroundColor(Color.BLUE); 
				} else {
					view.setBackgroundColor(Color.TRANSPARENT); 
				}
			}
			selectedFrameIndex = index;
		}
	};
	// horizontal frame list adapter

	public RecyclableHorizontalScrollViewAdapter elementScrollViewAdapter = new RecyclableHorizontalScrollViewAdapter() {
		@Override
		public int getCount() {
			// The last two entries of the section list are left out of the strip; for example, a
			// list of 8 entries shows positions 0 to 7 minus two, which is 6 cells.
			return sectionList == null ? 0 : sectionList.size() - 2;
		}

		@Override
		public int getItemWidth(int position) {
			return DisplaySupport.dipToPx(mContext, 71);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell gets its size, click listener and focusability only once. A recycled cell
			// keeps them, and everything that depends on the position is rebound below on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.frame_selection_cell,
						null);
				
				int width = DisplaySupport.dipToPx(mContext, 61);
				LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width,width);
				convertView.setLayoutParams(pa);
				convertView.setOnClickListener(effectsButtonClick);
				convertView.setFocusable(true);
			} 
			if (selectedFrameIndex == position) {
				convertView.setBackgroundColor(Color.BLUE); 
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT); 
			}
			// Re-tagging on every bind keeps a recycled cell's click pointing at its current
			// position rather than the one it was first made for.
			convertView.setTag(position);
			ModelPositionDO res = sectionList.get(position);
			((ImageView) convertView
					.findViewById(R.id.appconfig_imageview_grid))
					.setBackgroundDrawable(new BitmapDrawable( 
							getImageFromAssetsFile(mContext,"thumbnail/" + res.getId() + ".jpg")));
			// The foreground overlay is cleared for unlocked entries (locked == 0) and for
			// purchased ones. Any other locked value without a purchase shows the jm_stxic_small
			// drawable, whereas the click handler blocks selection only when locked equals 1.
			if(res.getLocked() == 0)
			{
				((ImageView) convertView
						.findViewById(R.id.appconfig_imageview_foreground))
						.setBackgroundDrawable(null);
				((ImageView) convertView
						.findViewById(R.id.appconfig_imageview_foreground))
						.setBackgroundColor(Color.TRANSPARENT);
			}
			else if(!BillingHelper.didPurchased(mContext,"solvalix.ipf.photoshake.camera"))
			{
				((ImageView) convertView
						.findViewById(R.id.appconfig_imageview_foreground))
						.setBackgroundResource(R.drawable.jm_stxic_small);
			}
			else
			{
				((ImageView) convertView
						.findViewById(R.id.appconfig_imageview_foreground))
						.setBackgroundDrawable(null);
				((ImageView) convertView
						.findViewById(R.id.appconfig_imageview_foreground))
						.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			int rPos = position;
			return rPos;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	};

	@Override
	public void setSectionList(int num) {
		sectionList = mParent.getDataMap().get(num);
		
		selectedFrameIndex=0;
		// reset the horizontal list scroll position
		elementListScrollView.scrollTo(0,0);
		elementScrollViewAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void setSectionNum(int num) {
		selectedNumOfSection = num;
	}

	/**
	 * Like the camera-type listener, it only reacts to a change and swaps the two orientation
	 * highlights; unlike it, it switches no views.
	 */
	View.OnClickListener mSpliceTypeButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int type = (Integer) v.getTag();
			if (type != selectedSpliceType) {
				if (type == 0) {
					setButtonBackground(R.id.scenedialog_button_oritationl,
							R.drawable.sb_btn1);
					setButtonBackground(R.id.scenedialog_button_oritationp,
							R.drawable.appselector_button_oritationp);
				} else {
					setButtonBackground(R.id.scenedialog_button_oritationl,
							R.drawable.appselector_button_oritationl);
					setButtonBackground(R.id.scenedialog_button_oritationp,
							R.drawable.hb_btn1);
				}
				selectedSpliceType = type;

			}
		}
	};

	private void switchToNext(int id) {
		((ViewSwitcher) findViewById(id)).showNext();
	}

	@Override
	public void setSpliceSectionNum(int num) {
		selectedNumOfSplice = num;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as cancel: it clears the open flag and resets the parent's
		// camera without applying any selection. The key is then still passed to Dialog's own
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mParent.bDialogOpen=false;
			mParent.resetCamera();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks the VM to collect garbage once the dialog stops, after the thumbnail bitmaps
		// decoded for the strip are no longer shown.
		System.gc();
		
	}
	

}
