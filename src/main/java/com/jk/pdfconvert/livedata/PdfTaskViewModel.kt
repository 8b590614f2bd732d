/*
 * Sends PDF task requests and publishes raw JSON replies. goTask uploads files with form fields to
 * add a task, and checkTask and getTaskList post a field map. Each request has its own success
 * LiveData, but every failure lands in the shared requestError.
 */
package com.jk.pdfconvert.livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.upload.OnUpLoadListener
import com.ixneren.utils.QxqHttpUtil

class PdfTaskViewModel : ViewModel() {

    // 任务上传
    val taskJson = MutableLiveData<String>()

    // 任务
    val checkTaskJson = MutableLiveData<String>()

    // 任务列表
    val taskListJson = MutableLiveData<String>()

    /**
     * Backing field for requestError, written by the failure callbacks of goTask, checkTask and
     * getTaskList.
     */
    private val errorString = MutableLiveData<String>()

    // 请求异常
    val requestError: MutableLiveData<String>
        get() = errorString

    /**
     * fileMap feeds setUpLoadFiles, map is sent as the form fields, and startUploadFiles must come
     * last because it starts the upload built from the earlier setters.
     */
    fun goTask(map: java.util.HashMap<String, String>, fileMap: java.util.HashMap<String, String>) {
        QxqHttpUtil.getInstance().uploadBuilder()
            .setUpLoadFiles(fileMap)
            .setUpLoadUrl("api/pdf/task/add")
            .setUpLoadIsImage(false)
            .setUpLoadListener(object : OnUpLoadListener {
                override fun onSuccess(json: String) {
                    taskJson.value = json
                }

                override fun onFailure(error: String) {
                    errorString.value = error
                }

                // Upload progress is dropped, so observers only see the final success or failure.
                override fun onLoading(total: Long, progress: Long) {
                }
            }).startUploadFiles(map)

    }

    fun checkTask(map: Map<String, String>) {
        QxqHttpUtil.getInstance().post("api/pdf/task/check", map, object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                checkTaskJson.value = json
            }

            override fun onError(error: String) {
                errorString.value = error
            }

        })
    }

    fun getTaskList(map: Map<String, String>) {
        QxqHttpUtil.getInstance().post("api/pdf/task/list", map, object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                taskListJson.value = json
            }

            override fun onError(error: String) {
                errorString.value = error
            }

        })
    }
}
