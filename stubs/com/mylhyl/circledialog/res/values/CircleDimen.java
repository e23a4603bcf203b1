// Stand-in for com.mylhyl.circledialog's CircleDimen: the dialog sizes the app's
// util/CircleDimenUpdate overwrites. Text sizes are sp, other sizes dp.
package com.mylhyl.circledialog.res.values;

public class CircleDimen {
    public static int DIALOG_RADIUS = 12;
    public static float DIALOG_ALPHA = 1.0f;
    public static float DIALOG_WIDTH = 0.8f;

    public static int[] TITLE_PADDING = {10, 10, 10, 0};
    public static int TITLE_TEXT_SIZE = 20;
    public static int[] SUBTITLE_PADDING = {10, 10, 10, 0};
    public static int SUBTITLE_TEXT_SIZE = 16;

    public static int[] TEXT_PADDING = {10, 10, 10, 10};
    public static int TEXT_HEIGHT = 80;
    public static int CONTENT_TEXT_SIZE = 16;

    public static int ITEM_CONTENT_TEXT_SIZE = 16;
    public static int ITEM_HEIGHT = 48;
    public static int[] ITEM_TEXT_PADDING = {10, 10, 10, 10};

    public static int FOOTER_BUTTON_HEIGHT = 48;
    public static int FOOTER_BUTTON_TEXT_SIZE = 16;
    public static int BUTTON_ITEMS_MARGIN = 8;

    public static int INPUT_TEXT_SIZE = 16;
    public static int INPUT_HEIGHT = 48;
    public static int[] INPUT_MARGINS = {10, 5, 10, 5};
    public static int[] INPUT_PADDING = {5, 5, 5, 5};
    public static int[] INPUT_COUNTER_MARGINS = {4, 2};
    public static int INPUT_COUNTER__TEXT_SIZE = 12;

    public static int PROGRESS_HEIGHT_HORIZONTAL = 4;
    public static int PROGRESS_HEIGHT_SPINNER = 36;
    public static int[] PROGRESS_MARGINS = {5, 10, 5, 10};
    public static int[] PROGRESS_TEXT_PADDING = {0, 0, 0, 10};

    public static int[] LOTTIE_TEXT_MARGINS = {0, 14, 0, 7};
    public static int LOTTIE_HEIGHT = 61;
    public static int LOTTIE_WIDTH = 61;
    public static int LOADING_TEXT_SIZE = 16;
}
