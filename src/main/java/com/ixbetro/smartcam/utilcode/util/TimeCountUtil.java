package com.ixbetro.smartcam.utilcode.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on a button: while it runs the button is disabled and shows the seconds left; at the
 * end the button gets its text back and is enabled again.
 */
public class TimeCountUtil extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public TimeCountUtil(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
