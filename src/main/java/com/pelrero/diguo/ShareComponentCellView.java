/*
 * Builds one row of a share-platform list by inflating share_item into this layout and filling a
 * checkbox, a platform label, an icon and a button. The widgets also hold the row's state: both
 * click listeners read back the button text ("config" means no account yet, anything else means
 * one exists) and the label, turning "sina" back into "SINA". The listeners call back into the
 * Context given to the constructor through a cast to AccountInterface, so any other Context fails
 * with a ClassCastException on the first click.
 */
package com.pelrero.diguo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.lib.sharekit.R;

public class ShareComponentCellView extends RelativeLayout {
	
	private CheckBox mCheckBox;
	private TextView mShareType;
	private Button	 mShareConfiguration;
	private ImageView mImg;
	private Context	  mContext;
	
	public ShareComponentCellView(Context context,Boolean check, String type, boolean config) {
		super(context);
		
		mContext = context;
		// The layout is inflated with no parent and then added as a child, so the findViewById
		// calls below only find its views after addView.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.addView(inflater.inflate(R.layout.share_item, null));
		
		mCheckBox = (CheckBox) findViewById(R.id.CheckBox_shareSelected);
		mShareType = (TextView)findViewById(R.id.TextView_shareType);
		mShareConfiguration = (Button)findViewById(R.id.Button_configuration);
		mCheckBox.setChecked(check);
		if (!type.equals("SINA")) {
			mShareType.setText(type);
		}
		else {
			// the click listeners map "sina" back to "SINA"
			mShareType.setText("sina");
		}
		// The exact strings "config" and "change" matter because both listeners compare the button
		// text against "config".
		if (!config) {
			mShareConfiguration.setText("config");
		}
		else {
			mShareConfiguration.setText("change");
		}
		mImg = (ImageView)findViewById(R.id.ImageView_ShareType);
		// The icon takes the upper-case key, e.g. "SINA", not the shown label "sina".
		this.setmImage(type);
		MyConfigButtonOnClickListener myClickListener = new MyConfigButtonOnClickListener();
		mShareConfiguration.setOnClickListener(myClickListener);
		MySendConfigButtonOnClickListener sendtClickListener = new MySendConfigButtonOnClickListener();
		mCheckBox.setOnClickListener(sendtClickListener);
	}

	public void setmCheckBox(Boolean check) {
		this.mCheckBox.setChecked(check);
	}

	public void setmShareType(String type) {
		if (!type.equals("SINA")) {
			mShareType.setText(type);
		}
		else {
			mShareType.setText("sina");
		}
	}

	/**
	 * Only exact upper-case keys match; any other value leaves the current background unchanged.
	 */
	public void setmImage(String image) {
		if (image.equals("FACEBOOK")) {
			mImg.setBackgroundResource(R.drawable.sfacebook_icon);
		}
		else if (image.equals("TWITTER")) {
			mImg.setBackgroundResource(R.drawable.stwitter_icon);
		}
		else if (image.equals("SINA")) {
			mImg.setBackgroundResource(R.drawable.ssinaweibo_icon);
		}
		else if (image.equals("QQ")) {
			mImg.setBackgroundResource(R.drawable.sqq_icon);
		}
		else if (image.equals("RENREN")) {
			mImg.setBackgroundResource(R.drawable.srenren_icon);
		}
		else if (image.equals("WY")) {
			mImg.setBackgroundResource(R.drawable.swy_icon);
		}
		else if (image.equals("FLICKR")) {
			mImg.setBackgroundResource(R.drawable.sflickr_icon);
		}
		else if (image.equals("TUMBLR")) {
			mImg.setBackgroundResource(R.drawable.stumblr_icon);
		}
	}
	
	public void setmShareConfiguration(boolean config) {
		if (!config) {
			mShareConfiguration.setText("config");
		}
		else {
			mShareConfiguration.setText("change");
		}
	}
	
	private class MyConfigButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			// Example: a configured TWITTER row shows "change", so a click calls
			// changeAccount("TWITTER"), while an unconfigured sina row calls setAccount("SINA").
			if (mShareConfiguration.getText().equals("config")) {
				if (!mShareType.getText().toString().equals("sina")) {
					((AccountInterface)mContext).setAccount(mShareType.getText().toString());
				}
				else {
					((AccountInterface)mContext).setAccount("SINA");
				}
			}
			else {
				if (!mShareType.getText().toString().equals("sina")) {
					((AccountInterface)mContext).changeAccount(mShareType.getText().toString());
				}
				else {
					((AccountInterface)mContext).changeAccount("SINA");
				}
			}
			
		}
	}
	
	private class MySendConfigButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// On a configured row the new checkbox state is passed on, e.g. checking the sina row
			// calls setSendConfig("SINA", true).
			if (!mShareConfiguration.getText().toString().equals("config")) {
				String type = mShareType.getText().toString();
				((AccountInterface)mContext).setSendConfig(type.equals("sina") ? "SINA" : type, mCheckBox.isChecked());
			}
			else {
				// The click has already toggled the box, so toggling it again undoes the change
				// and an unconfigured platform cannot be selected.
				mCheckBox.setChecked(!mCheckBox.isChecked());
			}
		}
	}
	
}
