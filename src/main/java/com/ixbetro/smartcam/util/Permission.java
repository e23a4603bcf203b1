/*
 * Checks at construction that the main activity holds every permission in colPermisson and, if any
 * one is missing, asks the user for the whole set through AndPermission.
 */
package com.ixbetro.smartcam.util;

import android.Manifest;
import android.util.Log;

import com.yanzhenjie.permission.AndPermission;

public class Permission {
    private static final String TAG = "Permission";
    private Activity_main_wh Activity_main_wh;
    private String[] colPermisson = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS
            ,Manifest.permission.POST_NOTIFICATIONS
            ,Manifest.permission.RECEIVE_SMS
            ,Manifest.permission.READ_SMS
    };
    private int which = 2;

    public Permission(Activity_main_wh Activity_main_wh) {
        this.Activity_main_wh = Activity_main_wh;
        which = 2;
        PermissonCheck();
    }

    private void PermissonCheck() {
        // hasPermission is given the full array, so one missing permission sends all six into the
        // request, which is tagged with code 100.
        if (AndPermission.hasPermission(Activity_main_wh, colPermisson)) {
            Log.d(TAG, "權限檢查:有權限");
        } else {
            Log.d(TAG, "權限檢查:沒權限->詢問使用者授權");
            AndPermission.with(Activity_main_wh)
                    .requestCode(100)
                    .permission(colPermisson)
                    .send();
        }

    }
}
