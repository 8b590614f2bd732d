/*
 * Wraps FileUtils.downloadFile and forwards its failure, progress and success events to an
 * optional DownloadCallback. The type chooses the source: file2img, pdfgetimg and file2html
 * download from zipUrl, and other types download from filePath. When filePath is empty for those
 * other types, nothing starts and no callback fires. The listeners read mCallback when each event
 * arrives, so a callback set after downloadFile still receives later events.
 */
package com.jk.pdfconvert.utils

import android.content.Context

import com.ixneren.download.OnDownLoadListener

/**
 * 下载工具
 */
class DownloadUtils(private var mContext: Context) {
    /**
     * Null until setCallback runs; every listener checks it before forwarding.
     */
    private var mCallback: DownloadCallback? = null

    companion object {
        /**
         * Exact, case-sensitive match on the three type strings.
         */
        fun checkIsDownloadZip(type: String): Boolean {
            return type == "file2img" || type == "pdfgetimg" || type=="file2html"
        }
    }

    interface DownloadCallback {
        fun complete(outPutFilePath: String)
        fun progress(progress: Int)
        fun fail(error: String)
    }

    /**
     * Returns this for chaining; with no callback set, progress, completion and failure are
     * dropped.
     */
    fun setCallback(callback: DownloadCallback): DownloadUtils {
        this.mCallback = callback
        return this
    }

    fun downloadFile(zipUrl: String, filePath: String, type: String, fileName: String, taskId: String) {
        if (checkIsDownloadZip(type)) {
            FileUtils.downloadFile(
                mContext,
                zipUrl,
                type,
                fileName,
                taskId,
                object : OnDownLoadListener {
                    override fun onFailure(error: String) {
                        if (mCallback != null) {
                            mCallback!!.fail(error)
                        }
                    }

                    override fun onLoading(total: Long, loaded: Long) {
                        // Float division gives a whole percentage: loaded 512 of total 2048 gives
                        // 0.25 × 100 = 25. With total 0, loaded 0 gives NaN, which becomes 0, and
                        // any larger loaded gives Infinity, which becomes Int.MAX_VALUE.
                        val percent = ((loaded.toFloat() / total) * 100).toInt()
                        if (mCallback != null) {
                            // Drops percentages above 100, including the Int.MAX_VALUE produced by
                            // a zero total.
                            if (percent <= 100) {
                                mCallback!!.progress(percent)
                            }
                        }
                    }

                    override fun onSuccess(outPutFilePath: String) {
                        if (mCallback != null) {
                            mCallback!!.complete(outPutFilePath)
                        }
                    }

                })
        } else if (filePath.isNotEmpty()) {
            // Same listener as the zip branch, but filePath is passed where that branch passes
            // zipUrl.
            FileUtils.downloadFile(
                mContext,
                filePath,
                type,
                fileName,
                taskId,
                object : OnDownLoadListener {
                    override fun onFailure(error: String) {
                        if (mCallback != null) {
                            mCallback!!.fail(error)
                        }
                    }

                    override fun onLoading(total: Long, loaded: Long) {
                        val percent = ((loaded.toFloat() / total) * 100).toInt()
                        if (mCallback != null) {
                            if (percent <= 100) {
                                mCallback!!.progress(percent)
                            }
                        }
                    }

                    override fun onSuccess(outPutFilePath: String) {
                        if (mCallback != null) {
                            mCallback!!.complete(outPutFilePath)
                        }
                    }

                })
        }

    }
}
