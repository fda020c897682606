/*
 * Headless fragment that starts activities for result and routes each result to the callback
 * stored under its request code; setRetainInstance keeps the instance, and its callback table,
 * across configuration changes of the host activity.
 */
package com.nd.activitystarter;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public final class StartCallbackFragment extends Fragment {

	private SparseArray<ActivityStarter.ResultCallback> callbacks=new SparseArray<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public void launch(Intent intent, final int requestCode, ActivityStarter.ResultCallback callback){
		this.callbacks.put(requestCode, callback);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityStarter.ResultCallback callback = callbacks.get(requestCode);
		if(callback==null){ return; }
		// Removed before the call, so each callback fires at most once; results with no stored
		// callback are ignored.
		callbacks.remove(requestCode);
		callback.onResult(resultCode, data);
	}

}
