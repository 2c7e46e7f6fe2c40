package com.longevitysoft.android.xml.plist;

import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.IOException;
import java.io.InputStream;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: parses an XML property list into its handler.
public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	public void parse(InputStream in) throws IOException, IllegalStateException {
		try {
			handler.setPlist(new PList(PropertyListParser.parse(in)));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
