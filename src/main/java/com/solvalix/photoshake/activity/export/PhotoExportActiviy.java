/*
 * Export screen offering four actions on one temporary image at EXPORT_IMAGE_TMP_PATH. The actions
 * are: save a timestamped JPEG copy in the app folder, open the share-kit screen SKMainActivity,
 * send the image through the system chooser, or close. Each button is a LinearLayout with a click
 * listener and this activity as its touch listener. onTouch only tints the button background as
 * press feedback. A successful save and cancel both close through finishActivity with a zoom-out
 * exit.
 */
package com.solvalix.photoshake.activity.export;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import com.solvalix.common.service.BaseFileService;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.lib.sharekitui.SKMainActivity;
import com.solvalix.photoshake.constant.AppFilePath;
import com.raldefen.android.photoshakelib.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoExportActiviy extends Activity implements OnTouchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHInterfaceUtility.setActivityFullScreen(this);
		SHInterfaceUtility.setActivityNoTittle(this);
		setContentView(R.layout.phoshake_export_activity);
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the VM for a collection each time the screen resumes; both calls are only hints.
		System.gc();
		Runtime.getRuntime().gc();
	}

	void setupViews() {
		LinearLayout garallyButton = (LinearLayout) findViewById(R.id.export_activity_button_garally);
		garallyButton.setOnClickListener(garalyButtonClick);
		garallyButton.setOnTouchListener(this);

		LinearLayout snsButton = (LinearLayout) findViewById(R.id.export_activity_button_sns);
		snsButton.setOnClickListener(snsButtonClick);
		snsButton.setOnTouchListener(this);

		LinearLayout otherButton = (LinearLayout) findViewById(R.id.export_activity_button_other);
		otherButton.setOnClickListener(otherButtonClick);
		otherButton.setOnTouchListener(this);

		LinearLayout cancelButton = (LinearLayout) findViewById(R.id.export_activity_button_cancel);
		cancelButton.setOnClickListener(cancelButtonClick);
		cancelButton.setOnTouchListener(this);
	}

	OnClickListener garalyButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				Date date = new Date();
				String filenamepath = AppFilePath.APP_PATH(PhotoExportActiviy.this)
						+ "/" + dateFormat.format(date) + ".jpg";

				BaseFileService.copyFileToPath(
						AppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoExportActiviy.this),
						filenamepath);

				// The copy already sits at its final path when passed here with MIME type
				// image/jpg; the other arguments are left null or zero.
				BaseImageService.saveMediaEntry(PhotoExportActiviy.this,
						filenamepath, null, null, 0, 0, null, "image/jpg");

				SHInterfaceUtility.simpleToast(PhotoExportActiviy.this,
						getString(R.string.save_to_sd_success_msg));

				// The screen closes only after a successful save; on IOException it stays open and
				// shows the error toast.
				finishActivity();
			} catch (IOException e) {
				e.printStackTrace();

				SHInterfaceUtility.simpleToast(PhotoExportActiviy.this,
						getString(R.string.save_to_sd_err_msg));
			}
		}
	};

	OnClickListener snsButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(PhotoExportActiviy.this,
					SKMainActivity.class);
			// Shares the temporary file itself as a file URI, not a saved copy, so sharing works
			// without saving first.
			Uri uri = Uri.fromFile(new File(AppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoExportActiviy.this)));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);

		}
	};
	OnClickListener otherButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("image/jpg");
			i.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(AppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoExportActiviy.this))));
			// Wrapping in a chooser shows the app picker each time instead of using a remembered
			// default.
			startActivity(Intent.createChooser(i,
					getString(R.string.send_image)));
		}
	};
	OnClickListener cancelButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finishActivity();
		}
	};

	void finishActivity() {
		finish();
		// Called right after finish() so the exit uses the zoom animation instead of the default
		// transition.
		overridePendingTransition(R.anim.none, R.anim.zoom_exit);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float evX = event.getX();
		float evY = event.getY();

		Drawable d = ((LinearLayout) v).getBackground();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Alpha 119 of 255 is about 47% black, drawn with SRC_ATOP so only the background's
			// opaque pixels darken.
			d.setColorFilter(Color.argb(119, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			((LinearLayout) v).setBackgroundDrawable(d);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			d.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
			((LinearLayout) v).setBackgroundDrawable(d);
		}

		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// While the finger moves, the tint follows whether the point is still inside the
			// button.
			if (SHInterfaceUtility.isPointInView(evX, evY, v)) {
				d.setColorFilter(Color.argb(119, 0, 0, 0),
						PorterDuff.Mode.SRC_ATOP);
				((LinearLayout) v).setBackgroundDrawable(d);
			} else {
				d.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
				((LinearLayout) v).setBackgroundDrawable(d);
			}
		}
		// Returning false leaves the event unconsumed, so the view still handles it and the click
		// listener runs on release.
		return false;
	}
}
