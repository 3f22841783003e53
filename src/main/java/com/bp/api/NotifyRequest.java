/*
 * The constructor fills the query with this app's package name and the type code from its
 * resources. getUrl builds the URL from those parameters. execute sends the same path and
 * parameters, saves a good result, and then passes the raw answer to the caller.
 */
package com.bp.api;

import com.bp.data.net.base.AppContextHolder;
import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.data.DataLoader;
import com.bp.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import live.wallpaper.neon.animal.R;

/**
 * The notify page's content (wallpapers, icon series, emoji packs, themed apps) for this app's
 * type. Its callers show it in the callback, so the answer comes on the main thread.
 */
public class NotifyRequest {
    private final HashMap<String, String> params = new HashMap<>();

    public NotifyRequest() {
        params.put("pkgName", AppContextHolder.getContext().getPackageName());
        params.put("type", AppContextHolder.getContext().getString(R.string.default_type_code));
    }

    public String getUrl() {
        return RequestCall.url("api/notify", params);
    }

    /** A successful result is also saved for the left page's loaders (DataLoader.save). */
    public RequestCall execute(final ResponseCallback callback) {
        return RequestCall.enqueue("api/notify", params, false, true, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Only a response whose code is 0 is saved, and only its "result" part. The
                    // caller still gets the whole raw text.
                    if (json.getInt("code") == 0) {
                        DataLoader.save(json.getString("result"));
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. The caller's onSuccess still runs with the
                    // text, so callers must check the text themselves.
                    Logger.printException(e);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }
}
