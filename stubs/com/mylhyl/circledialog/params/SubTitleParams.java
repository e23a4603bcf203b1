// Stand-in for com.mylhyl.circledialog's SubTitleParams: what a ConfigSubTitle may change.
package com.mylhyl.circledialog.params;

import com.mylhyl.circledialog.res.values.CircleDimen;

public class SubTitleParams {
    /** sp */
    public int textSize = CircleDimen.SUBTITLE_TEXT_SIZE;
}
