/*
 * Declares an activity that adds nothing and inherits all its behaviour from FActivity.
 */
package com.pelrero.renren.android.activity;

import com.raldefen.android.common.activity.FActivity;

public class SHRenrenCallbackActivity extends FActivity {
}
