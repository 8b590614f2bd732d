package com.ixneren.view_pager;

import android.view.View;

/**
 * Click on a banner image.
 */
public interface ImageCycleViewListener {

    void onImageClick(int position, View imageView);
}
