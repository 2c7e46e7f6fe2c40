package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Stand-in for droid-fu's WebImageView (not served): an image view that loads its picture from a URL
// on a worker thread and shows it when it arrives.
public class WebImageView extends ImageView {
	private String imageUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void reset() {
		setImageDrawable(null);
	}

	public void loadImage() {
		final String url = imageUrl;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					connection.disconnect();
					post(new Runnable() {
						public void run() {
							if (url.equals(imageUrl)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					// the view stays empty, as droid-fu's does when a download fails
				}
			}
		}.start();
	}
}
