// Stand-in for com.uuzuche.lib_zxing's DisplayUtil: the screen density, filled in by
// ZXingLibrary.initDisplayOpinion (0 until then).
package com.uuzuche.lib_zxing;

public class DisplayUtil {
    public static float density;
}
