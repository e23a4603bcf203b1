/*
 * Turns login result codes posted by the login flow into UI on an Activity_Login held by a weak
 * reference. On success it opens DeviceList and finishes the login screen. On failure it clears
 * the fields and picks a dialog based on a ping, and it can turn the form into a retry screen. It
 * also stores a cookie string in the default preferences and shows dialogs for an
 * already-logged-in account. LOGIN_SPACE schedules a dialog dismissal one second later on this
 * same handler.
 */
package com.ixbetro.smartcam.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.device.DeviceList;
import com.google.android.material.textfield.TextInputLayout;
import com.mylhyl.circledialog.CircleDialog;

import java.lang.ref.WeakReference;

class MyHandler extends Handler {
    /**
     * Weak, so a pending message does not keep a closed login screen alive; each case dereferences
     * it, and a collected activity makes the call fail into the catch below.
     */
    private final WeakReference<Activity_Login> mActivity;

    public MyHandler(Activity_Login activity) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        // Prints every message to standard output before it is dispatched.
        System.out.println(msg);
        try {

            switch (msg.what) {
                case ResultCode.LOGIN_SUCCESS:
                    UtilMessageDialog.dismissDialogFragment();
                    mActivity.get().startActivity(new Intent().setClass(mActivity.get(), DeviceList.class));
                    mActivity.get().finish();
                    break;
                case ResultCode.LOGIN_FAIL:
                    mActivity.get().login_Acc.setText("");
                    mActivity.get().login_Password.setText("");
                    UtilMessageDialog.dismissDialogFragment();
                    // When the ping succeeds the case breaks here, so the retry-screen block below
                    // runs only after a failed ping.
                    if (MySocketThread.ping()) {
                        UtilMessageDialog.setDialogFragment_progress_closeByMySelf(mActivity.get(), "登入失敗", "請確認帳號密碼是否正確", 2);
                        break;
                    } else {
                        UtilMessageDialog.setDialogFragment_progress_closeByMySelf(mActivity.get(), "提示", "請確認當前手機網路是否正常", 2);
                    }

                    // Hides the input fields and links, turns the hints into error text and
                    // relabels the login button so it acts as a retry.
                    if (mActivity.get().Verification_noNet) {

                        //重新驗證
                        mActivity.get().findViewById(R.id.login_Acc).setVisibility(View.INVISIBLE);
                        mActivity.get().findViewById(R.id.login_Password).setVisibility(View.INVISIBLE);
                        mActivity.get().findViewById(R.id.btn_reg).setVisibility(View.INVISIBLE);
                        mActivity.get().findViewById(R.id.btn_forget).setVisibility(View.INVISIBLE);

                        TextInputLayout til = mActivity.get().findViewById(R.id.til_acc);
                        til.setHint("帳號驗證失敗");
                        til = mActivity.get().findViewById(R.id.til_pw);
                        til.setHint("請確認手機網路是否正常");

                        Button btn = mActivity.get().findViewById(R.id.btn_login);
                        btn.setText("重新驗證");

                    }
                    break;
                case ResultCode.LOGIN_SPACE:
                    // Dismisses the dialog one second later through the runnable below instead of
                    // right away.
                    this.postDelayed(runnable, 1000);
                    break;
                case ResultCode.LOGIN_EXCETION:
                    mActivity.get().login_Acc.setText("");
                    mActivity.get().login_Password.setText("");
                    UtilMessageDialog.dismissDialogFragment();
                    UtilMessageDialog.setDialogFragment_progress_closeByMySelf(mActivity.get(), "登入異常發生", "請稍後嘗試登入", 2);
                    break;
                case ResultCode.UPDATE_COOKIES:

                    // msg.obj must be a String; any other type throws, and the catch below only
                    // prints the exception, so nothing is stored.
                    String data = (String) msg.obj;
                    PreferenceManager.getDefaultSharedPreferences(mActivity.get().getApplicationContext()).edit().putString("WebView_Cookies", data).apply();
                    break;
                case ResultCode.LOGIN_LOGGED://顯示帳號已覆蓋登入
                    Log.d("測試", "您的帳號已覆蓋登入，系統將把前一設備上之APP相關權限鎖定");
                    // The dialog cannot be cancelled, so the confirm button is the only way on to
                    // DeviceList.
                    new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("請注意")
                            .setText("您的帳號已覆蓋登入，系統將把前一設備上之APP相關權限鎖定。")
                            .setNegative("確定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.get().startActivity(new Intent().setClass(mActivity.get(), DeviceList.class));
                                    mActivity.get().finish();
                                }
                            })
                            .show(mActivity.get().getSupportFragmentManager());
                    break;
                case 1234://帳號已處於登入狀態
                    // The confirm button only closes the dialog; the user stays on the login
                    // screen.
                    new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("注意")
                            .setText("該帳號已處於登入狀態。")
                            .setNegative("確定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show(mActivity.get().getSupportFragmentManager());
                    break;
            }
            if (mActivity.get() == null) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only dismisses the current dialog; any failure is printed and ignored.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            try {

                UtilMessageDialog.dismissDialogFragment();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
}
