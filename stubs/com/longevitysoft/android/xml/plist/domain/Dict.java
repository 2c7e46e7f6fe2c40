package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSDictionary;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: a dictionary.
public class Dict {
	private final NSDictionary dict;

	Dict(NSDictionary dict) {
		this.dict = dict;
	}

	public Array getConfigurationArray(String key) {
		return (Array) PListObject.wrap(dict.objectForKey(key));
	}

	@SuppressWarnings("unchecked")
	public PListObject<Integer> getConfigurationInteger(String key) {
		return (PListObject<Integer>) PListObject.wrap(dict.objectForKey(key));
	}

	@SuppressWarnings("unchecked")
	public PListObject<String> getConfiguration(String key) {
		return (PListObject<String>) PListObject.wrap(dict.objectForKey(key));
	}

	public PListObject<?> getConfigurationObject(String key) {
		return (PListObject<?>) PListObject.wrap(dict.objectForKey(key));
	}
}
