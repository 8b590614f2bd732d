package com.ixneren.utils;

/**
 * Side of a TextView that QxqUtils.setTextImage puts the drawable on.
 */
public enum TextImage {
    LEFT, TOP, RIGHT, BOTTOM
}
