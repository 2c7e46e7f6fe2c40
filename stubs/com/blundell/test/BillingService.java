package com.blundell.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for the in-app billing service that binds Google Play's MarketBillingService (not here): it does nothing.
public class BillingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
