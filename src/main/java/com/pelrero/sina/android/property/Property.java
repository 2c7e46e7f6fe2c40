/*
 * A serializable holder for a display style, a sort style, an on/off flag with a secret string,
 * and a version; each setter stores its argument as given, with no checks.
 */
package com.pelrero.sina.android.property;

import java.io.Serializable;

public class Property implements Serializable {
	/**
	 * A fixed value lets streams written before a field change still deserialize instead of
	 * failing Java serialization's version check.
	 */
	private static final long serialVersionUID = 1L;

	private int style;

    private int sortStyle;

    private boolean isSecretOn;

    private String secret;

    private String version;
   
    public int getStyle() {
		return style;
	}

	public int getSortStyle() {
		return sortStyle;
	}


	public boolean isSecretOn() {
		return isSecretOn;
	}


	public String getSecret() {
		return secret;
	}

	public String getVersion() {
		return version;
	}
	
	
	public void setStyle(int style) {
		this.style = style;
	}

	public void setSortStyle(int sortStyle) {
		this.sortStyle = sortStyle;
	}

	public void setSecretOn(boolean isSecretOn) {
		this.isSecretOn = isSecretOn;
	}


	public void setSecret(String secret) {
		this.secret = secret;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	
}
