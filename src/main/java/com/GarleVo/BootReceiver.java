package com.GarleVo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Leadbolt.AdController;

/**
 * 리부팅이 이루어질때 동작되는 BroadcastReceiver
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//리부팅이 이루어질시 알림광고를 띄워주기 위한 수순
		AdController mycontroller = new AdController(context,"YOUR_LEADBOLT_SECTION_ID");
		mycontroller.loadNotification();
	}
}
