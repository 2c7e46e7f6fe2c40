/*
 * Shows a credential form for Tumblr, checks the entered email and password through the share
 * object that the factory builds, and returns them to the caller on success. The submit listener
 * packs the inputs into a Bundle and hands a Handler to the share object. That Handler decides the
 * outcome from the reply message, while the cancel button simply finishes. The callback methods
 * are required by the interface and do nothing here.
 */
package com.pelrero.tumblr.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.pelrero.tumblr.android.TumblrShare;
import com.raldefen.android.common.activity.FActivity;

public class SHTumblrActivity extends FActivity implements PelreRoCallback {
	EditText eEmail, ePassword;
	TumblrShare mTumblrShare;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tumblr_dialog);

		eEmail = (EditText) findViewById(R.id.Tumblr_EditText_username);
		ePassword = (EditText) findViewById(R.id.Tumblr_EditTexts_userpwd);

		Button bOAuth2 = (Button) findViewById(R.id.button_submit);
		Button bCancel = (Button) findViewById(R.id.button_back);

		// The factory is keyed by the Tumblr string resource and takes this activity as its
		// callback; the cast assumes that key yields a TumblrShare.
		PelreRoFactory mPelreRoFactory = new PelreRoFactory(this,
				getString(R.string.tumblr), this);
		mTumblrShare = (TumblrShare) mPelreRoFactory.getInstance();
		mContext = this;

		bOAuth2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String username = eEmail.getText().toString();
				String password = ePassword.getText().toString();

				final Bundle bundle = new Bundle();
				bundle.putString("email", username);
				bundle.putString("password", password);

				// The Handler is created inside the click, on the UI thread, so replies are
				// handled there and can show toasts and finish the activity.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Only a message whose obj equals the string "success" counts as verified;
						// a null message or a null obj falls through to the failure toast.
						if (msg != null && msg.obj != null
								&& msg.obj.equals("success")) {

							Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT)
									.show();

							// The caller gets back the same email and password keys in the result
							// intent extras.
							setResult(Activity.RESULT_OK, getIntent()
									.putExtras(bundle));
							finish();
						} else {
							Toast.makeText(mContext, "验证失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				mTumblrShare.veryfication(handler, username, password);
			}
		});

		bCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	public void onLoginComplete(int error_code, String shareType, Bundle bundle) {
		
	}

	@Override
	public void onLogoutComplete(int error_code, String shareType) {
		
	}

	@Override
	public void onUploadComplete(String type, String shareType, int error_code) {
		
	}
	
	@Override
	public void onFriendFriendsListSuccess(String shareType, String result) {		
	}
	
	@Override
	public void onFriendFriendsListFail(String shareType, String result) {
	}
	
	@Override
	public void onUploadStatus(String shareType, String result, int error_code) {
	}
}
