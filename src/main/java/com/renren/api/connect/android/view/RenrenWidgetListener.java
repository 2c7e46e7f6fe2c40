package com.renren.api.connect.android.view;

import android.os.Bundle;

public interface RenrenWidgetListener{
	
	/**
	 * 成功显示对话框之后的回调方法
	 * @param values
	 */
	public void onComplete(Bundle values);
	
	/**
	 * 取消对话框的显示的回调方法
	 * @param values
	 */
	public void onCancel(Bundle values);
	
	/**
	 * 对话框显示失败的回调方法
	 * @param values
	 */
	public void onError(Bundle values);
}
