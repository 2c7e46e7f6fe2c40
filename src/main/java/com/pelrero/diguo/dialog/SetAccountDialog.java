/*
 * Lets the user log in to the share platform held by a PelreRo object. Opening the dialog clears
 * WebView session cookies. A login click, when nothing is configured yet, shows a progress bar and
 * disables the login button. For the "SINA", "TWITTER" and "WY" share types it first runs a
 * network check on a background thread, and the result comes back as a Handler message that either
 * starts the login or shows "connect fail". Other types log in at once.
 */
package com.pelrero.diguo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.PelreRo;

public class SetAccountDialog  extends Dialog  {
	private PelreRo mTackle;
	private Context mContext;
	private LinearLayout msgLayout;
	private NetworkVerifyHandler verifyHandler;
	private boolean networkVerify;
	/**
	 * Codes sent from the check thread to the handler; the handler treats any code other than
	 * MSG_VERIFYOK as a failure.
	 */
	private static final int MSG_VERIFYOK = 9501;
	private static final int MSG_VERIFYNO = 9502;
	private NetworkVerifyThread verifyThread;
	public SetAccountDialog(Context context, PelreRo tackle) {
		super(context);
		mTackle = tackle;
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 CookieSyncManager.createInstance(mContext);
		 CookieManager cookieManager = CookieManager.getInstance();
		 cookieManager.removeSessionCookie();
		 this.setContentView(R.layout.setaccount_dialog);
		 networkVerify = false;
		Button buttonFromSys = (Button) this.findViewById(R.id.Button_setAccount_login);
		buttonFromSys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mTackle.didConfiguration()){
					getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					ProgressBar prgBar = ((ProgressBar)findViewById(R.id.ProgressBar_setAccount));
					prgBar.setIndeterminate(false);
					prgBar.setVisibility(View.VISIBLE);
					Button loginBtn = ((Button)findViewById(R.id.Button_setAccount_login));
					// Nothing in this class enables the button again, so after a failed check the
					// dialog has to be reopened to retry.
					loginBtn.setEnabled(false);
					if(mTackle.getShareType().equals("SINA") || mTackle.getShareType().equals("TWITTER") || mTackle.getShareType().equals("WY"))
					{
						msgLayout.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.TextView_setAccountMsg)).setText("network detection");
						// Each click wraps the same Runnable in a new Thread. The Runnable and
						// msgLayout are assigned at the end of onCreate, before any click can be
						// delivered.
						new Thread( verifyThread ).start();
					}
					else{
						mTackle.login(v.getContext());
					}
				}
			}
		});

		Button buttonFromCamera = (Button) this.findViewById(R.id.Button_setAccount_cancel);
		buttonFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Handler() binds to the looper of the thread running onCreate, so handleMessage runs
		// there and may touch views.
		verifyHandler = new NetworkVerifyHandler();
		verifyThread = new NetworkVerifyThread();
		msgLayout = ((LinearLayout)findViewById(R.id.dialogsetMsgLayout));
	}
	private class NetworkVerifyHandler extends Handler {
		//处理网络检测结果
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TextView tmsg = ((TextView)findViewById(R.id.TextView_setAccountMsg));
			// On success the message row is hidden but the progress bar stays visible. On failure
			// the bar is hidden and the row stays shown with the new text.
			if(msg.what == MSG_VERIFYOK){
				mTackle.login(mContext);
				msgLayout.setVisibility(View.GONE);
			}else{
				tmsg.setText("connect fail");
				ProgressBar prgBar = ((ProgressBar)findViewById(R.id.ProgressBar_setAccount));
				prgBar.setIndeterminate(false);
        		prgBar.setVisibility(View.INVISIBLE);
			}
		}
	};
	private class NetworkVerifyThread implements Runnable {
		public void run() {
			// Runs off the UI thread and touches no views. It only stores the result in
			// networkVerify and hands the outcome to the handler.
			networkVerify = mTackle.verifytheNetWork();
			Message msg= new Message();
			if(networkVerify){
				msg.what = MSG_VERIFYOK;
				verifyHandler.sendMessage(msg);
			}else{
				msg.what = MSG_VERIFYNO;
				verifyHandler.sendMessage(msg);
			}
			
		}
	};

}
