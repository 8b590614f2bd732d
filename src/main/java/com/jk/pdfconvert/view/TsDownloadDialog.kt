/*
 * Shows a centered dialog with a fixed message; callers push updates through setProgress, which
 * moves the bar and rewrites the percentage label.
 */
package com.jk.pdfconvert.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

/**
 * 对话框
 */
class TsDownloadDialog : Dialog {

    constructor(context: Context) : super(context, R.style.MyDialog) {
        setContentView(R.layout.dialog_ts_download)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window!!.attributes.width = QxqUtils.getWidth(context) * 4 / 5
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes.gravity = Gravity.CENTER
        findViewById<TextView>(R.id.message).text = "上一个任务已转换完成，正在飞速下载中..."
    }

    /**
     * The label prints the value unchanged, e.g. 42 shows 已下载:42%, while the ProgressBar keeps the
     * bar inside its own range.
     */
    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.pro).progress = progress
        findViewById<TextView>(R.id.proText).text = "已下载:${progress}%"
    }
}
