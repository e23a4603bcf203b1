package com.ixbetro.smartcam.util;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public class ActivityManager {
	private static android.app.ActivityManager am;
	public static String GetTopActivityNow(Context cont){
		am = (android.app.ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is read, and get(0) assumes the running task list is not
		// empty.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;		
		Log.d("當前ClassName----->",cn.getClassName());
		return cn.getClassName();
	}
}
