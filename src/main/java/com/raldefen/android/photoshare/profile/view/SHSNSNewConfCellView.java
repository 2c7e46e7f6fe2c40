/*
 * A list cell for one share service. It picks a phone or tablet layout from the screen width in
 * dp, sets a background shape by row position, and creates a PelreRo object for its type through
 * PelreRoFactory, with the host activity as callback. A tap records the selection on the host
 * activity. If the service is already configured, the tap opens the configuration screen;
 * otherwise it starts a login. For the twitter type, a network check first runs on a worker thread
 * and reports back through a Handler.
 */
package com.raldefen.android.photoshare.profile.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalix.lib.sharekitui.R;
import com.solvalix.lib.sharekitui.SKMainActivity;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshare.profile.activity.SHSNSConfActivity;
import com.raldefen.android.photoshare.profile.activity.SHSNSNewConfActivity;

public class SHSNSNewConfCellView extends RelativeLayout {

	private ImageView mIconImg;
	private TextView mTypeText;
	private Context mContext;
	private int mPos;
	public PelreRo mPelreRo;
	/**
	 * Result of the last network check, written by the worker thread before it posts its message.
	 */
	private boolean mNetworkVerify;
	private NetworkVerifyThread verifyThread;
	private NetworkVerifyHandler verifyHandler;
	/**
	 * Message codes the worker sends to NetworkVerifyHandler to report success or failure.
	 */
	private static final int MSG_VERIFYOK = 9501;
	private static final int MSG_VERIFYNO = 9502;
	private ProgressDialog prDialog;
	
	/**
	 * The context is cast both to Activity and to PelreRoCallback, so it must be an activity
	 * implementing that interface.
	 */
	public SHSNSNewConfCellView(Context context, Drawable icon, String type, int pos, int totalnum) {
		super(context);
		mContext = context;
		mPos = pos;
		
		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels; // 获取屏幕分辨率宽度
        int hdpi=metrics.densityDpi;
        // The pixel width is converted to dp with integer division. For example, 1080 px at 480
        // dpi gives 225 dp, which uses the phone layout; 1600 px at 240 dpi gives 666 dp, which
        // uses the pad layout.
        int mWidthDp  = screenWidth*160/hdpi;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		if(mWidthDp <= 400){
			v = inflater.inflate(R.layout.sh_snsconf_newcell, null);
		}else{
			v = inflater.inflate(R.layout.sh_snsconf_newcell_pad, null);
		}
		
		// The first row gets the top-rounded shape and the last row gets a bottom-rounded shape;
		// the rest are square. Even and odd positions alternate shades. With totalnum 5, pos 4 is
		// last and even, so it gets shape_bottomltgray_corner, while pos 3 gets
		// shape_gray_nocorner. A single row takes the first branch.
		if(pos == 0){
			v.setBackgroundResource(R.drawable.shape_topltgray_corner);
		}else if(pos == totalnum - 1){
			if(pos % 2 == 0){
				v.setBackgroundResource(R.drawable.shape_bottomltgray_corner);
			}else{
				v.setBackgroundResource(R.drawable.shape_bottomgray_corner);
			}
		}else{
			if(pos % 2 == 0){
				v.setBackgroundResource(R.drawable.shape_ltgray_nocorner);
			}else{
				v.setBackgroundResource(R.drawable.shape_gray_nocorner);
			}
		}
		
		LinearLayout.LayoutParams lp;
		// The cell is 240 dp wide on narrow screens and 360 dp on wider ones; its height wraps the
		// content.
		if(mWidthDp <= 400){
			lp = new LinearLayout.LayoutParams(
					DisplaySupport.dipToPx(context,240),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			lp = new LinearLayout.LayoutParams(
					DisplaySupport.dipToPx(context,360),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A 10 dp top margin separates every row after the first.
		if(pos != 0){
			lp.setMargins(0, DisplaySupport.dipToPx(context,10), 0, 0);
		}
		addView(v, lp);

		// These lookups come after addView because findViewById searches this layout's children.
		mIconImg = (ImageView) findViewById(R.id.SHShareConfigCellView_ImageView_iconImage);
		mTypeText = (TextView) findViewById(R.id.SHShareConfigCellView_TextView_typeText);

		mIconImg.setBackgroundDrawable(icon);
		
		mTypeText.setText(type);
		
		PelreRoFactory vStf = new PelreRoFactory(context, type, (PelreRoCallback)context);
		this.mPelreRo  = vStf.getInstance();
		
		this.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// A fresh runnable and handler are made on each tap. The handler is bound to the
				// tapping (UI) thread, and it exists before the worker can post to it.
				verifyThread = new NetworkVerifyThread();
				verifyHandler = new NetworkVerifyHandler();
				if(mContext instanceof SKNewMainActivity){
					((SKNewMainActivity) mContext).selectedPos = mPos;
				}
				if(mContext instanceof SKMainActivity){
					((SKMainActivity) mContext).selectedPelreRo = mPelreRo;
				}
				// For a configured service, the later setClass call is the one that takes effect.
				// The type label and the host intent's shared stream Uri are forwarded to the new
				// screen.
				if(mPelreRo.didConfiguration()){
					Intent intent = new Intent();
					intent.setClass(getContext(), SHSNSConfActivity.class);
					intent.setClass(getContext(), SHSNSNewConfActivity.class);
					Bundle bundle=new Bundle(); 
					bundle.putString("BUNDLE_KEY_FINDFRIENDS_STYLE",mTypeText.getText().toString());				
					intent.putExtras(bundle);
					Uri uri = (Uri)((Activity)mContext).getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					getContext().startActivity(intent);
				}else{
					// Labels are compared with string resources. Every unconfigured type except
					// twitter calls login directly.
					if(mPelreRo.getShareType().equals(mContext.getString(R.string.facebook))){
						mPelreRo.login(mContext);
						return;
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.tumblr))){
						mPelreRo.login(mContext);
						return;
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.qq_space))){
						mPelreRo.login(mContext);
						return;
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.twitter))){
						prDialog = null;
						prDialog = new ProgressDialog(mContext);
						prDialog.setTitle(mContext.getString(R.string.warning));
						prDialog.setIndeterminate(true);
						prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						prDialog.setMessage(mContext.getString(R.string.network_work));
						prDialog.show();
						
						// verifytheNetWork runs off the UI thread; the handler dismisses the
						// spinner when the result arrives.
						new Thread(verifyThread).start();
						
						return;
					}else{
						mPelreRo.login(mContext);
						return;
					}
				}
			}});
	}

	public void setmIconImg(Drawable icon) {
		mIconImg.setBackgroundDrawable(icon);
	}

	public void setmTypeText(String type) {
		mTypeText.setText(type);
		// Replacing the label rebuilds mPelreRo, so a tap then acts on the new service type.
		mPelreRo = new PelreRoFactory(mContext, type, (PelreRoCallback)mContext).getInstance();
	}

	public void setmPos(int pos) {
		mPos = pos;
	}
	
	public void setmConfText(String text) {
	}
	
	public void checkTypeForView() {
		SharedPreferences savedSession = getContext().getSharedPreferences("snsconf-session", Context.MODE_PRIVATE);
		savedSession = getContext().getSharedPreferences("sns-select-session", Context.MODE_PRIVATE);
		// Reads the stored selection flag for this type, keyed by its label text and defaulting to
		// false.
		boolean checked = savedSession.getBoolean(mTypeText.getText().toString(), false);
	}
	


	private class NetworkVerifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
        	// The dialog is only dismissed if it exists and is still showing. MSG_VERIFYOK leads
        	// to login; any other code shows the error toast.
        	if(prDialog!=null && prDialog.isShowing()){
				prDialog.dismiss();
			}
            super.handleMessage(msg);
            if(msg.what == MSG_VERIFYOK){
            	mPelreRo.login(mContext);
            }else{
            	Toast.makeText(mContext, R.string.network_work_err, Toast.LENGTH_SHORT).show();
            }
        } 
	}
	
	private class NetworkVerifyThread implements Runnable{
		public void run(){
			// Runs on the worker thread: it stores the result in the shared field and then posts
			// exactly one message.
			mNetworkVerify = mPelreRo.verifytheNetWork();
			Message msgObj = new Message();
        	if(mNetworkVerify){
        		msgObj.what = MSG_VERIFYOK;
                verifyHandler.sendMessage(msgObj);  
            }else{
            	msgObj.what = MSG_VERIFYNO;
                verifyHandler.sendMessage(msgObj);  
            }
		}
	}
	
	/**
	 * Flips the boolean stored under this cell's label in sns-select-session, so an absent or
	 * false value becomes true. commit writes the change synchronously.
	 */
	protected OnClickListener selectClick = new OnClickListener() { 
        public void onClick(View v) { 
    		SharedPreferences savedSession = getContext().getSharedPreferences("sns-select-session", Context.MODE_PRIVATE);
    		boolean checked = savedSession.getBoolean(mTypeText.getText().toString(), false);
    		SharedPreferences.Editor ed = savedSession.edit();
    		ed.putBoolean(mTypeText.getText().toString(), !checked);
    		ed.commit();
        } 
    }; 
	
}
