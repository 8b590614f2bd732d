/*
 * Serializable wrapper of one image path that compares by path, so two instances for the same file
 * are equal in lists and sets.
 */
package com.ixneren.photopick;

import java.io.Serializable;
import java.util.Objects;

/**
 * A picked image (its file path), handed between the pick screens and QxqPhotoPickUtil.
 */
public class ImageInfo implements Serializable {

    private final String path;

    public ImageInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The path as a file:// URI string. */
    public static String pathAddPreFix(String path) {
        return path.startsWith("file://") ? path : "file://" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageInfo && Objects.equals(path, ((ImageInfo) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
