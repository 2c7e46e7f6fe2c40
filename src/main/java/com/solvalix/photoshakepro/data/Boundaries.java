package com.solvalix.photoshakepro.data;

import java.io.Serializable;

// A split line of a frame: where it lies as a share of the frame's width (direction 1) or height (direction 0),
// and whether the user may move it.
public class Boundaries implements Serializable {
	private static final long serialVersionUID = 1L;
	int index;
	int direction;
	float splitPercent;
	int movable;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public float getSplitPercent() {
		return splitPercent;
	}

	public void setSplitPercent(float splitPercent) {
		this.splitPercent = splitPercent;
	}

	public int getMovable() {
		return movable;
	}

	public void setMovable(int movable) {
		this.movable = movable;
	}
}
