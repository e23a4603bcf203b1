/*
 * Shows a fixed list of preset names beside a text field. Tapping a preset copies it into the
 * field so it can still be edited. OK checks the trimmed text, posts it with the static cell index
 * and closes the dialog. Cancel only closes it.
 */
package com.ixbetro.smartcam.lamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Rename dialog for one lamp cell. The user picks a name from the list or types one; confirming
 * posts Event.LampSettignEvent(which, name), which LampActivity applies to the grid.
 */
public class LampNameSettingDialog extends DialogFragment implements View.OnClickListener {
    /** Zero-based grid cell being renamed, set by LampActivity before show. */
    public static int which;

    /**
     * The list shows these names in this order, and the click position indexes this array
     * directly.
     */
    private static final String[] NAMES = {"客廳燈", "餐廳燈", "廚房燈", "臥室燈", "書房燈", "浴室燈", "走廊燈", "陽台燈"};

    private EditText et_lamp_name;

    public static LampNameSettingDialog getInstance() {
        return new LampNameSettingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lamp_name, container, false);
        et_lamp_name = view.findViewById(R.id.et_lamp_name);
        ListView lv = view.findViewById(R.id.lv_lamp_name);
        lv.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.item_lamp_name, NAMES));
        lv.setOnItemClickListener((parent, v, position, id) -> {
            et_lamp_name.setText(NAMES[position]);
            // Puts the cursor after the copied name so typing continues at the end.
            et_lamp_name.setSelection(NAMES[position].length());
        });
        view.findViewById(R.id.btn_lamp_name_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_lamp_name_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_lamp_name_ok) {
            String name = et_lamp_name.getText().toString().trim();
            // Whitespace-only input is rejected after trimming. Returning here skips dismiss, so
            // the dialog stays open with the error shown.
            if (name.isEmpty()) {
                et_lamp_name.setError("請輸入名稱");
                return;
            }
            // which is static, read at confirm time, so it holds the value LampActivity set most
            // recently.
            EventBus.getDefault().post(new Event.LampSettignEvent(which, name));
        }
        // Reached on Cancel, and on OK after the event has been posted.
        dismiss();
    }
}
