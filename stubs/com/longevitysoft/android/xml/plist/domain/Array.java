package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: an array.
public class Array {
	private final NSArray array;

	Array(NSArray array) {
		this.array = array;
	}

	public int size() {
		return array.count();
	}

	public Object get(int index) {
		return PListObject.wrap(array.objectAtIndex(index));
	}
}
