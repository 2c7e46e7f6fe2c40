/*
 * Shows a two-button dialog for switching away from the account held by a PelreRo object. The
 * logout button acts only when that object reports a configuration: it reveals a status row
 * reading "logout" and asks the object to log out with the stored context. The cancel button just
 * closes the dialog, which is all the logout button does when nothing is configured.
 */
package com.pelrero.diguo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.PelreRo;

public class ChangeAccountDialog  extends Dialog  {
	private PelreRo mTackle;
	private Context mContext;
	/**
	 * The context given here, not the dialog's own, is the one passed to logout.
	 */
	public ChangeAccountDialog(Context context, PelreRo tackle) {
		super(context);
		mTackle = tackle;
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.changeaccount_dialog);
		Button buttonFromSys = (Button) this.findViewById(R.id.Button_changeAccount_logout);
		buttonFromSys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no configuration the click is ignored and the status row stays hidden.
				if(mTackle.didConfiguration()){
					((LinearLayout)findViewById(R.id.changeAccountdialogupLayout)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.TextView_changeAccountStatus)).setText("logout");
					mTackle.logout(mContext);
				}
				
			}
		});
		Button buttonFromCamera = (Button) this.findViewById(R.id.Button_changeAccount_cancel);
		buttonFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
