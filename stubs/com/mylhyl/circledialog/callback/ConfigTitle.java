// Stand-in for com.mylhyl.circledialog's ConfigTitle: lets a caller change the TitleParams of a dialog being built.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TitleParams;

public interface ConfigTitle {
    void onConfig(TitleParams params);
}
