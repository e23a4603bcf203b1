/*
 * Updates a SafeActivity's safety screen from messages handled on this handler's looper.
 * Connection results switch the device status image between main_on and main_off, and alarm codes
 * recolour eight zone images. A failure or a cleared alarm shows a progress dialog that a shared
 * delayed runnable dismisses 800 ms later. The activity is reached only through a WeakReference.
 * Every case runs inside one try/catch, so an exception in any branch, including one from a
 * cleared reference, is printed instead of escaping handleMessage.
 */
package com.ixbetro.smartcam.safe;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.lang.ref.WeakReference;

class MyHandler extends Handler {
    /**
     * Weak, so a queued message or delayed runnable does not keep the activity reachable; each
     * branch calls get() again, which returns null once the activity has been collected.
     */
    private final WeakReference<SafeActivity> mActivity;

    public MyHandler(SafeActivity activity) {
        mActivity = new WeakReference<SafeActivity>(activity);
    }

    /**
     * Shared by both dialog-showing cases and posted with an 800 ms delay, so the dialog stays up
     * that long before it closes; it has its own try/catch because it runs later, outside
     * handleMessage's guard.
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

    @Override
    public void handleMessage(Message msg) {
        System.out.println(msg);
        try {
            // Java requires distinct case constants, so the ResultCode values used here cannot
            // equal 1–8 or 31–38 without a compile error.
            switch (msg.what) {

                // 回應資料
                case ResultCode.SEND_RECIEVE:
                    // The reply bytes are only logged as hex here; no view is changed for this
                    // case.
                    byte[] data = (byte[]) msg.obj;

                    Log.d("回應", HexHelper.bytesToHex(data));
                    break;
                // 主機離線
                case ResultCode.SEND_FAILED:
                    // The sender may put a title in the message's Bundle; without one, a fixed
                    // connection-error text is shown instead.
                    String title = msg.getData().getString("title");
                    if (title == null) {
                        title = "主機連線異常，請確認網路狀態";
                    }
                    Log.d("Activity_Main", title);
                    mActivity.get().findViewById(R.id.main_device_status)
                            .setBackgroundResource(R.drawable.main_off);
                    // Any current dialog is dismissed before the failure dialog is shown, and the
                    // posted runnable closes the new one after 800 ms.
                    UtilMessageDialog.dismissDialogFragment();
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", title);
                    postDelayed(runnable, 800);
                    break;
                // 主機連線
                case ResultCode.SEND_OK:
                    mActivity.get().findViewById(R.id.main_device_status)
                            .setBackgroundResource(R.drawable.main_on);
                    break;
                // 警報清除
                case ResultCode.SAFE_CLEAR_ALARM:
                    // Unlike the failure case, no dismiss comes before this dialog; it closes
                    // through the same 800 ms runnable.
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "警報清除成功");
                    postDelayed(runnable, 800);
                    break;
                // 警報查詢失敗
                case ResultCode.SAFE_ALARM_GREEN:
                    Log.d("警報查詢失敗", "");
                    // Resets all eight zone images to safety_type1 at once, the same drawable that
                    // the 31–38 cases set one zone at a time.
                    mActivity.get().findViewById(R.id.safe_img1).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img2).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img3).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img4).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img5).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img6).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img7).setBackgroundResource(R.drawable.safety_type1);
                    mActivity.get().findViewById(R.id.safe_img8).setBackgroundResource(R.drawable.safety_type1);
                    break;
                // 警報中
                case 1:
                    // Values 1–8 give the zone with the same number the safe_flash drawable; the
                    // other zones keep their images, so several zones can flash at the same time.
                    mActivity.get().findViewById(R.id.safe_img1).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 2:
                    mActivity.get().findViewById(R.id.safe_img2).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 3:
                    mActivity.get().findViewById(R.id.safe_img3).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 4:
                    mActivity.get().findViewById(R.id.safe_img4).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 5:
                    mActivity.get().findViewById(R.id.safe_img5).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 6:
                    mActivity.get().findViewById(R.id.safe_img6).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 7:
                    mActivity.get().findViewById(R.id.safe_img7).setBackgroundResource(R.drawable.safe_flash);
                    break;
                case 8:
                    mActivity.get().findViewById(R.id.safe_img8).setBackgroundResource(R.drawable.safe_flash);
                    break;

                // 無警報
                case 31:
                    // Values 31–38 clear one zone each, with zone = what − 30: what 35 resets
                    // safe_img5 to safety_type1 and leaves every other image as it is.
                    mActivity.get().findViewById(R.id.safe_img1).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 32:
                    mActivity.get().findViewById(R.id.safe_img2).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 33:
                    mActivity.get().findViewById(R.id.safe_img3).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 34:
                    mActivity.get().findViewById(R.id.safe_img4).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 35:
                    mActivity.get().findViewById(R.id.safe_img5).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 36:
                    mActivity.get().findViewById(R.id.safe_img6).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 37:
                    mActivity.get().findViewById(R.id.safe_img7).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 38:
                    mActivity.get().findViewById(R.id.safe_img8).setBackgroundResource(R.drawable.safety_type1);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
