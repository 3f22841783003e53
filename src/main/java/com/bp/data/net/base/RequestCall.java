/*
 * enqueue builds the URL and the optional form body, queues the call on the shared executor and
 * returns it. run then does a blocking HTTP exchange, turns any IOException into a missing answer,
 * and delivers success or failure either inline or through a main-looper Handler. fetch and
 * fetchBytes can also be called directly, off the main thread, for a synchronous exchange. The
 * base address is read on every call, so a changed preference affects the next request.
 */
package com.bp.data.net.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bp.data.net.callback.ResponseCallback;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import live.wallpaper.neon.animal.R;

/**
 * One exchange with the app's backend, run on the shared pool. The answer body goes to the
 * callback on the pool thread, or on the main thread for callers that touch views directly.
 * The backend's address is a setting: the "server_base_url" preference of the "net" preferences,
 * else the string resource server_base_url.
 */
public class RequestCall implements Runnable {
    public static final String PREFS = "net";
    public static final String KEY_BASE_URL = "server_base_url";

    /**
     * For a GET this is the full URL with its query and body is null. For a POST body holds the
     * encoded form, and fetchBytes uses it to choose the method.
     */
    private final String url;
    private final String body;
    private final boolean onMain;
    private final ResponseCallback callback;

    private RequestCall(String url, String body, boolean onMain, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.onMain = onMain;
        this.callback = callback;
    }

    /**
     * Sends the parameters as a form body when post is set, else in the query, and returns the
     * call already queued.
     */
    public static RequestCall enqueue(String path, Map<String, String> params, boolean post, boolean onMain,
                                      ResponseCallback callback) {
        // POST keeps the bare address and sends the parameters as the body. GET puts them in the
        // URL, so path "api/weather" with {locationId=42} becomes base +
        // "api/weather?locationId=42".
        RequestCall call = post ? new RequestCall(baseUrl() + path, encode(params), onMain, callback)
                : new RequestCall(url(path, params), null, onMain, callback);
        // The call is queued before it is returned, so the callback may fire before the caller
        // stores the returned call.
        ThreadPools.getExecutor().execute(call);
        return call;
    }

    public static String baseUrl() {
        Context context = AppContextHolder.getContext();
        // A stored preference wins, and the string resource is only the fallback.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.server_base_url));
    }

    public static String url(String path, Map<String, String> params) {
        String query = encode(params);
        // An empty map, or one with only null values, adds no '?'.
        return baseUrl() + path + (query.isEmpty() ? "" : "?" + query);
    }

    /** The body of a GET (postBody null) or form POST; any answer but HTTP 200 is an IOException. */
    public static String fetch(String url, String postBody) throws IOException {
        return new String(fetchBytes(url, postBody), StandardCharsets.UTF_8);
    }

    public static byte[] fetchBytes(String url, String postBody) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 15 s between reads. A timeout surfaces as an IOException and so
            // reaches the callback as onFailure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (postBody != null) {
                // setDoOutput switches HttpURLConnection to POST. Without a body the request stays
                // a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toByteArray();
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are skipped, so {a=1, b=null} encodes to "a=1".
                if (e.getValue() == null) {
                    continue;
                }
                // URLEncoder turns spaces into '+'. '&' goes only between pairs, which follow the
                // map's iteration order.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public void run() {
        String answer = null;
        try {
            answer = fetch(url, body);
        } catch (IOException e) {
            // The cause is only logged. The callback learns only that there was no answer.
            Logger.warn("request failed: " + e);
        }
        final String data = answer;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure();
                }
            }
        };
        // With onMain, the callback is posted to the main looper and runs after the current
        // main-thread message. Otherwise it runs right here on the pool thread.
        if (onMain) {
            new Handler(Looper.getMainLooper()).post(deliver);
        } else {
            deliver.run();
        }
    }
}
