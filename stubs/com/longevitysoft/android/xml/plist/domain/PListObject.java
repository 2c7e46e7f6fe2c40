package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

// Stand-in for android-plist-parser (com.longevitysoft.android.xml.plist, not served), reading through the served dd-plist: a value, with its kind.
public class PListObject<T> {
	private final PListObjectType type;
	private final T value;

	PListObject(PListObjectType type, T value) {
		this.type = type;
		this.value = value;
	}

	public PListObjectType getType() {
		return type;
	}

	public T getValue() {
		return value;
	}

	static Object wrap(NSObject o) {
		if (o instanceof NSDictionary) {
			return new Dict((NSDictionary) o);
		} else if (o instanceof NSArray) {
			return new Array((NSArray) o);
		} else if (o instanceof NSNumber) {
			NSNumber n = (NSNumber) o;
			if (n.type() == NSNumber.BOOLEAN) {
				return new PListObject<Boolean>(n.boolValue() ? PListObjectType.TRUE : PListObjectType.FALSE, n.boolValue());
			} else if (n.type() == NSNumber.INTEGER) {
				return new PListObject<Integer>(PListObjectType.INTEGER, n.intValue());
			}
			return new PListObject<Double>(PListObjectType.REAL, n.doubleValue());
		}
		// Dates and data also land here as STRING through toString, unlike the library, which
		// gives them their own DATE and DATA kinds.
		return new PListObject<String>(PListObjectType.STRING, o.toString());
	}
}
