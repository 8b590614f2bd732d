/*
 * Requests client info for the given mn with the stored JWT and publishes the raw JSON reply
 * through nameEvent; on error it publishes an empty string instead, so observers treat empty as
 * failure.
 */
package com.jk.pdfconvert.livedata

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jk.pdfconvert.utils.StorageUtils
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.QxqHttpUtil

/**
 * 查询客户端信息
 */
class CheckPayStateViewModel : ViewModel() {
    private val mNameEvent = MutableLiveData<String>()
    val nameEvent: MutableLiveData<String>
        get() = mNameEvent

    fun check(context: Context,mn: String) {
        val url=String.format("api/client/info?soft=%s&mn=%s&jwt=%s", "pdfzhapp",mn,StorageUtils.getJWT(context))
        QxqHttpUtil.getInstance().get(url,object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                // Assigning value rather than calling postValue requires this callback to run on
                // the main thread, as LiveData enforces.
                mNameEvent.value=json
            }

            override fun onError(error: String) {
                mNameEvent.value=""
            }

        })
    }
}
