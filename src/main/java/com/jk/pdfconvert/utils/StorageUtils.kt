/*
 * Names the keys under which user session values are saved and read through Storage. The JWT,
 * avatar URL, name, id, VIP type name and VIP end date are stored as strings, and the free count
 * as an int. The converting task id key is prefixed with the stored user id, so each user keeps a
 * separate task id. For that to work, saveUserId must run before the task id is saved or read for
 * that user.
 */
package com.jk.pdfconvert.utils

import android.content.Context

object StorageUtils {

    @JvmStatic
    fun saveJWT(context: Context, jwt: String) {
        Storage.saveString(context, "userJWT", jwt)
    }

    @JvmStatic
    fun getJWT(context: Context): String {
        return Storage.getString(context, "userJWT")
    }

    fun saveUserAvatar(context: Context, avatar: String) {
        Storage.saveString(context, "userAvatarUrl", avatar)
    }

    fun getUserAvatar(context: Context): String {
        return Storage.getString(context, "userAvatarUrl")
    }

    fun saveUserName(context: Context, name: String) {
        Storage.saveString(context, "userName", name)
    }

    fun getUserName(context: Context): String {
        return Storage.getString(context, "userName")
    }

    fun saveUserId(context: Context, userId: String) {
        Storage.saveString(context, "userId", userId)
    }

    fun getUserId(context: Context): String {
        return Storage.getString(context, "userId")
    }

    fun saveUserVipTypeName(context: Context, avatar: String) {
        Storage.saveString(context, "userVipTypeName", avatar)
    }

    fun getUserVipTypeName(context: Context): String {
        return Storage.getString(context, "userVipTypeName")
    }

    fun saveUserVipEndDate(context: Context, avatar: String) {
        Storage.saveString(context, "userVipEndDate", avatar)
    }

    fun getUserVipEndDate(context: Context): String {
        return Storage.getString(context, "userVipEndDate")
    }

    @JvmStatic
    fun getFreeNum(context: Context): Int {
        return Storage.getInt(context, "freeNum")
    }

    fun saveFreeNum(context: Context, num: Int) {
        Storage.saveInt(context, "freeNum", num)
    }

    fun getConvertingTaskId(context: Context): String {
        // With stored user id "7" the key is "7_convertingTaskId". Changing the stored id
        // therefore changes which task id is seen, without clearing the old one.
        return Storage.getString(context, "${getUserId(context)}_convertingTaskId")
    }

    fun saveConvertingTaskId(context: Context, taskId: String) {
        // The same prefix rule as the getter applies, so a task saved before the user id is set
        // lands under a different key.
        Storage.saveString(context, "${getUserId(context)}_convertingTaskId", taskId)
    }

}
