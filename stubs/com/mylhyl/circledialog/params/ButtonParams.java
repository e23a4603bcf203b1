// Stand-in for com.mylhyl.circledialog's ButtonParams: what a ConfigButton may change.
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class ButtonParams {
    public int textColor = Color.rgb(0x00, 0x7a, 0xff);
}
