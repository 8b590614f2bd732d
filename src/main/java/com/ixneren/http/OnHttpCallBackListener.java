package com.ixneren.http;

/**
 * Result of a QxqHttpUtil get/post, always delivered on the main thread.
 */
public interface OnHttpCallBackListener {

    /** The raw body of a 2xx response. */
    void onComplete(String json);

    /** A transport failure or a non-2xx answer ("HTTP 403 ..."). */
    void onError(String error);
}
