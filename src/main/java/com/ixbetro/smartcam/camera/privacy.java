package com.ixbetro.smartcam.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.acc.Activity_Register_FC;
import com.ixbetro.smartcam.util.Activity_main_wh;

/**
 * Privacy policy screen. Opened with from="noAcc" (registration from the login screen), agreeing
 * goes on to Activity_Register_FC; opened from the settings screens, which finish themselves,
 * agreeing and Back return to the main grid as those screens do.
 */
public class privacy extends AppCompatActivity implements View.OnClickListener {
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        from = getIntent().getStringExtra("from");
        findViewById(R.id.btn_privacy_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_privacy_agree) {
            startActivity(new Intent().setClass(this, "noAcc".equals(from) ? Activity_Register_FC.class : Activity_main_wh.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !"noAcc".equals(from)) {
            startActivity(new Intent().setClass(this, Activity_main_wh.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
