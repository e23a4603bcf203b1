package com.ixbetro.smartcam.util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;

/**
 * Asks for the Wi-Fi (AP) name and password for the device. The app has no device command for
 * this setting, so confirming checks the input and closes the dialog without sending anything.
 */
public class APSettingDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "APSettingDialog";

    public static APSettingDialog getInstance() {
        return new APSettingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ap_setting, container, false);
        view.findViewById(R.id.btn_ap_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_ap_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ap_ok) {
            EditText et_ssid = getView().findViewById(R.id.et_ap_ssid);
            if (et_ssid.getText().toString().trim().isEmpty()) {
                et_ssid.setError("請輸入Wi-Fi名稱");
                return;
            }
            Log.d(TAG, "no device command for the AP setting; nothing sent");
        }
        dismiss();
    }
}
