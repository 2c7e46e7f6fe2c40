/*
 * Lays out a set of STapView children on a drag-capable absolute layout and keeps them in a list
 * in the order they were added. Callers add views with addStapView, then address them by index to
 * swap their bitmaps, highlight them or select them. setRotateBtnStatus reads the selectedId
 * string, set by callers, and uses its value modulo 10000 as the list index of the previously
 * selected view. setEditListener and setMoveListener switch every child between an outside touch
 * handler and the child's own touch handling.
 */
package com.solvalix.photoshake.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.blahti.example.drag.DragLayer;
import com.blahti.example.drag.MyAbsoluteLayout;
import com.solvalix.photoshake.data.PhotoFM;

import java.util.ArrayList;
import java.util.List;

public class STapViewManageView extends DragLayer {
	public String selectedId;
	public int type;
	public static int TYPE_MOVE = 0;
	public static int TYPE_EDIT = 1;
	public List<Bitmap> bitmapList;
	/**
	 * List order is the order of addStapView calls and is not changed when bringToFront reorders
	 * the layout's own children.
	 */
	private List<STapView> stapviewContainer;
	private Context mContext;

	public STapViewManageView(Context context) {
		super(context);
		mContext = context;
		if (stapviewContainer == null) {
			stapviewContainer = new ArrayList<STapView>();
		}
	}

	public STapView getChild(int key) {
		// Returns null only when key is past the end; a negative key still throws from get.
		return key < stapviewContainer.size() ? stapviewContainer.get(key)
				: null;
	}

	public int getChildNum() {
		return stapviewContainer.size();
	}

	public void swap(int k1, int k2, List<PhotoFM> plist) {
		// Exchanges only the original bitmaps, not the views, so each view keeps its frame
		// position and size.
		STapView s1 = stapviewContainer.get(k1);
		STapView s2 = stapviewContainer.get(k2);
		Bitmap b1 = s1.getOriBitmap();
		Bitmap b2 = s2.getOriBitmap();
		s1.setOriBitmap(b2);
		s2.setOriBitmap(b1);
		// Resets each matrix so the new bitmap is shown from its default placement, then
		// invalidates controlView to redraw it.
		s1.viewResetMatrix();
		s2.viewResetMatrix();
		s1.controlView.invalidate();
		s2.controlView.invalidate();
	}

	public void changeBg(int k, boolean foucus) {
		final STapView view = getChild(k);
		view.setSelecte(foucus);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	public void setBackgroundFrame(Bitmap bitmap) {
		setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	private String assertPath;

	public void setAssertPath(String assertPath) {
		this.assertPath = assertPath;
	}

	public String getAssertPath() {
		// Never returns null; an unset path reads as an empty string.
		if (assertPath != null)
			return assertPath;
		else
			return "";
	}

	public Bitmap getBackgroundFrame() {
		// The cast expects the background set by setBackgroundFrame; any other drawable type
		// throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) getBackground();
		if (drawable != null)
			return drawable.getBitmap();
		else
			return null;
	}

	public void setRotateBtnStatus(String id) {
		// For example, id "10003" gives index 3, and ids that differ by a multiple of 10000 map to
		// the same view.
		int curId = Integer.parseInt(id) % 10000;
		if (selectedId != null && !selectedId.trim().equals("")) {
			int preId = Integer.parseInt(selectedId) % 10000;
			if (curId == preId) {
				// Tapping the already selected view only restores its controls if it has been
				// deselected, for example by setEditListener.
				if (!stapviewContainer.get(preId).getSelecte()) {
					stapviewContainer.get(preId).rotateBtn
							.setVisibility(VISIBLE);
					stapviewContainer.get(preId).rotateBtn.setEnabled(true);
					stapviewContainer.get(preId).bringToFront();
					stapviewContainer.get(preId).rotateBtn.bringToFront();
					stapviewContainer.get(preId).selectImg.setVisibility(VISIBLE);
					stapviewContainer.get(preId).selectImg.bringToFront();
					stapviewContainer.get(preId).setSelecte(true);
				}
			} else {
				// A different view was tapped: show the new view's controls first, then hide the
				// previous view's controls.
				stapviewContainer.get(curId).rotateBtn.setVisibility(VISIBLE);
				stapviewContainer.get(curId).rotateBtn.setEnabled(true);
				stapviewContainer.get(curId).bringToFront();
				stapviewContainer.get(curId).rotateBtn.bringToFront();
				stapviewContainer.get(curId).selectImg.setVisibility(VISIBLE);
				stapviewContainer.get(curId).selectImg.bringToFront();
				stapviewContainer.get(curId).setSelecte(true);

				stapviewContainer.get(preId).rotateBtn.setVisibility(GONE);
				stapviewContainer.get(preId).rotateBtn.setEnabled(false);
				stapviewContainer.get(preId).selectImg.setVisibility(GONE);
				stapviewContainer.get(preId).setSelecte(false);
			}
		} else {
			// With no earlier selection there is nothing to hide.
			stapviewContainer.get(curId).rotateBtn.setVisibility(VISIBLE);
			stapviewContainer.get(curId).rotateBtn.setEnabled(true);
			stapviewContainer.get(curId).bringToFront();
			stapviewContainer.get(curId).rotateBtn.bringToFront();
			stapviewContainer.get(curId).selectImg.setVisibility(VISIBLE);
			stapviewContainer.get(curId).selectImg.bringToFront();
			stapviewContainer.get(curId).setSelecte(true);
		}
	}

	public void addStapView(STapView stapView, Rect frameRect) {
		// The frame rect gives both the child's size and its top-left position inside the layout.
		MyAbsoluteLayout.LayoutParams lp = new MyAbsoluteLayout.LayoutParams(
				frameRect.width(), // 设置需绘制View的长和宽
				frameRect.height(), frameRect.left, // 设置初始位置
				frameRect.top);

		addView(stapView, lp);
		stapviewContainer.add(stapView);
	}

	public STapView getElement(int key) {
		// Unlike getChild, this only checks that the list is non-empty, so an out-of-range key
		// throws.
		return stapviewContainer != null && stapviewContainer.size() > 0 ? stapviewContainer
				.get(key) : null;
	}

	public int getListCount() {
		return stapviewContainer != null ? stapviewContainer.size() : 0;
	}

	public void clearAllElements() {
		// Clears the list and the layout children together so that list indexes and child indexes
		// stay in step.
		stapviewContainer.clear();
		removeAllViews();
	}

	public void setEditListener(View.OnTouchListener onTouchListener) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnTouchListener(onTouchListener);
			// Hides every rotate button and selection mark, so edit mode starts with no view
			// selected.
			getChild(i).rotateBtn.setVisibility(GONE);
			getChild(i).selectImg.setVisibility(GONE);
			getChild(i).setSelecte(false);
		}
	}

	public void setMoveListener() {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast requires every child to be an STapView.
			getChildAt(i).setOnTouchListener((STapView) getChildAt(i));
		}
	}
}
