package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSObject;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: a parsed property list.
public class PList {
	private final NSObject root;

	public PList(NSObject root) {
		this.root = root;
	}

	public Object getRootElement() {
		return PListObject.wrap(root);
	}
}
