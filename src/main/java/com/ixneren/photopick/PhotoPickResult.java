package com.ixneren.photopick;

import java.util.ArrayList;

/**
 * What QxqPhotoPickUtil.onActivityResult hands back.
 */
public interface PhotoPickResult {

    /** The single picked (and maybe cropped) image, as a file:// URI string. */
    void OneImage(String path);

    void ListImage(ArrayList<ImageInfo> list);
}
