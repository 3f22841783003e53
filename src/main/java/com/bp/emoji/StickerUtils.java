/*
 * Reads the cached notify result again on every call and returns its "emoji" array as StickerPack
 * objects. getStickerPack searches that freshly parsed list, so every lookup costs a full read and
 * parse.
 */
package com.bp.emoji;

import android.app.Activity;
import android.text.TextUtils;

import com.bp.data.DataLoader;
import com.bp.model.StickerPack;
import com.bp.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji packs of the saved notify result ("emoji" entries with their "stickers").
 */
public class StickerUtils {

    /** The pack whose resId matches, or null. */
    public static StickerPack getStickerPack(Activity activity, String resId) {
        // Returns the first pack whose resId equals the one given; TextUtils.equals also treats
        // two nulls as equal.
        for (StickerPack pack : getStickerPacks()) {
            if (TextUtils.equals(pack.resId, resId)) {
                return pack;
            }
        }
        return null;
    }

    /** Every saved pack; empty when no notify result was saved or it holds no emoji. */
    public static List<StickerPack> getStickerPacks() {
        String text = DataLoader.readCache();
        if (text != null) {
            try {
                // Any failure from here on, such as text that is not a JSON object, is logged and
                // ends in the empty list below.
                JsonObject result = JsonParser.parseString(text).getAsJsonObject();
                JsonElement emoji = result.get("emoji");
                if (emoji != null && emoji.isJsonArray()) {
                    return new Gson().fromJson(emoji, new TypeToken<List<StickerPack>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return new ArrayList<>();
    }
}
