package com.pelrero.diguo;

// What a screen listing the networks does when a row's buttons are pressed.
public interface AccountInterface {

	public void setAccount(String shareType);

	public void changeAccount(String shareType);

	public void setSendConfig(String shareType, boolean isSend);
}
