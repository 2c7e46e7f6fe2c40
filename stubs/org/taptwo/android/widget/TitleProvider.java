package org.taptwo.android.widget;

// Stand-in for android-viewflow (org.taptwo.android.widget, not served): an adapter that names its pages.
public interface TitleProvider {
	String getTitle(int position);
}
