/*
 * Plain data row of the album picker, carried between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR uses
 * that constructor to rebuild beans. isSelect mirrors whether the picker holds the item in its
 * picked list. Equality is the default identity, so list lookups match only the same instance.
 */
package com.ixneren.imageSlected;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the album grid: a video (mediaType 1), an image (2) or a date header (3).
 */
public class ImagineBean implements Parcelable {

    private int mediaType;
    private String filePath;
    private String name;
    private long playtime;
    private long size;
    /** Last modified, ms. */
    private long time;
    /** Name of the folder holding the file (the album). */
    private String rootName;
    private boolean isSelect;

    public ImagineBean() {
    }

    /**
     * The field order must match writeToParcel; a mismatch shifts every later value, e.g. time
     * would be read where size was written.
     */
    protected ImagineBean(Parcel in) {
        mediaType = in.readInt();
        filePath = in.readString();
        name = in.readString();
        playtime = in.readLong();
        size = in.readLong();
        time = in.readLong();
        rootName = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeString(filePath);
        dest.writeString(name);
        dest.writeLong(playtime);
        dest.writeLong(size);
        dest.writeLong(time);
        dest.writeString(rootName);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Android needs this to rebuild beans from a Parcel, e.g. when one is passed in an Intent or a
     * Bundle.
     */
    public static final Creator<ImagineBean> CREATOR = new Creator<ImagineBean>() {
        @Override
        public ImagineBean createFromParcel(Parcel in) {
            return new ImagineBean(in);
        }

        @Override
        public ImagineBean[] newArray(int size) {
            return new ImagineBean[size];
        }
    };

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPlaytime() {
        return playtime;
    }

    public void setPlaytime(long playtime) {
        this.playtime = playtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
