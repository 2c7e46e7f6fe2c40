package com.longevitysoft.android.xml.plist.domain;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: the kinds of values.
public enum PListObjectType {
	DICT, ARRAY, STRING, INTEGER, REAL, TRUE, FALSE, DATE, DATA
}
