/*
 * Turns result codes posted to this handler into updates on the main screen activity: the device
 * status icon, snackbars, progress popups and saved preferences. handleMessage picks a case by
 * msg.what. Several cases show a popup through UtilMessageDialog's single shared slot, and most
 * post the shared runnable to close the current popup 500 to 1000 ms later. The activity is held
 * weakly and read again with get() in each case, so a collected activity surfaces as an exception
 * that the outer catch logs.
 */
package com.ixbetro.smartcam.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.agreement.MySocketThread;

import java.lang.ref.WeakReference;

/*
handler處理類別
 */
class MyHandler_main_grid_wh extends Handler {

    /**
     * Weak so queued messages do not keep a finished activity in memory; get() then returns null.
     */
    private final WeakReference<Activity_main_wh> mActivity;
    private PowerManager pm;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
     * created on the thread that owns the activity's views.
     */
    public MyHandler_main_grid_wh(Activity_main_wh activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        System.out.println(msg);
        try {
            switch (msg.what) {

                //修改cookies
                case ResultCode.UPDATE_COOKIES:
                    String cookies = (String) msg.obj;
                    SharedPreferences globalVariable = PreferenceManager
                            .getDefaultSharedPreferences(mActivity.get().getApplicationContext());
                    globalVariable.edit().putString("WebView_Cookies", cookies).apply();
                    break;

                case ResultCode.SEND_OK:

                    mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.switch_local), "主機連線成功");
                    postDelayed(runnable, 500);
                    // MySocketThread receives this handler with the activity, the number 1 and a
                    // fixed command given as hex text.
                    new MySocketThread(MyHandler_main_grid_wh.this, mActivity.get(), 1, "stringCommand", "05766572");

                    break;
                case ResultCode.SEND_FAILED:
                    // A sender may put a custom title in the message's data bundle; without one
                    // the default network-error text is shown.
                    String title = msg.getData().getString("title");
                    if (title == null) {
                        title = "主機連線異常，請確認網路狀態";
                    }
                    Log.d("Activity_Main", title);
                    mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    // Closes any open popup so the error replaces it; the runnable posted below
                    // then closes the error after 500 ms.
                    UtilMessageDialog.dismissDialogFragment();
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", title);
                    postDelayed(runnable, 500);
                    break;

                case ResultCode.SEND_RECIEVE:
                    Log.d("測試", HexHelper.bytesToHex((byte[]) msg.obj));
                    String ver = HexHelper.bytesToHex((byte[]) msg.obj);
                    UtilMessageDialog.dismissDialogFragment();
                    // msg.obj must be a byte array. The hex text is searched for two fixed
                    // markers; the first marker is checked first and wins, and a reply with
                    // neither leaves DEVICE_TYPE unchanged.
                    if (ver.indexOf("762E6B30") != -1) {
                        //主機版本
                        Log.d("測試", "硬體類型:KCA");
                        PreferenceManager.getDefaultSharedPreferences(mActivity.get()).edit().putString("DEVICE_TYPE", "KCA").apply();
                    } else if (ver.indexOf("762E6830") != -1) {
                        Log.d("測試", "硬體類型:HomeTek");
                        PreferenceManager.getDefaultSharedPreferences(mActivity.get()).edit().putString("DEVICE_TYPE", "HomeTek").apply();
                    }
                    //方式是傳入字串，並和版號比較
                    break;

                case ResultCode.CALL_STATUS_ASK:
                    // This dialog is never dismissed on a timer. It stays until a later message,
                    // such as CALL_STATUS_Busy, closes it.
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "通話請求確認中", "請稍後");
                    break;
                case ResultCode.CALL_STATUS_Busy:
                    // Closes the "asking" dialog from CALL_STATUS_ASK before showing the busy
                    // notice for 1000 ms.
                    UtilMessageDialog.dismissDialogFragment();
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "管理室忙線中", "請稍後再撥");
                    postDelayed(runnable, 1000);
                    break;

                case ResultCode.VOICE_LISTEN_OK:
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "語音辨識成功");
                    postDelayed(runnable, 800);
                    break;
                case ResultCode.VOICE_LISTEN_NG:
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "語音辨識失敗");
                    postDelayed(runnable, 800);
                    break;
                case ResultCode.VOICE_LISTEN_NULL:
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "無相關指令");
                    postDelayed(runnable, 800);
                    break;

                //主機連線逾時 通知使用者
                case ResultCode.SEND_TIMEOUT:
                    mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.switch_local), "主機連線逾時");
                    postDelayed(runnable, 800);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Catches failures from every case, such as a null activity or a wrong msg.obj type,
            // so a bad message is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Shared by every delayed close above; when it runs it dismisses whichever popup
     * UtilMessageDialog holds at that moment, which may be newer than the one the posting case
     * showed.
     */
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
}
