/*
 * Lets the user caption a photo received as the intent's EXTRA_STREAM, pick share types and hand
 * the share to SKSharer for background upload. onCreate wires the caption box, its
 * remaining-character counter, the attention checkbox, the location and back buttons. onResume
 * decodes a thumbnail on a worker thread that hands it to mHandler, and rebuilds the share-type
 * rows from SHSNSSharesAdapter. Selected types are read from the "sns-select-session" preferences
 * when Submit is pressed. upPhoto and onUploadComplete form a chain that sends the photo to each
 * selected type in turn, tracked by postIndex, and onStop drops view references so the next
 * onResume rebuilds them.
 */
package com.solvalix.lib.sharekitui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalix.lib.sharekit.activity.SKSharer;
import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;
import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.pelrero.diguo.SessionScreen;
import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshare.profile.adapter.SHSNSSharesAdapter;
import com.raldefen.android.photoshare.profile.view.SHSNSConfCellView;
import com.raldefen.android.placeshare.GoogPlacesActivity;

import java.util.ArrayList;
import java.util.List;

public class SKMainActivity extends FActivity implements PelreRoCallback {
	/**
	 * Runs on the thread that builds the activity; the decode thread sends it an empty message so
	 * the bitmap is set on that thread, and the null checks cover onStop having cleared
	 * imageToPost first.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (iconBitmap != null && imageToPost != null) {
				imageToPost.setImageBitmap(iconBitmap);
			}
		};
	};

	/**
	 * Snapshot taken on each Submit; upPhoto walks it by postIndex.
	 */
	List<String> selectedSNSTypeList;
	int postIndex = 0;
	ProgressDialog proDialog = null;
	Button buttonSubmit;
	TextView contentLength;
	EditText blogcontent;
	/**
	 * With no type selected only a toast is shown and nothing is queued; otherwise the photo path,
	 * caption and types go to SKSharer, and the dialog's confirm button closes the activity.
	 */
	View.OnClickListener btnlistener = new View.OnClickListener() {
		public void onClick(View v) {
			selectedSNSTypeList = getSelectedSNSType();
			if (selectedSNSTypeList.size() == 0) {
				Toast.makeText(mContext, R.string.config_the_sns_first,
						Toast.LENGTH_SHORT).show();
			} else {
				postIndex = 0;
				SKSharer sharer = SKSharer.getInstance(SKMainActivity.this);
				SKSharer.SKShareInfo shareInfo = new SKSharer.SKShareInfo();
				Uri uri = (Uri) getIntent().getParcelableExtra(
						Intent.EXTRA_STREAM);
				shareInfo.setPhotoPath(uri.getPath());
				String content = blogcontent.getText().toString().trim();
				// Trimmed first, so a caption of only spaces also falls back to the default text.
				if (content.length() == 0) {
					content = getString(R.string.Have_shared_a_picture_from_Solvalix);
				}
				shareInfo.setTitle(content);
				shareInfo.setShareTypes(selectedSNSTypeList);
				sharer.addSharer(shareInfo);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.upload_background);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								finish();
							}
						});
				builder.show();
			}
		}
	};
	Bitmap iconBitmap;
	ImageView imageToPost;

	double lat = 0.0;
	double lng = 0.0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SKInterfaceUtility.setToFullScreen(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_main_activity);
		SKInterfaceUtility.setUIDrawable(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		contentLength = (TextView) findViewById(R.id.text_contentlength);
		blogcontent = (EditText) findViewById(R.id.edittext_blogcontent);

		// Shows 140 minus the caption length, unclamped: 12 characters give 128 and 150 give -10.
		contentLength.setText(String.format(
				getString(R.string.msg_count),
				new Object[] { Integer.valueOf(140 - blogcontent
						.length()) }));
		// Also fires on programmatic edits, so the tag added by setIsAttentionText updates the
		// counter.
		blogcontent.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				contentLength.setText(String.format(
						getString(R.string.msg_count),
						new Object[] { Integer.valueOf(140 - s
								.length()) }));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		buttonSubmit = (Button) findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(btnlistener);
		// Must follow the blogcontent lookup and the TextWatcher, because it edits the caption and
		// assigns mContext.
		PHOTO_SHARE_onCreate(savedInstanceState);

		Button btnlocation = ((Button) findViewById(R.id.SHShareCamera_Button_Location));
		btnlocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, GoogPlacesActivity.class);
				startActivity(intent);

			}
		});

		LinearLayout locationLayout = (LinearLayout) findViewById(R.id.SHShareCamera_RelativeLayout_Location);

		Button locationButton = ((Button) findViewById(R.id.SHShareCamera_Button_Location));
		SKApplicationDelegate app = (SKApplicationDelegate) getApplication();
		// When the application is not locationable, both the location row and its button are
		// hidden.
		if (!app.isLocationable()) {
			locationLayout.setVisibility(View.GONE);
			locationButton.setVisibility(View.GONE);
		}

		Button backButton = (Button) findViewById(R.id.button_back);
		// 0 is View.VISIBLE.
		backButton.setVisibility(0);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Called last, so an override sees every view already wired.
		setupViews();
	}

	protected void setupViews() {
	}

	public void onResume() {
		super.onResume();
		// imageToPost is null on the first resume and after each onStop, so the thumbnail is
		// decoded again whenever the activity comes back from stopped.
		if (imageToPost == null) {
			imageToPost = (ImageView) findViewById(R.id.image_to_post);
			imageToPost.setEnabled(false);
			final Uri uri = (Uri) this.getIntent().getParcelableExtra(
					Intent.EXTRA_STREAM);
			new Thread(new Runnable() {
				public void run() {
					try {
						// Decoded to an 80dp target converted to pixels; a failure is only logged
						// and the image view keeps its earlier content.
						iconBitmap = BitmapSupport.loadBigImage(uri.getPath(),
								DisplaySupport.dipToPx(mContext, 80));
						mHandler.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		getSNSConf();
	}

	protected void onDestroy() {
		// Nulled after recycling so a late handler message sets nothing.
		if ((iconBitmap != null) && (!iconBitmap.isRecycled())) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		super.onDestroy();
	}

	private Context mContext;
	private CheckBox attentionCheck;
	private boolean isAttention;

	public void PHOTO_SHARE_onCreate(Bundle savedInstanceState) {
		mContext = this;
		attentionCheck = (CheckBox) findViewById(R.id.CheckBox_share_attention);

		// The attention flag is restored here and saved back on every checkbox change.
		isAttention = SessionScreen.restore(this);

		setIsAttentionText();
		// Set before the listener is attached, so the initial state triggers no save.
		attentionCheck.setChecked(isAttention);
		attentionCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isAttention = isChecked;

						SessionScreen.save(mContext, isAttention);

						setIsAttentionText();
					}
				});
	}

	/**
	 * Keeps the attention tag in the caption in step with the flag: appended once when missing,
	 * and every occurrence removed when the flag is off.
	 */
	private void setIsAttentionText() {
		String atSolvalix = getString(R.string.at_solvalix);
		if (isAttention) {
			if (!blogcontent.getText().toString().contains(atSolvalix)) {
				blogcontent.getText().append(atSolvalix);
			}
		} else {
			String newContent = blogcontent.getText().toString();
			blogcontent.setText(newContent.replace(atSolvalix, ""));
		}
	}

	private SHSNSSharesAdapter adapter;
	private LinearLayout linearLayout;

	/**
	 * Lays each adapter item out as a row with a separator between neighbours, so three items give
	 * item, separator, item, separator, item.
	 */
	public void getSNSConf() {
		if (adapter == null) {
			adapter = new SHSNSSharesAdapter(mContext);
		}
		linearLayout = (LinearLayout) findViewById(R.id.midlayout_share);
		if (linearLayout.getChildCount() > 0) {
			// Needed because onResume calls this repeatedly; without it rows would be added again
			// on every resume.
			linearLayout.removeAllViews();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = (View) adapter.getItem(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2,
					-2);
			if (i != 0) {
				// A -1dp top margin on every row but the first makes neighbouring rows overlap by
				// one dp.
				lp.setMargins(0, DisplaySupport.dipToPx(mContext, -1), 0, 0);
			}
			linearLayout.addView(view, lp);
			if (i < adapter.getCount() - 1) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				linearLayout.addView(inflater.inflate(
						R.layout.sh_separator, null));
			}
		}
	}

	/**
	 * Returns types in the order of sharer_type_list; a type counts as selected only when its name
	 * maps to true in the preferences, and a missing key counts as false.
	 */
	protected List<String> getSelectedSNSType() {
		List<String> selectedTypeList = new ArrayList<String>();
		TypedArray typeList = getResources().obtainTypedArray(
				R.array.sharer_type_list);
		SharedPreferences savedSession = mContext.getSharedPreferences(
				"sns-select-session", 0);
		for (int i = 0; i < typeList.length(); i++) {
			String type = typeList.getString(i);
			boolean isSelected = savedSession.getBoolean(type, false);
			if (isSelected) {
				selectedTypeList.add(type);
			}
		}
		return selectedTypeList;
	}

	/**
	 * One step of a sequential upload: each call sends to the type at postIndex and advances it,
	 * and onUploadComplete calls it again, so two types give send 0, send 1, then uploadFinish.
	 */
	protected void upPhoto() {
		proDialog.setProgress(postIndex);
		if (postIndex >= selectedSNSTypeList.size()) {
			uploadFinish();
		} else {
			String type = selectedSNSTypeList.get(postIndex);
			proDialog.setMessage(String.format(getString(R.string.uploading),
					new Object[] { type }));
			PelreRoFactory factory = new PelreRoFactory(mContext,
					type, this);
			PelreRo pelreRo = factory.getInstance();
			Uri uri = (Uri) this.getIntent().getParcelableExtra(
					Intent.EXTRA_STREAM);
			String content = blogcontent.getText().toString().trim();
			if (content.length() == 0) {
				content = getString(R.string.Have_shared_a_picture_from_Solvalix);
			}
			pelreRo.sendPhoto(uri.getPath(), content);

			postIndex += 1;
		}
	}

	public PelreRo selectedPelreRo;

	/**
	 * Results other than RESULT_OK are dropped; for 32665 the codes are forwarded as received, for
	 * the other two codes 0 and 0 are passed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 32665) {
			selectedPelreRo.authorizeCallback(requestCode, resultCode, data);
		} else if (requestCode == 363738 || requestCode == 383736) {
			selectedPelreRo.authorizeCallback(0, 0, data);
		}
	}

	public void onLoginComplete(int status, String type, Bundle bundle) {
	}

	public void onLogoutComplete(int status, String type) {
	}

	public void onFriendFriendsListSuccess(String response, String type) {
	}

	public void onFriendFriendsListFail(String response, String type) {
	}

	public void onUploadStatus(String src, String type, int status) {
	}

	public void onUploadComplete(String src, String type, int status) {
		// The status is not checked, so the chain advances after every reported completion.
		upPhoto();
	}

	protected void uploadFinish() {
		proDialog.dismiss();
		Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_LONG)
				.show();
		finish();
	}

	public void onStart() {
		super.onStart();
	}

	/**
	 * Clears the thumbnail view, adapter and row container so the next onResume builds them
	 * afresh; removeAllViews detaches the rows first.
	 */
	protected void onStop() {
		super.onStop();
		if (imageToPost != null) {
			imageToPost = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (linearLayout != null) {
			linearLayout.removeAllViews();
			linearLayout = null;
		}
		System.gc();
	}
}
