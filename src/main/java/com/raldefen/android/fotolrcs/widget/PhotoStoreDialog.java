/*
 * Shows a fixed-size dialog offering ways to use the finished picture, which sits at one temp
 * path. Save copies it to a timestamped file on external storage and asks the media scanner to
 * index it. Share passes it to the sharing library's activity. The third button sends it through a
 * chooser limited to one app package, or shows a download prompt when that package is not
 * installed. The save and share handlers both check and set the lock flag around their work.
 */
package com.raldefen.android.fotolrcs.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.fotolrcs.constant.MultiConstant;
import com.raldefen.android.fotolrcs.util.CommonUtility;
import com.raldefen.android.mlc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoStoreDialog extends Dialog {
	private Context mContext;
	/**
	 * Both the save and share handlers skip their work while this is true and clear it when they
	 * finish.
	 */
	private boolean lock = false;

	public PhotoStoreDialog(Context context, Integer style) {
		super(context, style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_store_dialog);
		// Fixes the window at 243 by 293 dp whatever size the layout asks for.
		getWindow().setLayout(DisplaySupport.dipToPx(mContext, 243),
				DisplaySupport.dipToPx(mContext, 293));
		TextView view = (TextView) findViewById(R.id.multilensdialog_textview_title);
		Button tSaveToSDCard = (Button) findViewById(R.id.multilensdialog_button_save);
		tSaveToSDCard.setShadowLayer(DisplaySupport.dipToPx(mContext, 2),
				DisplaySupport.dipToPx(mContext, 1),
				DisplaySupport.dipToPx(mContext, 1), Color.GRAY);

		Button tShareToSns = (Button) findViewById(R.id.multilensdialog_button_sharesns);
		tShareToSns.setShadowLayer(DisplaySupport.dipToPx(mContext, 2),
				DisplaySupport.dipToPx(mContext, 1),
				DisplaySupport.dipToPx(mContext, 1), Color.GRAY);

		Button tShareToInsta = (Button) findViewById(R.id.multilensdialog_button_insta);
		tShareToInsta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the package manager for every activity that accepts an image/png send, then
				// keeps only those belonging to the one package named below.
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/png");
				List<ResolveInfo> resInfo = mContext.getPackageManager()
						.queryIntentActivities(shareIntent, 0);
				boolean bInstagramDownloaded = false;
				if (!resInfo.isEmpty()) {
					for (ResolveInfo resolveInfo : resInfo) {
						String packageName = resolveInfo.activityInfo.packageName;

						Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
						targetedShareIntent.setType("image/png");
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
								"subject to be shared");

						// Only matching activities get the temp picture as their stream and go
						// into the list. The flag records that at least one match was found.
						if (packageName.toString().equals("com.instagram.android")) {
							targetedShareIntent.setPackage(packageName);
							targetedShareIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.fromFile(new File(
													MultiConstant.SDCARD_TEMP_FOLDER_NAME
															+ MultiConstant.PHOTO_RESULT)));
							targetedShareIntents.add(targetedShareIntent);
							bInstagramDownloaded = true;
						}

					}
					if (bInstagramDownloaded) {
                        // The first targeted intent becomes the chooser's main intent and any
                        // others are added as extra initial choices. The flag guarantees the list
                        // is not empty when remove(0) runs.
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                targetedShareIntents
                                        .toArray(new Parcelable[] {}));

						mContext.startActivity(chooserIntent);
					}
				}
				// Covers both no send handlers at all and handlers that exist but none from the
				// wanted package.
				if (!bInstagramDownloaded) {
					showDialog(mContext);
				}
			}
		});
		tSaveToSDCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lock) {
					lock = true;
					// The current time in milliseconds names the copy, so each save gets its own
					// file name.
					long current = System.currentTimeMillis();
					String newpath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/InstaPicFrame/"
							+ current
							+ MultiConstant.PIC_TYPE_PNG;
					// Creates the folder only if it is missing, before the copy is attempted.
					if (!FileSupport
							.isItemExisted(MultiConstant.SDCARD_FOLDER_NAME)) {
						FileSupport
								.createDirectory(MultiConstant.SDCARD_FOLDER_NAME);
					}
					boolean bOK;
					System.gc();
					bOK = CommonUtility.copyFileTo(
							MultiConstant.SDCARD_TEMP_FOLDER_NAME
									+ MultiConstant.PHOTO_RESULT, newpath);
					// On success the media scanner is given the new path so the file shows up in
					// gallery apps. Both outcomes show a toast that ends with the target path.
					if (bOK) {
						MediaScannerConnection.scanFile(mContext,
								new String[] { newpath }, null, null);
						Toast.makeText(
								mContext,
								mContext.getString(R.string.pic_save_success)
										+ newpath, 5000).show();
					} else {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.pic_save_fail)
										+ newpath, 5000).show();
					}
					System.gc();
					lock = false;
				}
			}
		});
		tShareToSns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lock) {
					lock = true;
					// The sharing activity gets the temp picture as its stream and path, plus a
					// gallery save path and a temp export path, both built from the app name; this
					// dialog is then dismissed.
					Intent intent = new Intent(mContext, SKNewMainActivity.class);
					Uri uri = Uri.fromFile(new File(
							MultiConstant.SDCARD_TEMP_FOLDER_NAME
									+ MultiConstant.PHOTO_RESULT));
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.putExtra("origin_path", uri.getPath());
					intent.putExtra("gallary_save_path", Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name) + "/" + System.currentTimeMillis() + ".jpg");
					intent.putExtra("pic_type", "image/png");
					intent.putExtra("insta_pic_tmp_path", Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name) + "/.export/export_instagram.jpg");
					intent.putExtra("app_name", mContext.getString(R.string.app_name));
					mContext.startActivity(intent);
					dismiss();
					lock = false;
				}
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.multilensdialog_button_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The positive button carries the cancel label and only closes the prompt. The negative button
	 * carries the download label, closes the prompt and opens a store page for the package through
	 * ACTION_VIEW.
	 */
	private void showDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.download_instagram_first);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.download,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent it = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://market.android.com/details?id=com.instagram.android"));
						mContext.startActivity(it);
					}
				});

		builder.show();
	}

}
