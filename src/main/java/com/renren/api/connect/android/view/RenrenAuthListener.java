/*
 * Receives the outcome of a Renren authorization: a cancelled login, a cancelled authorization,
 * success with result values, or a Renren auth error.
 */
package com.renren.api.connect.android.view;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenAuthError;

public interface RenrenAuthListener {
	/**
	 * 取消登陆的回调方法
	 */
	public void onCancelLogin();
	
	/**
	 * 取消授权的回调方法
	 */
	public void onCancelAuth(Bundle values);
	
	/**
	 * 人人授权成功之后的回调方法
	 * @param values
	 */
	public void onComplete(Bundle values);
	
	/**
	 * 人人授权失败之后的回调方法
	 * @param renrenAuthError
	 */
	public void onRenrenAuthError(RenrenAuthError renrenAuthError);
}
