/*
 * Returns the app name resource; both branches of the channel check resolve R.string.app_name, so
 * the result is the same for every channel.
 */
package com.jk.pdfconvert.utils

import android.content.Context

import com.jk.pdfconvert.R

/**
 * 应用名
 */
object AppNameUtils {
    @JvmStatic
    fun getAppName(mContext: Context): String {
        val channel = Util.getChannelName(mContext)
        val appName = when {
            channel.indexOf("vivo") != -1 -> mContext.getString(R.string.app_name)
            else -> mContext.getString(R.string.app_name)
        }
        return appName
    }
}
