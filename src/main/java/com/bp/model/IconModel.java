package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An icon series of the server: its title, preview and the series name the icon files are
 * stored under.
 */
public class IconModel extends NotifyResModel implements Parcelable {
    public String seriesName;

    public IconModel() {
    }

    protected IconModel(Parcel in) {
        title = in.readString();
        pkgName = in.readString();
        resId = in.readString();
        previewPath = in.readString();
        seriesName = in.readString();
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
    }

    @Override
    public int describeContents() {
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
