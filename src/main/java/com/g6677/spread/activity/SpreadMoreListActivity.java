/*
 * Shows a "more apps" list fetched from the spread server, with the look supplied by a subclass
 * through the abstract getters and style hooks. onCreate builds the screen, attaches the adapter
 * to the list and sends one moreApps request through NetService with this activity as delegate.
 * NetService calls didReceiveResponse on the main thread, which appends each JSON entry of
 * "appList" to the shared apps list and refreshes the adapter. Each row shows the app's name, a
 * free button that opens its "appAddress", and an icon downloaded on its own thread.
 */
package com.g6677.spread.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.g6677.game.spread.R;
import com.g6677.spread.service.NetService;
import com.g6677.spread.service.NetServiceDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// "More apps": the spread server's list of apps, each with its icon, its name and a free button that opens its
// store page; the subclass gives the skin.
public abstract class SpreadMoreListActivity extends Activity implements NetServiceDelegate {
	/**
	 * Filled only by didReceiveResponse and read by the adapter; both run on the main thread, so
	 * the list needs no locking.
	 */
	private final List<JSONObject> apps = new ArrayList<JSONObject>();
	private final AppAdapter adapter = new AppAdapter();

	public abstract Drawable getMainBG();

	public abstract Drawable getTopbarBG();

	public abstract Drawable getCloseButtonImage();

	public abstract Drawable getCellBGImage1();

	public abstract Drawable getCellBGImage2();

	public abstract Drawable getCellFreeButtonImage();

	public abstract void setCloseButtonStyle(Button closeBtn);

	public abstract void setAppNameStyle(TextView appName);

	public abstract void setFreeButtonStyle(Button freeBtn);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spread_more_list_acitivity);
		findViewById(R.id.main_bg).setBackgroundDrawable(getMainBG());
		findViewById(R.id.topbar).setBackgroundDrawable(getTopbarBG());
		Button close = (Button) findViewById(R.id.close_button);
		close.setBackgroundDrawable(getCloseButtonImage());
		setCloseButtonStyle(close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.content_listview)).setAdapter(adapter);

		// The delegate is set before sending, because the worker thread calls it back when the
		// answer or failure arrives; the request waits at most 15000 ms.
		NetService service = new NetService();
		service.setDelegate(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "moreApps");
		service.sendHttpRequest(NetService.appendUrlWithParams(NetService.getCommonRequestStringComponent(this), params), 15000);
	}

	public void didReceiveResponse(String responseContent, NetService netService) {
		try {
			// Throws JSONException if the body is not an object with an "appList" array; the catch
			// then logs it and the list is not refreshed.
			JSONArray list = new JSONObject(responseContent).getJSONArray("appList");
			for (int i = 0; i < list.length(); i++) {
				apps.add(list.getJSONObject(i));
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void didFailToReceiveResponse(String errorMessage, NetService netService) {
	}

	public void didCancelUrlConnectiong(NetService netService) {
	}

	private class AppAdapter extends BaseAdapter {

		public int getCount() {
			return apps.size();
		}

		public Object getItem(int position) {
			return apps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so every call resets the background, text, listeners and icon instead
		 * of relying on what the reused view held.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spread_more_list_item, null);
			}
			final JSONObject app = apps.get(position);
			// Rows alternate backgrounds: even positions get image 1 and odd ones get image 2, so
			// position 3 (3 % 2 = 1) gets image 2.
			convertView.findViewById(R.id.cell).setBackgroundDrawable(position % 2 == 0 ? getCellBGImage1() : getCellBGImage2());
			TextView name = (TextView) convertView.findViewById(R.id.app_name);
			name.setText(app.optString("appName"));
			setAppNameStyle(name);
			Button free = (Button) convertView.findViewById(R.id.free_button);
			free.setBackgroundDrawable(getCellFreeButtonImage());
			setFreeButtonStyle(free);
			free.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("appAddress"))));
				}
			});
			final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// Clearing the icon keeps a recycled row from showing the previous app's picture while
			// the new one loads.
			icon.setImageDrawable(null);
			// The tag marks which app the row currently shows; the download checks it before
			// setting the bitmap.
			icon.setTag(app);
			new Thread() {
				@Override
				public void run() {
					try {
						InputStream in = new URL(app.optString("appIcon")).openStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// The bitmap is applied on the UI thread, and only if the row still
						// belongs to this app; if the view was recycled for another row meanwhile,
						// the late image is dropped.
						icon.post(new Runnable() {
							public void run() {
								if (icon.getTag() == app) {
									icon.setImageBitmap(bitmap);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			return convertView;
		}
	}
}
