/*
 * Each setHandler call schedules one independent, delayed publish of QxqUtils.getTime() into
 * callback; repeated calls queue separate posts.
 */
package com.jk.pdfconvert.livedata

import android.os.Handler

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixneren.utils.QxqUtils

class HandlerViewModel : ViewModel() {
    private val callback = MutableLiveData<String>()

    fun getCallback(): MutableLiveData<String> {
        return callback
    }

    fun setHandler(delayMillis: Long) {
        // Handler() binds to the calling thread's Looper, so setHandler must run on the main
        // thread for setValue.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                callback.value = QxqUtils.getTime()
            }

        }, delayMillis)
    }
}
