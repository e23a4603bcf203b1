// Stand-in for com.mylhyl.circledialog's ConfigButton: lets a caller change the ButtonParams of a dialog being built.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
