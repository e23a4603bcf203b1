package com.ixbetro.smartcam.util;

import static com.mylhyl.circledialog.res.values.CircleDimen.*;

/**
 * Constructing this overwrites the library's static CircleDimen defaults. Every CircleDialog built
 * afterwards uses these values, so create it before showing any dialog.
 */
public class CircleDimenUpdate {
    public CircleDimenUpdate(){
        DIALOG_RADIUS = 10/*dp*/;      //圓角度數
        TITLE_PADDING = new int[]{11/*dp*/, 11/*dp*/, 11/*dp*/, 5/*dp*/};  //標題 內邊距
        TITLE_TEXT_SIZE = 26;
        SUBTITLE_TEXT_SIZE = 24;
        SUBTITLE_PADDING = new int[]{11/*dp*/, 11/*dp*/, 11/*dp*/, 0/*dp*/};
        TEXT_PADDING = new int[]{11/*dp*/, 11/*dp*/, 11/*dp*/, 11/*dp*/};//內容 內邊距
        TEXT_HEIGHT = 100/*dp*/;     //內容 高度
        CONTENT_TEXT_SIZE = 20;
        ITEM_CONTENT_TEXT_SIZE = 20;
        // Fixed item row height, with the unit left unmarked like the other bare sizes here.
        ITEM_HEIGHT = 70;
        ITEM_TEXT_PADDING = new int[]{10/*dp*/, 15/*dp*/, 10/*dp*/, 15/*dp*/};

        INPUT_TEXT_SIZE = 24;

        FOOTER_BUTTON_HEIGHT = 60;
        FOOTER_BUTTON_TEXT_SIZE = 20/*sp*/;

        BUTTON_ITEMS_MARGIN = 8/*dp*/;     //Button內 Button離高度
        INPUT_HEIGHT = 77;     //明確指定高度 不能使用包裹（WRAP_CONTENT）

        PROGRESS_HEIGHT_HORIZONTAL = 4;
        PROGRESS_HEIGHT_SPINNER = 18;
        PROGRESS_MARGINS = new int[]{5/*dp*/, 10/*dp*/, 5/*dp*/, 10/*dp*/};
        PROGRESS_TEXT_PADDING = new int[]{0/*dp*/, 0/*dp*/, 0/*dp*/, 10/*dp*/};

        INPUT_MARGINS = new int[]{11/*dp*/, 5/*dp*/, 11/*dp*/, 9/*dp*/};
        INPUT_PADDING = new int[]{5/*dp*/, 5/*dp*/, 5/*dp*/, 5/*dp*/};

        INPUT_COUNTER_MARGINS = new int[]{4, 2};
        INPUT_COUNTER__TEXT_SIZE = 12;

        LOTTIE_TEXT_MARGINS = new int[]{0/*dp*/, 14/*dp*/, 0/*dp*/, 7/*dp*/};
        LOTTIE_HEIGHT = 61;
        LOTTIE_WIDTH = 61;
        LOADING_TEXT_SIZE = 18;

        DIALOG_ALPHA = 1.0f;        //dialog透明度 1.0=完全不透明
        DIALOG_WIDTH = 0.9f;        //dialog寬度 0.9=螢幕0.9寬度
    }
}
