package com.solvalix.resmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.raldefen.android.photoshakelib.R;
import com.solvalix.resmanager.adapter.ResBatchViewFlowAdapter;

import java.util.Arrays;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

// The resource server's batches of one resource type (extra RES_TYPE_KEY); a batch opens ResBrowserActivity, and a
// download there brings the user back to the screen that opened this one.
public class ResBatchActivity extends Activity {
	public static final String RES_TYPE_KEY = "RES_TYPE_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.res_batch_activity);

		String[] keys = getResources().getStringArray(R.array.res_key_array);
		ResBatchViewFlowAdapter adapter = new ResBatchViewFlowAdapter(this);
		adapter.setCurrentResIndex(Math.max(0, Arrays.asList(keys).indexOf(getIntent().getStringExtra(RES_TYPE_KEY))));
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
