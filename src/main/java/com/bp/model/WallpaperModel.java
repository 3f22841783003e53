/*
 * Wallpaper entry that crosses component boundaries as a Parcel. writeToParcel writes the
 * inherited fields and its own fields in one fixed order, with the booleans as bytes 1 or 0, and
 * the Parcel constructor reads them back in that order. The preload task is runtime state only.
 * hasReady reads that task, and a parcelled copy starts without one, so the copy reports not ready
 * until a task is attached.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bp.activity.WallpaperPreloadTask;

/**
 * A wallpaper of the carousel and the backend's lists. wallpaperType: 0 static (guidePath is the
 * image), 1 live scene archive (resPath), 2 another app's package, 3 live video (moviePath).
 */
public class WallpaperModel extends NotifyResModel implements Parcelable {
    public String id;
    /**
     * Stored as a byte and parcelled with writeByte; the values 0 to 3 fit easily.
     */
    public byte wallpaperType;
    public int type;
    public String resPath;
    public String moviePath;
    public String guidePath;
    public boolean unLock;
    public boolean isFirstUnLock;
    public boolean fromAssets;
    /** The carousel's preload of this live wallpaper; not saved or parcelled. */
    public transient WallpaperPreloadTask task;

    public WallpaperModel() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: pkgName, title, resId, id, the type byte,
     * the int type, then the four paths and the three flags.
     */
    protected WallpaperModel(Parcel in) {
        pkgName = in.readString();
        title = in.readString();
        resId = in.readString();
        id = in.readString();
        wallpaperType = in.readByte();
        type = in.readInt();
        resPath = in.readString();
        moviePath = in.readString();
        guidePath = in.readString();
        previewPath = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        unLock = in.readByte() != 0;
        isFirstUnLock = in.readByte() != 0;
        fromAssets = in.readByte() != 0;
    }

    /** True once the live wallpaper's scene is downloaded and unpacked. */
    public boolean hasReady() {
        // A null task means no preload has been attached yet, which counts as not ready.
        return task != null && task.status == WallpaperPreloadTask.STATUS_READY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(title);
        dest.writeString(resId);
        dest.writeString(id);
        dest.writeByte(wallpaperType);
        dest.writeInt(type);
        dest.writeString(resPath);
        dest.writeString(moviePath);
        dest.writeString(guidePath);
        dest.writeString(previewPath);
        dest.writeByte((byte) (unLock ? 1 : 0));
        dest.writeByte((byte) (isFirstUnLock ? 1 : 0));
        dest.writeByte((byte) (fromAssets ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WallpaperModel> CREATOR = new Creator<WallpaperModel>() {
        @Override
        public WallpaperModel createFromParcel(Parcel in) {
            return new WallpaperModel(in);
        }

        @Override
        public WallpaperModel[] newArray(int size) {
            return new WallpaperModel[size];
        }
    };
}
