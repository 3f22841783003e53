/*
 * Builds a GET for a backend list path plus query parameters, sends it through RequestCall, and
 * turns the answer into a typed list for a Callback. The body is read as JSON with an integer code
 * and a string result. When ResponseModel reports success, result is parsed a second time by Gson
 * into the Type given to the constructor. Every outcome ends in one onList call, with null for a
 * transport failure, an unsuccessful code or a parse error. Parameters belong before execute,
 * which hands the map to RequestCall.enqueue.
 */
package com.bp.request;

import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.launcher.model.ResponseModel;
import com.bp.util.Logger;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * A GET of one of the backend's lists (icon series, a category's wallpapers), parsed into models.
 * Its callers show the list, so it comes on the main thread; null when the request failed.
 */
public class ListRequest<T> {
    private final String path;
    /**
     * The full type of the list, such as one from a Gson TypeToken; T is erased at runtime, so
     * Gson needs this to build elements of the right class.
     */
    private final Type type;
    /**
     * A repeated key keeps only its last value, as HashMap.put replaces it.
     */
    private final HashMap<String, String> params = new HashMap<>();

    public interface Callback<T> {
        void onList(List<T> list);
    }

    public ListRequest(String path, Type type) {
        this.path = path;
        this.type = type;
    }

    public ListRequest<T> param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestCall execute(final Callback<T> callback) {
        return RequestCall.enqueue(path, params, false, true, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // Stays null unless the code means success and the result parses, so null stands
                // for every kind of failure.
                List<T> list = null;
                try {
                    JSONObject json = new JSONObject(data);
                    ResponseModel model = new ResponseModel();
                    // A missing code or result key throws JSONException, which the catch below
                    // handles.
                    model.code = json.getInt("code");
                    model.result = json.getString("result");
                    if (model.success()) {
                        // A malformed result makes Gson throw a RuntimeException, which the catch
                        // also handles.
                        list = new Gson().fromJson(model.result, type);
                    }
                } catch (JSONException | RuntimeException e) {
                    Logger.printException(e);
                }
                // Called outside the try so the callback still runs after a parse error.
                callback.onList(list);
            }

            @Override
            public void onFailure() {
                callback.onList(null);
            }
        });
    }
}
