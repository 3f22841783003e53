/*
 * Wallpaper category that can travel as a Parcel: the code as an int, then the name and preview as
 * strings, read back by the Parcel constructor in the same order.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wallpaper category of the server: its code (the "type" of the wallpaper list), name and
 * preview.
 */
public class WallpaperType implements Parcelable {
    public int code;
    public String name;
    public String previewPath;

    public WallpaperType() {
    }

    /**
     * The read order must mirror writeToParcel, with the int first and then the two strings; a
     * mismatch would read the int from string data.
     */
    protected WallpaperType(Parcel in) {
        code = in.readInt();
        name = in.readString();
        previewPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeString(previewPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WallpaperType> CREATOR = new Creator<WallpaperType>() {
        @Override
        public WallpaperType createFromParcel(Parcel in) {
            return new WallpaperType(in);
        }

        @Override
        public WallpaperType[] newArray(int size) {
            return new WallpaperType[size];
        }
    };
}
