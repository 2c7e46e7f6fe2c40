package com.blundell.test;

import android.app.Activity;

// Stand-in for the billing tutorial's base activity, which ties an activity to BillingService; nothing to bind here.
public class BillingServiceActivity extends Activity {
}
