// Stand-in for com.mylhyl.circledialog's AbsBaseCircleDialog: a DialogFragment whose content
// comes from createView, shown in a borderless window of CircleDimen.DIALOG_WIDTH of the screen
// on a rounded background.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mylhyl.circledialog.res.values.CircleDimen;

public abstract class AbsBaseCircleDialog extends DialogFragment {
    private boolean canceledOnTouchOutside = true;
    private Integer backgroundColor;

    public AbsBaseCircleDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        Dialog dialog = getDialog();
        if (dialog != null) dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(getContext(), inflater, container);
        if (view != null && (backgroundColor != null || view.getBackground() == null)) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(backgroundColor != null ? backgroundColor : Color.WHITE);
            bg.setCornerRadius(dp(CircleDimen.DIALOG_RADIUS));
            view.setBackground(bg);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is always CircleDimen.DIALOG_WIDTH of the screen, because this stub has no
        // setter for it, while the library's dialog also lets callers set its width.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * CircleDimen.DIALOG_WIDTH);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = CircleDimen.DIALOG_ALPHA;
        window.setAttributes(lp);
    }

    int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
