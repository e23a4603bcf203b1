// Stand-in for com.mylhyl.circledialog's TitleParams: what a ConfigTitle may change.
package com.mylhyl.circledialog.params;

import android.graphics.Color;

import com.mylhyl.circledialog.res.values.CircleDimen;

public class TitleParams {
    public int textColor = Color.BLACK;
    /** sp */
    public int textSize = CircleDimen.TITLE_TEXT_SIZE;
    /** dp: left, top, right, bottom */
    public int[] padding = CircleDimen.TITLE_PADDING;
}
