/*
 * Immutable value for one album row, set once in the constructor and read by TopTileRycView for
 * the label and the cover.
 */
package com.ixneren.imageSlected;

/**
 * One album of the picker: its name, number of files and cover image.
 */
public class TopTitleBean {

    private final int count;
    /**
     * May be null; TopTileRycView then loads no cover.
     */
    private final String coverPath;
    private final String name;

    public TopTitleBean(int count, String coverPath, String name) {
        this.count = count;
        this.coverPath = coverPath;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getName() {
        return name;
    }
}
