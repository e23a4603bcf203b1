// Stand-in for com.mylhyl.circledialog's DialogParams: what a ConfigDialog may change.
package com.mylhyl.circledialog.params;

public class DialogParams {
    /** Window animation style resource; 0 keeps the default. */
    public int animStyle;
}
