/*
 * Finishes itself inside onCreate, so starting it only brings the app's task forward.
 */
package com.lordelor.mall.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class ReopenLastPageHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
