// Stand-in for com.uuzuche.lib_zxing's CaptureActivity. Scanning needs a camera, so the code is
// typed instead: an EditText (android.R.id.edit), a confirm button (android.R.id.button1) and a
// cancel button (android.R.id.button2). A code passed in the launching intent as EXTRA_CODE is
// returned at once, as a scan would. Confirm returns RESULT_OK with extras "result_type"
// (1 = a code, 2 = nothing read) and "result_string"; cancel or Back return RESULT_CANCELED and
// no data.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    /** Intent extra (String): a code to return without showing the screen. */
    public static final String EXTRA_CODE = "scan_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        if (code != null) {
            finishWith(code);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        input.setHint("QR code");
        root.addView(input);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> finishWith(input.getText().toString().trim()));
        root.addView(confirm);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }

    private void finishWith(String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", TextUtils.isEmpty(code) ? 2 : 1);
        bundle.putString("result_string", code);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
