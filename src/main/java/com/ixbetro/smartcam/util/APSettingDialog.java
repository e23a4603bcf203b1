package com.ixbetro.smartcam.util;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.P2PCam264.MyCamera;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets the Wi-Fi network (AP) the selected camera joins: one of the networks the phone sees (the
 * current one first) or a name typed in, and its password, sent to the camera on channel 0 as the
 * SDK's IOTYPE_USER_IPCAM_SETWIFI_REQ.
 */
public class APSettingDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "APSettingDialog";
    /** Network name to its capabilities from the scan (null when not seen in it). */
    private final Map<String, String> networks = new LinkedHashMap<>();

    public static APSettingDialog getInstance() {
        return new APSettingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ap_setting, container, false);
        view.findViewById(R.id.btn_ap_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_ap_cancel).setOnClickListener(this);
        String current = MySocketThread.getCurentWifiSSID(getContext());
        if (!current.isEmpty() && !current.equals("<unknown ssid>")) networks.put(current, null);
        for (ScanResult result : MySocketThread.getCurrentWifiScanResult(getContext()))
            if (!result.SSID.isEmpty()) networks.put(result.SSID, result.capabilities);
        ListView list = view.findViewById(R.id.lv_ap_wifi);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(networks.keySet())));
        list.setOnItemClickListener((parent, row, position, id) ->
                ((EditText) view.findViewById(R.id.et_ap_ssid)).setText((String) parent.getItemAtPosition(position)));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ap_ok) {
            EditText et_ssid = getView().findViewById(R.id.et_ap_ssid);
            String ssid = et_ssid.getText().toString().trim();
            if (ssid.isEmpty()) {
                et_ssid.setError("請輸入Wi-Fi名稱");
                return;
            }
            String password = ((EditText) getView().findViewById(R.id.et_ap_pw)).getText().toString();
            MyCamera camera = MyApplication.getCamera(TAG);
            if (camera == null || !camera.isSessionConnected() || !camera.isChannelConnected(0)) {
                UtilMessageDialog.showToast(getContext(), "請確認與設備間是否連線正常。");
                return;
            }
            // ENUM_AP_MODE 1 = managed (the device joins the network as a client).
            camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(
                    ssid.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8), (byte) 1,
                    enctype(networks.get(ssid), password)));
            UtilMessageDialog.showToast(getContext(), "AP設定已送出");
        }
        dismiss();
    }

    /**
     * The SDK's ENUM_AP_ENCTYPE from the scan's capabilities: 1 none, 2 WEP, 8 WPA-PSK AES, 10
     * WPA2-PSK AES. A typed network not seen in the scan counts as WPA2 when it has a password.
     */
    private static byte enctype(String capabilities, String password) {
        if (capabilities == null) return (byte) (password.isEmpty() ? 1 : 10);
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) return 10;
        if (capabilities.contains("WPA")) return 8;
        if (capabilities.contains("WEP")) return 2;
        return 1;
    }
}
