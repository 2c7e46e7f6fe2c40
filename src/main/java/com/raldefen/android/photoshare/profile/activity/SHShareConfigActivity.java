/*
 * Shows a full-screen, untitled list of share targets built by SHShareConfigAdapter. Tapping a row
 * opens SHSNSConfActivity, passing that row's entry from the sharer_type_list array under
 * BUNDLE_KEY_FINDFRIENDS_STYLE, and the back button closes the screen. The adapter is rebuilt on
 * each resume, so returning from the opened screen shows freshly built rows.
 */
package com.raldefen.android.photoshare.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.solvalix.lib.sharekitui.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.photoshare.profile.adapter.SHShareConfigAdapter;

public class SHShareConfigActivity extends FActivity {
	Context mContext;
	ListView lvShare;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		SKInterfaceUtility.setToFullScreen(this);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sh_snsconf_layout);
        SKInterfaceUtility.setUIDrawable(this);
		mContext = this;
        lvShare = (ListView) findViewById(R.id.SHShareConfig_ListView_friends);
        lvShare.setCacheColorHint(0);
        lvShare.setAdapter(new SHShareConfigAdapter(this));
        lvShare.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, SHSNSConfActivity.class);
				Bundle bundle = new Bundle();
				// The click position indexes this array directly, so the adapter's rows must be in
				// the same order as sharer_type_list.
				TypedArray typelist = getResources().obtainTypedArray(
						R.array.sharer_type_list);
				bundle.putString(
						"BUNDLE_KEY_FINDFRIENDS_STYLE",
						typelist.getString(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        Button backButton  = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SHShareConfigActivity.this.finish();
			}
		});
      
    }
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already set an adapter, so the first display builds one twice.
		lvShare.setAdapter(new SHShareConfigAdapter(this));
		((BaseAdapter) (lvShare.getAdapter())).notifyDataSetChanged();
	}
	

}
