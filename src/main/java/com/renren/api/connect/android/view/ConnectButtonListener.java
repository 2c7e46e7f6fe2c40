/*
 * Callbacks a Renren connect button reports to its owner: a cancelled login or authorization,
 * Renren auth errors, other exceptions, and a finished login or logout.
 */
package com.renren.api.connect.android.view;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenAuthError;

/**
 * 
 * @description 人人按钮的回调接口层，以界面的方式加以展现
 */
public interface ConnectButtonListener {
	/**
	 * 取消登陆的回调方法
	 */
	public void onCancelLogin();

	/**
	 * 取消授权的回调方法
	 * 
	 * @param values
	 */
	public void onCancelAuth(Bundle values);

	/**
	 * 人人API错误的回调方法
	 * 
	 * @param renrenAuthError
	 */
	public void onRenrenAuthError(RenrenAuthError renrenAuthError);

	public void onLogined(Bundle values);

	public void onException(Exception e);

	public void onLogouted();
}
