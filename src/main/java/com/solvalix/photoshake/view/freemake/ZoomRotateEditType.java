/*
 * Names each edit a touch on the frame can select, from none to delete.
 */
package com.solvalix.photoshake.view.freemake;

public enum ZoomRotateEditType {
	Non, Move, Up, Down, Left, Right, UpLeft, UpRight, DownLeft, DownRight, Rotate, Delete, Edit
}
