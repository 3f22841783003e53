/*
 * Loads the wallpaper list from a saved JSON file or from the backend and hands it to one
 * listener. Every read and write of the file runs under the instance's lock, so updateWallpaper's
 * read-change-write never interleaves with the reads in loadData or loadRemoteData. Callbacks come
 * from loadData's pool thread or from the request callback. Each callback reads the listener field
 * once, so a concurrent setListener cannot swap it midway.
 */
package com.bp.loader;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.WallpaperModel;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The carousel's wallpapers, one shared instance. loadData reads the list saved under rootPath
 * (wallpapers/local_data_json.txt) on the pool and reports it with reload true; loadRemoteData
 * asks the backend for a type's list and reports the wallpapers not saved yet on the main thread
 * with reload false.
 */
public class WallpaperLoader {
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static WallpaperLoader instance;
    /**
     * Keeps the element type at runtime, so Gson builds WallpaperModel objects rather than maps.
     */
    private final Type listType = new TypeToken<List<WallpaperModel>>() {}.getType();
    /**
     * Volatile, so a listener set on one thread is seen by the pool and callback threads.
     */
    private volatile OnLoadListener listener;

    public interface OnLoadListener {
        void onLoaded(List<WallpaperModel> wallpapers, boolean reload);

        void onFailed();
    }

    public static synchronized WallpaperLoader getInstance() {
        if (instance == null) {
            instance = new WallpaperLoader();
        }
        return instance;
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    private File localFile() {
        // Built anew on each call from the application's root path.
        return new File(BpApplication.rootPath + File.separator + "wallpapers" + File.separator + "local_data_json.txt");
    }

    /** The saved list, empty when nothing was saved yet or the file cannot be read. */
    private List<WallpaperModel> readLocal() {
        try {
            // A missing or unreadable file throws, and a JSON null yields null; both end in an
            // empty list.
            List<WallpaperModel> list = new Gson().fromJson(
                    new String(Files.readAllBytes(localFile().toPath()), StandardCharsets.UTF_8), listType);
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            Logger.info("no saved wallpapers: " + e);
        }
        return new ArrayList<>();
    }

    public void loadData() {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<WallpaperModel> list;
                synchronized (WallpaperLoader.this) {
                    list = readLocal();
                }
                OnLoadListener l = listener;
                if (l != null) {
                    l.onLoaded(list, true);
                }
            }
        });
    }

    public void loadRemoteData(Integer type, String pkgName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("pkgName", pkgName);
        RequestCall.enqueue("api/wallpapers", params, false, true, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                ResponseModel model = new ResponseModel();
                List<WallpaperModel> list = null;
                try {
                    JSONObject json = new JSONObject(data);
                    model.code = json.getInt("code");
                    model.msg = json.getString("msg");
                    model.result = json.getString("result");
                    // On a non-success code, list stays null and onFailed is sent.
                    if (model.success()) {
                        list = new Gson().fromJson(model.result, listType);
                        // The carousel appends this batch to the saved list, so only the
                        // wallpapers not saved yet are reported.
                        List<WallpaperModel> savedList;
                        synchronized (WallpaperLoader.this) {
                            savedList = readLocal();
                        }
                        // Drops every remote entry whose pkgName matches a saved one, with null
                        // matching null: remote a, b, c and saved b leave a, c.
                        for (WallpaperModel saved : savedList) {
                            for (Iterator<WallpaperModel> it = list.iterator(); it.hasNext(); ) {
                                if (TextUtils.equals(it.next().pkgName, saved.pkgName)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                    // Parse and runtime errors are only logged; whether list was set decides
                    // between onLoaded and onFailed.
                    Logger.printException(e);
                }
                OnLoadListener l = listener;
                if (l != null) {
                    if (list != null) {
                        l.onLoaded(list, false);
                    } else {
                        l.onFailed();
                    }
                }
            }

            @Override
            public void onFailure() {
                OnLoadListener l = listener;
                if (l != null) {
                    l.onFailed();
                }
            }
        });
    }

    /** Writes the model over the saved entry with the same pkgName. */
    public void updateWallpaper(final WallpaperModel wallpaper) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WallpaperLoader.this) {
                    List<WallpaperModel> list = readLocal();
                    int index = -1;
                    // The loop does not break, so the last entry with that pkgName wins; entries
                    // with a null pkgName never match.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).pkgName != null && list.get(i).pkgName.equals(wallpaper.pkgName)) {
                            index = i;
                        }
                    }
                    if (index < 0) {
                        // A wallpaper that is not saved yet is not added; the file is left as it
                        // is.
                        return;
                    }
                    list.set(index, wallpaper);
                    // Rewrites the whole file inside the lock, so no read in this class sees it
                    // half written.
                    try (OutputStream out = new FileOutputStream(localFile())) {
                        out.write(new Gson().toJson(list, listType).getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        Logger.printException(e);
                    }
                }
            }
        });
    }
}
