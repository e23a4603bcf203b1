package com.ixbetro.smartcam.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.acc.Activity_Register_FC;

/**
 * Privacy policy screen. Opened with from="noAcc" (registration from the login screen), agreeing
 * goes on to Activity_Register_FC; opened from the settings screens, agreeing just closes it.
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
            if ("noAcc".equals(from)) {
                startActivity(new Intent().setClass(this, Activity_Register_FC.class));
            }
            finish();
        }
    }
}
