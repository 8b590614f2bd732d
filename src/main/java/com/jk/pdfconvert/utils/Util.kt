/*
 * Small app-wide helpers: the distribution channel, the WeChat app id, opening customer service
 * through QQ or Qiyu, and Qiyu user info for the signed-in user.
 */
package com.jk.pdfconvert.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.jk.pdfconvert.BuildConfig
import com.jk.pdfconvert.MyApplication
import com.ixneren.utils.QxqToastUtil
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

import org.json.JSONArray
import org.json.JSONObject

object Util {

    private const val WX_APP_ID = "YOUR_WX_APP_ID"

    /** The channel from the manifest's UMENG_CHANNEL meta-data, else the build flavour. */
    @JvmStatic
    fun getChannelName(context: Context): String {
        try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // toString accepts a channel stored as a number as well as text. A missing meta-data
            // bundle gives null.
            val channel = info.metaData?.get("UMENG_CHANNEL")?.toString()
            if (!channel.isNullOrEmpty()) {
                return channel
            }
        } catch (e: Exception) {
        }
        // Reached when the meta-data is absent or empty, or when the lookup throws.
        return BuildConfig.FLAVOR
    }

    @JvmStatic
    fun getWxAppId(context: Context): String {
        return WX_APP_ID
    }

    /**
     * Customer service. When the settings' kind ("kf", saved by the splash screen) is "qq",
     * MyApplication.QQurl is the QQ link and is opened; otherwise it is the Qiyu key and the Qiyu
     * chat opens.
     */
    @JvmStatic
    fun OpenCustom(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (Storage.getString(activity, "kf") == "qq") {
            try {
                // The QQ link is opened by whatever app handles it. If that fails, the user is
                // asked to install QQ.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.QQurl)))
            } catch (e: Exception) {
                QxqToastUtil.showShortToast("请先安装QQ")
            }
        } else {
            // The chat title is the app name followed by "客服", and the source records the calling
            // activity's class name.
            val title = AppNameUtils.getAppName(activity) + "客服"
            Unicorn.openServiceActivity(activity, title, ConsultSource(activity.javaClass.name, title, ""))
        }
    }

    /** The signed-in user as Qiyu's customer-service user info. */
    @JvmStatic
    fun getYSFUserInfo(context: Context?, viptype: Int, nickname: String, activedAt: String): YSFUserInfo {
        // Each entry is a key/value object. Entries with index and label also carry a display
        // order and a caption.
        val data = JSONArray()
        data.put(JSONObject().put("key", "real_name").put("value", nickname))
        data.put(JSONObject().put("index", 0).put("key", "viptype").put("label", "会员类型").put("value", viptype))
        data.put(JSONObject().put("index", 1).put("key", "actived_at").put("label", "开通时间").put("value", activedAt))
        val userInfo = YSFUserInfo()
        // Without a context, the info has no userId and no avatar entry.
        if (context != null) {
            userInfo.userId = StorageUtils.getUserId(context)
            data.put(JSONObject().put("key", "avatar").put("value", StorageUtils.getUserAvatar(context)))
        }
        // The array is passed on as a JSON string.
        userInfo.data = data.toString()
        return userInfo
    }
}
