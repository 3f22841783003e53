/*
 * Binds ApiRequest to the api/version path, passing false where MoreDataRequest passes true.
 */
package com.bp.request;

/**
 * Version check: pkgName, versionCode and versionName; the result tells whether a newer version
 * exists (hasNew). Callers post to the UI thread themselves.
 */
public class PostRequest extends ApiRequest {
    public PostRequest() {
        super("api/version", false);
    }
}
