package org.taptwo.android.widget;

// Stand-in for android-viewflow (org.taptwo.android.widget, not served): what a ViewFlow tells about its page.
public interface FlowIndicator {
	void setViewFlow(ViewFlow view);

	void onSwitched(int position);
}
