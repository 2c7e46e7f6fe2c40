package com.renren.api.connect.android.view;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenError;

public interface RenrenFeedListener {

	/**
	 * 人人分享API请求成功完成的回调方法。
	 * 
	 * @param values
	 */
	public void onComplete(Bundle values);
	
	/**
	 * 人人分享API请求被取消的回调方法
	 */
	public void onCancel();
	
	/**
	 * 人人分享API请求错误的回调方法
	 * 
	 * @param renrenError 错误信息的包装形式
	 */
	public void onRenrenError(RenrenError renrenError);

	/**
	 * 输入/输出异常回调方法
	 * 
	 * @param e 表示异常情况
	 */
	public void onError(Exception e);
}
