/*
 * Lets the banner widget load its images through Glide: each path or object it passes is loaded,
 * scaled to fit and centred, into the given ImageView.
 */
package com.ixbetro.smartcam.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).fitCenter().into(imageView);
    }
}
