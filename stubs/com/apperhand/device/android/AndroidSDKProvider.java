// Stand-in for Apperhand's SDK, which no registry serves: logs that it was started and does nothing else.
package com.apperhand.device.android;

import android.content.Context;
import android.util.Log;

public class AndroidSDKProvider {
	public static void initSDK(Context context) {
		Log.i("AndroidSDKProvider", "initSDK for " + context.getPackageName());
	}
}
