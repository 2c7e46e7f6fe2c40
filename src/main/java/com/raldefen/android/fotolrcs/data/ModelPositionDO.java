/*
 * Holds one collage template as plain data: a photo count, a locked flag kept as an int, and an
 * ordered list of cells, each cell made of paths and each path made of points. The lists start
 * empty and grow only through the add methods. The getters hand out the lists themselves, so
 * changes made through them show in the template. MutilLensCameraActivity joins every point of a
 * cell's paths, in order, into one closed outline in a 240 by 360 space.
 */
package com.raldefen.android.fotolrcs.data;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

// A grid collage template (assets tmodel/*.xml): for each photo, the outline of its cell; a locked one is an in-app item.
public class ModelPositionDO {
    private String id;
    private int photoCount;
    private int locked;
    /**
     * Cell order is photo order: the activity draws its i-th shot into the i-th cell.
     */
    private List<ModelPosCell> cells = new ArrayList<ModelPosCell>();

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

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public List<ModelPosCell> getCells() {
        return cells;
    }

    public void addCell(ModelPosCell cell) {
        cells.add(cell);
    }

    public static class ModelPosCell {
        private List<ModelPosCellPath> paths = new ArrayList<ModelPosCellPath>();

        public List<ModelPosCellPath> getPaths() {
            return paths;
        }

        public void addPath(ModelPosCellPath path) {
            paths.add(path);
        }

        public static class ModelPosCellPath {
            private String type;
            private List<PointF> points = new ArrayList<PointF>();

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<PointF> getPoints() {
                return points;
            }

            public void addPoint(PointF point) {
                points.add(point);
            }
        }
    }
}
