/*
 * Describes a free collage template: an id, a photo count, and a list of cells, each with a frame
 * rectangle and an angle. Cells are added one at a time with addCell. photoCount is set on its
 * own, not derived from the cells list.
 */
package com.raldefen.android.fotolrcs.data;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

// A free collage template (assets free/*.xml): for each photo, its frame and its rotation.
public class FreePositionDO {
    private String id;
    private int photoCount;
    private List<FreePosCell> cells = new ArrayList<FreePosCell>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    /**
     * Returns the live list, so changes made by callers change this template.
     */
    public List<FreePosCell> getCells() {
        return cells;
    }

    public void addCell(FreePosCell cell) {
        cells.add(cell);
    }

    public static class FreePosCell {
        private double angle;
        private RectF frame;

        public double getAngle() {
            return angle;
        }

        public void setAngle(double angle) {
            this.angle = angle;
        }

        public RectF getFrame() {
            return frame;
        }

        public void setFrame(RectF frame) {
            this.frame = frame;
        }
    }
}
