package com.renren.api.connect.android.view;

/**
 * @description 回调接口。在父类中进行判断，并规定返回的值，而子类只需要重新赋值即可。
 */
public interface RenrenDialogListener{

	public static final int ACTION_UNPROCCESS = 0; // 不处理
	public static final int ACTION_PROCCESSED = 1; // 处理完成
	public static final int ACTION_DIALOG_PROCCESS = 2; // 对话框没有交给Web页面处理

	/**
	 * Web页面在加载地址的返回的一些kye-value值存储在该方法中。值的特点：1 代表处理成功；0 代表处理错误；2
	 * 代表对话框将该页面加载交由Web页面处理。
	 * 
	 * @param url
	 * @return
	 */
	public int onPageBegin(String url);

	/**
	 * Web页面没有任何的返回值，提示该页面已经加载完成。 该方法实现在子类中。
	 * 
	 * @param url
	 */
	public void onPageFinished(String url);

	public void onReceivedError(int errorCode, String description, String failingUrl);

	public boolean onPageStart(String url);
}
