/*
 * Hands out one shared QxqILoader whose calls go straight to Glide. Each request is tied to the
 * ImageView, so it follows that view's lifecycle.
 */
package com.ixneren.glide.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The QxqILoader on Glide.
 */
public class QxqGlideLoaderUtil {

    private static final QxqILoader loader = new GlideLoader();

    public static QxqILoader getLoader() {
        return loader;
    }

    private static class GlideLoader implements QxqILoader {
        @Override
        public void loadFile(ImageView imageView, File file, Options options) {
            // The options are not read; every load uses Glide's defaults.
            Glide.with(imageView).load(file).into(imageView);
        }

        @Override
        public void loadResource(ImageView imageView, int resId, Options options) {
            Glide.with(imageView).load(resId).into(imageView);
        }
    }
}
