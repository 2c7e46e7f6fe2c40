/*
 * Describes one cell of a frame by four indices into the frame's boundary list, one per edge;
 * FrameImageViewICon reads each edge position from the boundary at that index.
 */
package com.solvalix.photoshakepro.data;

import java.io.Serializable;

public class FrameRects implements Serializable{
	private static final long serialVersionUID = 1L;
	int leftId;
	int topId;
	int rightId;
	int bottomId;
	public int getLeftId() {
		return leftId;
	}
	public void setLeftId(int leftId) {
		this.leftId = leftId;
	}
	public int getTopId() {
		return topId;
	}
	public void setTopId(int topId) {
		this.topId = topId;
	}
	public int getRightId() {
		return rightId;
	}
	public void setRightId(int rightId) {
		this.rightId = rightId;
	}
	public int getBottomId() {
		return bottomId;
	}
	public void setBottomId(int bottomId) {
		this.bottomId = bottomId;
	}
	
	
}
