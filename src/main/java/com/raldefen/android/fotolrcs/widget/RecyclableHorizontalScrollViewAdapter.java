package com.raldefen.android.fotolrcs.widget;

// The scene dialog's template cells: the same adapter as the collage editor's strip takes.
public abstract class RecyclableHorizontalScrollViewAdapter extends com.solvalix.photoshake.widget.RecyclableHorizontalScrollViewAdapter {
}
