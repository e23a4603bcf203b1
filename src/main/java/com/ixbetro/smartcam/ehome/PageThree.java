/*
 * Shows a fixed page: it inflates page_content into this PageView and adds it, refresh does
 * nothing, and the stored handler and context are not read again here.
 */
package com.ixbetro.smartcam.ehome;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbetro.smartcam.R;

public class PageThree extends PageView {

    private final String TAG = "eHomeActivity_tabs_pThree";
    private Handler mHandler;
    private Context context;
    

    public PageThree(final Context context, final Handler handler) {
        super(context, handler);
        mHandler = handler;
        this.context = context;
        // This parent only lets the inflater build layout parameters; with attachToRoot false, it
        // is never attached.
        ViewGroup parentView = new ViewGroup(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) { }
        };

        //取得layout
        View view = LayoutInflater.from(context).inflate(R.layout.page_content, parentView, false);

        addView(view);

    }

    public void refresh() { }

}
