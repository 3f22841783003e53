/*
 * Icon series entry that can be passed between Android components as a Parcel. writeToParcel
 * writes all nine string fields, four inherited and five of its own, in one fixed order. The
 * Parcel constructor reads them back in exactly that order, so CREATOR rebuilds an object with the
 * same values.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An icon series of the server: its title, preview, the series name its files are stored under,
 * the mask shape and the addresses of its frame, overlay and SVG mask.
 */
public class IconModel extends NotifyResModel implements Parcelable {
    public String seriesName;
    public String mask;
    public String framePath;
    public String overlayPath;
    public String maskPath;

    public IconModel() {
    }

    /**
     * The read order must match writeToParcel one for one; adding a field to one side only shifts
     * every later read onto the wrong field.
     */
    protected IconModel(Parcel in) {
        title = in.readString();
        pkgName = in.readString();
        resId = in.readString();
        previewPath = in.readString();
        seriesName = in.readString();
        mask = in.readString();
        framePath = in.readString();
        overlayPath = in.readString();
        maskPath = in.readString();
    }

    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(pkgName);
        dest.writeString(resId);
        dest.writeString(previewPath);
        dest.writeString(seriesName);
        dest.writeString(mask);
        dest.writeString(framePath);
        dest.writeString(overlayPath);
        dest.writeString(maskPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so there are no content flags to report.
        return 0;
    }

    public static final Creator<IconModel> CREATOR = new Creator<IconModel>() {
        @Override
        public IconModel createFromParcel(Parcel in) {
            return new IconModel(in);
        }

        @Override
        public IconModel[] newArray(int size) {
            return new IconModel[size];
        }
    };
}
