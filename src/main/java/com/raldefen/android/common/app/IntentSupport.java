package com.raldefen.android.common.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;

public class IntentSupport {

	public static void startActivityNormally(Activity activity, Class<?> cls, int flags) {
		Intent intent = new Intent(activity, cls);
		intent.addFlags(flags);
		activity.startActivity(intent);
	}

	// Opens the market page of the package.
	public static void startApplicitionInMarket(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	// Offers a mail with the subject, the HTML text and the file as its attachment.
	public static void startMailWithAttachmentIntent(Activity activity, String subject, String htmlText, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlText));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
