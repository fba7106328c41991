// Stand-in for Leadbolt's ad SDK, which no registry serves: logs what it is asked for and shows no ad.
package com.Leadbolt;

import android.content.Context;
import android.util.Log;

public class AdController {
	private static final String TAG = "AdController";
	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadNotification() {
		Log.i(TAG, "loadNotification for section " + sectionId);
	}
}
