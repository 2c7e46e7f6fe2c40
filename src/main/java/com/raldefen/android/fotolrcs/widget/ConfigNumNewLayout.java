/*
 * Builds a row of square section buttons on a fixed background and reports the chosen section to
 * the owning SceneConfigDialog. The constructor creates one button per section, tags it with the
 * prefix plus its index and attaches the shared click listener. A click parses that index back out
 * of the tag, stores it as the selection, repaints the row and passes index plus one to the owner
 * through the section-list callbacks.
 */
package com.raldefen.android.fotolrcs.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.mlc.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigNumNewLayout extends RelativeLayout {
	private String SECTION_NUMBER_BTN = "SECTION_NUMBER_BTN";
	// number of section
	private int mNumOfSection;
	// selected section number
	private int mSelectedSectionNum;
	ConfigNumLayout.CallhConfigSectionList mFather;
	private List<Button> btnList;

	public ConfigNumNewLayout(Context context, int num, int selected,
			SceneConfigDialog father) {
		super(context);
		mFather = father;
		mNumOfSection = num;
		mSelectedSectionNum = selected;

		// one button per section, laid out in a row
		setBackgroundResource(R.drawable.xt1_bg);
		btnList = new ArrayList<Button>();
		// Each button is 36 dp square, with a left margin of i button widths and a 1 dp top
		// margin; with 3 sections the left margins are 0, 36 and 72 dp, so the buttons sit edge to
		// edge.
		for (int i = 0; i < num; i++) {
			int width = DisplaySupport.dipToPx(context, 36);
			int marginLeft = i * width;
			int marginTop = DisplaySupport.dipToPx(context, 1);
			Button btn = new Button(context);
			btn.setTag(SECTION_NUMBER_BTN + i);
			btn.setOnClickListener(mOnClickListener);
			btnList.add(btn);
			// At first only the button whose index equals the initial selection gets fkl_bg; after
			// a click, every index up to the clicked one is lit.
			if (i == mSelectedSectionNum) {
				btn.setBackgroundResource(R.drawable.fkl_bg);
			} else {
				btn.setBackgroundResource(R.drawable.fky_bg);
			}
			LayoutParams lp = new LayoutParams(width, width);
			lp.setMargins(marginLeft, marginTop, 0, 0);
			addView(btn, lp);
		}
	}

	public int getmNumOfSection() {
		return mNumOfSection;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getTag() == null) {
				return;
			}
			String snum = v.getTag().toString();
			// The tag set in the constructor is the prefix plus the index, so removing the prefix
			// length from "SECTION_NUMBER_BTN3" leaves "3".
			snum = snum.substring(SECTION_NUMBER_BTN.length());
			int num = 0;
			try {
				num = Integer.parseInt(snum);
			} catch (Exception ex) {
			}
			// A parse failure and a click on index 0 both leave num at 0, so neither changes the
			// selection or calls the owner.
			if (num > 0) {
				mSelectedSectionNum = num;
				for (int i = 0; i < mNumOfSection; i++) {
					Button btn = btnList.get(i);
					if (i <= num) {
						btn.setBackgroundResource(R.drawable.fkl_bg);
					} else {
						btn.setBackgroundResource(R.drawable.fky_bg);

					}
				}
				if (mFather != null) {
					// Camera type 0 sets both the section count and the section list; any other
					// type sets only the splice count.
					if (((SceneConfigDialog) mFather).getSelectedCameraType() == 0) {
						mFather.setSectionNum(num + 1);
						mFather.setSectionList(num + 1);
					} else {
						mFather.setSpliceSectionNum(num + 1);
					}
				}
			}
		}
	};

	public interface CallhConfigSectionList {
		public void setSectionList(int num);

		public void setSectionNum(int num);

		public void setSpliceSectionNum(int num);
	}

	public void setmNumOfSection(int mNumOfSection) {
		this.mNumOfSection = mNumOfSection;
	}

	public int getmSelectedSectionNum() {
		return mSelectedSectionNum;
	}

	public void setmSelectedSectionNum(int mSelectedSectionNum) {
		this.mSelectedSectionNum = mSelectedSectionNum;
	}

}
