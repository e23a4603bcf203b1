package com.ixbetro.smartcam.Setting;

import android.content.Context;

import java.util.ArrayList;

/**
 * Notification-settings rows: the same rows as the settings list.
 */
public class MyAdapter_Notification extends MyAdapter {

    public interface OnItemClickLitener extends MyAdapter.OnItemClickLitener {
    }

    public MyAdapter_Notification(Context context, ArrayList<Post> posts) {
        super(context, posts);
    }
}
