package com.ixbetro.smartcam.util;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public class ActivityManager {
	private static android.app.ActivityManager am;
	public static String GetTopActivityNow(Context cont){
		am = (android.app.ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is read. With no task (no activity open, as when a push starts
		// the app) there is no top activity.
		java.util.List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) return "";
		ComponentName cn = tasks.get(0).topActivity;		
		Log.d("當前ClassName----->",cn.getClassName());
		return cn.getClassName();
	}
}
