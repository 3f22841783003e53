/*
 * Binds ApiRequest to the api/more path, with true as its second constructor argument.
 */
package com.bp.request;

/**
 * The classify panel's list for a type and the asking package. Its caller feeds an adapter in the
 * callback, so the answer comes on the main thread.
 */
public class MoreDataRequest extends ApiRequest {
    public MoreDataRequest() {
        super("api/more", true);
    }
}
