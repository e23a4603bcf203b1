/*
 * Turns HistoryActivity's request status codes into snackbars and, for result rows, list updates,
 * all on the thread that created it, the activity's main thread. The activity is held through a
 * WeakReference, so pending messages do not keep it in memory. Every handled message first clears
 * bl_ASK_NOW. For the two success codes, it puts the worker's rows list into values before calling
 * the matching list method.
 */
package com.ixbetro.smartcam.history;

import android.os.Handler;
import android.os.Message;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.lang.ref.WeakReference;
import java.util.List;

class MyHandler extends Handler {
    private final WeakReference<HistoryActivity> mActivity;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                UtilMessageDialog.dismissDialogFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public MyHandler(HistoryActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        System.out.println(msg);
        // A message that arrives after the activity was collected has no screen left to update.
        if (mActivity.get() == null) return;
        // Cleared for every message, including HISTORY_ASK, which the activity sends right after
        // setting the flag.
        mActivity.get().bl_ASK_NOW = false;
        switch (msg.what) {
            case ResultCode.HISTORY_ASK://開始獲取

                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "紀錄查詢中...");

                break;
            case ResultCode.HISTORY_OK://接收成功

                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "紀錄查詢完成");

                // msg.obj is the rows list built by the worker; assigning it replaces values
                // instead of copying into it.
                mActivity.get().values = (List<String[]>) msg.obj;
                mActivity.get().UpdateListView();

                break;
            case ResultCode.HISTORY_NG://接收失敗

                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "紀錄查詢失敗");
                break;

            case ResultCode.HISTORY_UPDATE_OK:
                // Same hand-off as HISTORY_OK, but the rows are appended through NextPageListView.
                mActivity.get().values = (List<String[]>) msg.obj;
                mActivity.get().NextPageListView();
                break;
            case ResultCode.HISTORY_UPDATE_NG:
                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "已無更舊紀錄");
                break;
            case ResultCode.HISTORY_NODATA:
                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "沒有更多的紀錄");
                break;
            case ResultCode.HISTORY_ERROR:
                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "查詢異常，請檢查當前網路");
                break;
            case ResultCode.HISTORY_NOMEMBER:
                UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.recycler_view), "查閱請求拒絕，此帳戶不具管理權限");
                // No rows come with this message, so the list is refreshed from values as
                // getHistory_cm left it, emptied before the request.
                mActivity.get().UpdateListView();
                break;
            default:
                break;
        }


    }


}
