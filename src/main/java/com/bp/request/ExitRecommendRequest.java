/*
 * Posts to api/recommend and delivers the answer off the main thread.
 */
package com.bp.request;

/**
 * The apps recommended on exit for a type and the asking package (left out of the list).
 */
public class ExitRecommendRequest extends ApiRequest {
    public ExitRecommendRequest() {
        super("api/recommend", false);
    }
}
