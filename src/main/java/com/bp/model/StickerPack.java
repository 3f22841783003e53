/*
 * Emoji pack that can cross component boundaries as a Parcel. The pack's three strings are written
 * first, then the emoji count, then each emoji's title and path. The Parcel constructor reads in
 * the same order and rebuilds the list.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An emoji pack of the notify content (the "emoji" entries, found by resId) with its emoji.
 */
public class StickerPack implements Parcelable {
    public String title;
    public String resId;
    public String previewPath;
    public List<EmojiType> stickers = new ArrayList<>();

    public StickerPack() {
    }

    protected StickerPack(Parcel in) {
        title = in.readString();
        resId = in.readString();
        previewPath = in.readString();
        // The count tells how many title and path pairs follow; a pack written with no stickers
        // gives 0 and comes back with an empty list.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            EmojiType emoji = new EmojiType();
            emoji.title = in.readString();
            emoji.resourcePath = in.readString();
            stickers.add(emoji);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(resId);
        dest.writeString(previewPath);
        // A null list is written as count 0, so it comes back as an empty list rather than null.
        dest.writeInt(stickers == null ? 0 : stickers.size());
        if (stickers != null) {
            for (EmojiType emoji : stickers) {
                dest.writeString(emoji.title);
                dest.writeString(emoji.resourcePath);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
