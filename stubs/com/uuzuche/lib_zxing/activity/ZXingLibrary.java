// Stand-in for com.uuzuche.lib_zxing's ZXingLibrary: reads the screen density into DisplayUtil.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
        DisplayUtil.density = context.getResources().getDisplayMetrics().density;
    }
}
