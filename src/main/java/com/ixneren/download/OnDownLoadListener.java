/*
 * Callbacks through which a download reports a failure message, its byte progress and the written
 * file's path.
 */
package com.ixneren.download;

/**
 * Result and progress of QxqHttpUtil's download, delivered on the main thread.
 */
public interface OnDownLoadListener {

    void onFailure(String error);

    /** total is -1 when the server sends no length. */
    void onLoading(long total, long loaded);

    /** The absolute path of the written file. */
    void onSuccess(String outPutFilePath);
}
