package com.ixneren.upload;

/**
 * Result and progress of QxqHttpUtil's multipart upload, delivered on the main thread.
 */
public interface OnUpLoadListener {

    void onSuccess(String json);

    void onFailure(String error);

    /** Bytes of the request body written so far. */
    void onLoading(long total, long progress);
}
