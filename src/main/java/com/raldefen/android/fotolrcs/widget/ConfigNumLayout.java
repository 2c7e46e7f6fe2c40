/*
 * Holds the section-count setting of a scene configuration dialog. The constructor stores the
 * section count, the initial selection and the owning SceneConfigDialog, and picks one of two
 * backgrounds by count. The click listener reads an index from a button's tag, repaints the
 * buttons and reports the new value back to the owner.
 */
package com.raldefen.android.fotolrcs.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.raldefen.android.mlc.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigNumLayout extends RelativeLayout {
	private String SECTION_NUMBER_BTN = "SECTION_NUMBER_BTN";
	// number of section
	private int mNumOfSection;
	// selected section number
	private int mSelectedSectionNum;
	CallhConfigSectionList mFather;
	private List<Button> btnList;

	public ConfigNumLayout(Context context, int num, int selected,
			SceneConfigDialog father) {
		super(context);
		mFather = father;
		mNumOfSection = num;
		mSelectedSectionNum = selected;
		// 4 sections use their own background
		if (num == 4) {
			this.setBackgroundResource(R.drawable.jm_dct2);
			btnList = new ArrayList<Button>();
		} else {
			this.setBackgroundResource(R.drawable.jm_dct1);
			btnList = new ArrayList<Button>();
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
			// Drops as many leading characters as the prefix has, so a tag such as
			// "SECTION_NUMBER_BTN2" leaves "2"; text that does not parse leaves num at 0.
			snum = snum.substring(SECTION_NUMBER_BTN.length());
			int num = 0;
			try {
				num = Integer.parseInt(snum);
			} catch (Exception ex) {
			}
			// Index 0 and parse failures both fail this check, so they change neither the
			// selection nor the owner.
			if (num > 0) {
				mSelectedSectionNum = num;
				for (int i = 0; i < mNumOfSection; i++) {
					Button btn = btnList.get(i);
					// Every button up to and including the clicked index gets fkl_bg and the rest
					// get fky_bg; with 4 sections and num 2, indexes 0 to 2 are lit and 3 is not.
					if (i <= num) {
						btn.setBackgroundResource(R.drawable.fkl_bg);
					} else {
						btn.setBackgroundResource(R.drawable.fky_bg);

					}
				}
				if (mFather != null) {
					// The owner is cast to SceneConfigDialog to read its camera type: type 0
					// updates both section count and section list, any other type updates only the
					// splice count, each given index plus one.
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
