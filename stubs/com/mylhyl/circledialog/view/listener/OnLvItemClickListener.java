// Stand-in for com.mylhyl.circledialog's OnLvItemClickListener: a tap on a dialog's item row.
package com.mylhyl.circledialog.view.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnLvItemClickListener {
    /** Returns true to close the dialog. */
    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
}
