/*
 * Shows an app-info preference screen inside a custom title-bar layout whose back button closes
 * it. The "software_info" entry is titled by the app-version flag and its summary carries the
 * installed version name plus a fixed notice.
 */
package com.solvalix.photoshake.activity.appinfo;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.solvalix.common.util.SHInterfaceUtility;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.ipf.R;

public class ProAppInfoActivity extends PreferenceActivity {

	protected Preference appInfoPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SHInterfaceUtility.setToFullScreen(this);

		super.onCreate(savedInstanceState);

		// PreferenceActivity renders the preferences into the list view that this layout must
		// supply under the id android.R.id.list.
		setContentView(R.layout.appinfo_titlebar);

		addPreferencesFromResource(R.xml.app_info);
		
		Button backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProAppInfoActivity.this.finish();
				
			}
		});
		
		appInfoPreference = findPreference("software_info");

		String appversion = SolvalixSupport.getAppVersionValue(this);
    	
    	// Only the exact value "normal" selects the base app name; null or any other value gets
    	// the pro title.
    	if ( appversion != null && appversion.contentEquals("normal") ) 
    		appInfoPreference.setTitle(getString(com.blundell.test.R.string.app_name));

    	else 		
    		appInfoPreference.setTitle(getString(R.string.app_name_pro));
    			
		// This fallback is shown only if looking up this app's own package info throws.
		String version = "1.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// The first line reads as "<version label>: <versionName>", for example "Version: 2.3",
		// followed by fixed text lines.
		appInfoPreference.setSummary(String.format(
				"%s: %s\nCopyright © 2012 Example Studio.\nAll Rights Reserved.\nhttp://www.studio.example",
				getString(R.string.version), version));

	}

}
