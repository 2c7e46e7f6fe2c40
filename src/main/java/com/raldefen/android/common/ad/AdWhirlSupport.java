package com.raldefen.android.common.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.log.FLog;

public class AdWhirlSupport implements AdWhirlLayout.AdWhirlInterface 
{
	private static final String TAG = "AdWhirlSupport:";
	private static final String ADWHIRL_META_DATA_KEY 		= "ADWHIRL_ID";
	private static final String ADWHIRL_META_DATA_KEYWORDS 	= "ADWHIRL_KEYWORDS";
	
	public RelativeLayout getAdWhirlLayout(Activity inActivity){
		String adwhirlID = FAppUtil.getMetaData(inActivity, ADWHIRL_META_DATA_KEY);
		String adwhirlKeyWords = FAppUtil.getMetaData(inActivity, ADWHIRL_META_DATA_KEYWORDS);
		AdWhirlLayout adWhirlLayout = null;
		if(adwhirlID==null){
			FLog.e(TAG, "AdWhirl ID is null.");
		} else {
			// Instantiate the AdWhirl SDK
			AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5); // 5 minutes
	
			//Optionally set a test mode (default is false)
			AdWhirlTargeting.setTestMode(false);
	
			//Optionally set your user's age for more targeted ads if you are collecting this info
			AdWhirlTargeting.setAge(23);
			
	        //Optionally set your user's gender (using Male or Female classes) for more targeted ads if you are collecting this info
			AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.MALE);
			
			//Optionally set space delimited keywords for more targeted ads if you are collecting this info
			AdWhirlTargeting.setKeywords(adwhirlKeyWords);
			
			//Optionally set your user's post code for more targeted ads if you are collecting this info
			AdWhirlTargeting.setPostalCode("94123");
			
			final int diWidth 	= 320;
			final int diHeight 	= 53;
			float density = inActivity.getResources().getDisplayMetrics().density;
			
			adWhirlLayout = new AdWhirlLayout(inActivity, adwhirlID);
			// limit the ad to diWidth x diHeight dip
			adWhirlLayout.setMaxWidth((int) (diWidth*density));
			adWhirlLayout.setMaxHeight((int) (diHeight*density));
			adWhirlLayout.setAdWhirlInterface(this);
		}
		return adWhirlLayout;
	}
	
	@Override
	public void adWhirlGeneric() 
	{
	}

}
