/*
 * Contract for putting a file or a drawable resource into an ImageView, with an Options object
 * passed on each call for loading settings.
 */
package com.ixneren.glide.utils;

import android.widget.ImageView;

import java.io.File;

/**
 * Image loading into an ImageView.
 */
public interface QxqILoader {

    void loadFile(ImageView imageView, File file, Options options);

    void loadResource(ImageView imageView, int resId, Options options);

    /** Per-call loading options; the defaults (fit the view, no placeholder) are all callers use. */
    class Options {
        public Options() {
        }
    }
}
