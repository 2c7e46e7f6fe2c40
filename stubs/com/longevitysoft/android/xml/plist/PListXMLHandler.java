package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: holds what the parser read.
public class PListXMLHandler {
	private PList plist;

	public PList getPlist() {
		return plist;
	}

	void setPlist(PList plist) {
		this.plist = plist;
	}
}
