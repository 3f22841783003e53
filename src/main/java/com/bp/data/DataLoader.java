/*
 * Reads the saved notify JSON, splits it into per-key lists and hands each list to the callback
 * registered for its key. A round runs load, then isChanged against the text last handed out, then
 * notifyCallbacks. save and readCache share the class lock, while the instance methods lock the
 * loader itself.
 */
package com.bp.data;

import android.util.SparseArray;

import com.bp.BpApplication;
import com.bp.model.NotifyModel;
import com.bp.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The icon (key 0) and wallpaper (key 1) lists of the last notify result, which the notify
 * request saves with {@link #save(String)}. load, isChanged and notifyCallbacks run on a pool
 * thread; a loader reports a list again only when the saved result changed or after clear().
 */
public class DataLoader<T> {
    public static final int KEY_ICON = 0;
    public static final int KEY_WALLPAPER = 1;
    private static final String CACHE_FILE = "notify_cache.json";

    /**
     * Keyed by KEY_ICON or KEY_WALLPAPER. Registering a key again replaces its earlier callback.
     */
    private final SparseArray<DataCallback<T>> callbacks = new SparseArray<>();
    private final SparseArray<List<T>> lists = new SparseArray<>();
    /**
     * loadedText is the file text of the last load, and notifiedText is the text current at the
     * last notifyCallbacks. isChanged compares the two.
     */
    private String loadedText;
    private String notifiedText;

    private static File cacheFile() {
        return new File(BpApplication.getAppContext().getFilesDir(), CACHE_FILE);
    }

    /** Stores the notify request's result text for the loaders and the sticker packs. */
    public static synchronized void save(String result) {
        // FileOutputStream replaces the whole file, and the class lock keeps save and readCache
        // from overlapping.
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write(result.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /** The saved notify result text, or null when none was saved. */
    public static synchronized String readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    public synchronized void register(int key, DataCallback<T> callback) {
        callbacks.put(key, callback);
    }

    /** Reads the saved result; a key whose list is missing or unreadable gets null. */
    @SuppressWarnings("unchecked")
    public synchronized void load() {
        for (int i = 0; i < callbacks.size(); i++) {
            // onLoadStart reaches every callback, even when the file later turns out to be
            // missing.
            callbacks.valueAt(i).onLoadStart();
        }
        // Clearing first means a missing file or a failed parse leaves every key without a list,
        // which notifyCallbacks reports as a failure.
        lists.clear();
        loadedText = readCache();
        // With no saved file, loadedText stays null and isChanged returns false.
        if (loadedText == null) {
            return;
        }
        try {
            NotifyModel model = new Gson().fromJson(loadedText, NotifyModel.class);
            if (model != null) {
                // The cast through List<?> is unchecked. The elements stay as Gson built them for
                // NotifyModel's fields, so T has to match those element types.
                lists.put(KEY_ICON, (List<T>) (List<?>) model.icon);
                lists.put(KEY_WALLPAPER, (List<T>) (List<?>) model.wallpaper);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public synchronized boolean isChanged() {
        // Example: after notifying text X, loading X again gives false. Loading a new text Y gives
        // true until Y is notified.
        return loadedText != null && !loadedText.equals(notifiedText);
    }

    /** Hands each key its list (a copy the callback may change), or reports the failure. */
    public synchronized void notifyCallbacks() {
        // Recorded before the callbacks run, so an isChanged call made from inside a callback
        // already sees this text as notified.
        notifiedText = loadedText;
        for (int i = 0; i < callbacks.size(); i++) {
            List<T> list = lists.get(callbacks.keyAt(i));
            if (list == null) {
                callbacks.valueAt(i).onLoadFailed();
            } else {
                callbacks.valueAt(i).onDataLoaded(new ArrayList<>(list));
            }
        }
    }

    /** Drops the loaded lists, so the next load reports the saved result as changed. */
    public synchronized void clear() {
        lists.clear();
        // With loadedText null, isChanged stays false until the next load reads the file.
        loadedText = null;
        notifiedText = null;
    }
}
