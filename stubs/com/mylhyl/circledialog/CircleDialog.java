// Stand-in for com.mylhyl.circledialog's CircleDialog: Builder collects a title, a text, a
// progress line, a list of items and up to two buttons, and show() puts them in a DialogFragment
// built in code. Buttons and items call back with what the user picked, then close the dialog.
package com.mylhyl.circledialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigSubTitle;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.res.values.CircleDimen;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

public class CircleDialog {
    /** setProgressStyle value for a round spinner; any other value gives a horizontal bar. */
    private static final int PROGRESS_SPINNER = 1;

    public static class Builder {
        private final DialogParams dialogParams = new DialogParams();
        private final TitleParams titleParams = new TitleParams();
        private final SubTitleParams subTitleParams = new SubTitleParams();
        private final ButtonParams positiveParams = new ButtonParams();
        private final ButtonParams negativeParams = new ButtonParams();
        private String title;
        private CharSequence text;
        private String progressText;
        private int progressStyle;
        private String[] items;
        private OnLvItemClickListener itemListener;
        private String positive, negative;
        private View.OnClickListener positiveListener, negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder() {
            negativeParams.textColor = Color.GRAY;
        }

        /**
         * Of the DialogParams filled here, only animStyle is ever read, in BuiltDialog.onStart;
         * this stub ignores the other fields, such as gravity and width, which the library
         * applies.
         */
        public Builder configDialog(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleParams.textColor = color;
            return this;
        }

        public Builder configTitle(ConfigTitle config) {
            config.onConfig(titleParams);
            return this;
        }

        /**
         * The SubTitleParams filled here are never read, so this call changes nothing in this
         * stub, while in the library they style the dialog's subtitle.
         */
        public Builder configSubTitle(ConfigSubTitle config) {
            config.onConfig(subTitleParams);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setProgressText(String text) {
            progressText = text;
            return this;
        }

        public Builder setProgressStyle(int style) {
            progressStyle = style;
            return this;
        }

        public Builder setItems(String[] items, OnLvItemClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Only the textColor of these ButtonParams reaches the built button; the other fields,
         * which the library applies, have no effect here.
         */
        public Builder configNegative(ConfigButton config) {
            config.onConfig(negativeParams);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            BuiltDialog dialog = new BuiltDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show(manager, "CircleDialog");
            return dialog;
        }
    }

    /** The fragment Builder.show() adds; its views are made from the builder's settings. */
    public static class BuiltDialog extends AbsBaseCircleDialog {
        Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has lost its builder; it closes itself.
            if (builder == null) dismissAllowingStateLoss();
        }

        @Override
        public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (builder == null) return root;
            Builder b = builder;

            if (b.title != null) {
                TextView title = text(context, b.title, b.titleParams.textSize, b.titleParams.padding);
                title.setTextColor(b.titleParams.textColor);
                root.addView(title);
            }
            if (b.text != null) {
                TextView text = text(context, b.text, CircleDimen.CONTENT_TEXT_SIZE, CircleDimen.TEXT_PADDING);
                text.setTextColor(Color.DKGRAY);
                text.setMinHeight(dp(CircleDimen.TEXT_HEIGHT));
                root.addView(text);
            }
            if (b.progressText != null) {
                ProgressBar bar = b.progressStyle == PROGRESS_SPINNER
                        ? new ProgressBar(context)
                        : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                // The bar is always indeterminate in this stub, while the library's progress
                // dialog can also show a set maximum and progress value.
                bar.setIndeterminate(true);
                int height = dp(b.progressStyle == PROGRESS_SPINNER
                        ? CircleDimen.PROGRESS_HEIGHT_SPINNER : CircleDimen.PROGRESS_HEIGHT_HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        b.progressStyle == PROGRESS_SPINNER ? height : ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                int[] m = CircleDimen.PROGRESS_MARGINS;
                lp.setMargins(dp(m[0]), dp(m[1]), dp(m[2]), dp(m[3]));
                root.addView(bar, lp);
                root.addView(text(context, b.progressText, CircleDimen.CONTENT_TEXT_SIZE, CircleDimen.PROGRESS_TEXT_PADDING));
            }
            if (b.items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<String>(context, 0, b.items) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        TextView row = convertView instanceof TextView ? (TextView) convertView
                                : text(context, "", CircleDimen.ITEM_CONTENT_TEXT_SIZE, CircleDimen.ITEM_TEXT_PADDING);
                        row.setText(getItem(position));
                        row.setTextColor(Color.BLACK);
                        row.setMinHeight(dp(CircleDimen.ITEM_HEIGHT));
                        return row;
                    }
                });
                list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                    if (b.itemListener == null || b.itemListener.onItemClick(parent, view, position, id)) {
                        dismissAllowingStateLoss();
                    }
                });
                root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (b.negative != null || b.positive != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (b.negative != null) buttons.addView(button(context, b.negative, b.negativeParams, b.negativeListener),
                        new LinearLayout.LayoutParams(0, dp(CircleDimen.FOOTER_BUTTON_HEIGHT), 1));
                if (b.positive != null) buttons.addView(button(context, b.positive, b.positiveParams, b.positiveListener),
                        new LinearLayout.LayoutParams(0, dp(CircleDimen.FOOTER_BUTTON_HEIGHT), 1));
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return root;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (builder != null && builder.dialogParams.animStyle != 0 && getDialog() != null
                    && getDialog().getWindow() != null) {
                getDialog().getWindow().setWindowAnimations(builder.dialogParams.animStyle);
            }
        }

        private TextView text(Context context, CharSequence s, int sizeSp, int[] paddingDp) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            tv.setPadding(dp(paddingDp[0]), dp(paddingDp[1]), dp(paddingDp[2]), dp(paddingDp[3]));
            return tv;
        }

        private TextView button(Context context, String label, ButtonParams params, View.OnClickListener listener) {
            TextView button = new TextView(context);
            button.setText(label);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, CircleDimen.FOOTER_BUTTON_TEXT_SIZE);
            button.setTextColor(params.textColor);
            button.setClickable(true);
            button.setOnClickListener(v -> {
                if (listener != null) listener.onClick(v);
                dismissAllowingStateLoss();
            });
            return button;
        }
    }
}
