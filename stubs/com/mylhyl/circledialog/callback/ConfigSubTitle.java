// Stand-in for com.mylhyl.circledialog's ConfigSubTitle: lets a caller change the SubTitleParams of a dialog being built.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.SubTitleParams;

public interface ConfigSubTitle {
    void onConfig(SubTitleParams params);
}
