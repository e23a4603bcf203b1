package com.ixbetro.smartcam.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        DisplayMetrics dm = new DisplayMetrics();
        Glide.with(context).load(path).fitCenter().into(imageView);
    }
}
