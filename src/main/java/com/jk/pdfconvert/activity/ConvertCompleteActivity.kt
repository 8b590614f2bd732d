/*
 * Shows the result screen for a finished conversion, using the output path that initData reads
 * from the "filePath" intent extra. initLayout shows the file name with an icon picked by
 * extension, and shows or hides the VIP controls based on flags in MyApplication. Button clicks
 * all go to onClick, which tells the buttons apart by comparing the clicked view with each button.
 * A successful rename replaces filePath, so later preview and share actions use the renamed file.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.utils.FileUtils
import com.jk.pdfconvert.view.RenameDialog
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import com.ixneren.utils.TextImage

import java.io.File

class ConvertCompleteActivity : BaseActivity() {

    private var renameDialog: RenameDialog? = null
    /**
     * Stays empty until initData runs. The rename callback is the only other place that writes it.
     */
    private var filePath = ""

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_convert_complete
    }

    override fun initData() {
        filePath = intent.getStringExtra("filePath")
    }

    override fun initLayout() {
        setTcView()
        setTitle("转换完成")
        setBackBtn()
        setRightBtn("文件库", View.OnClickListener {
            EventBusUtils.post(EventMessage(EventbusCode.FINISH_ACTIVITY, null))
            finish()
            // The tab-switch event is posted 100 ms later on a Handler, so it goes out after
            // finish() and the FINISH_ACTIVITY event. The argument 1 is the tab index passed along
            // with it.
            Handler().postDelayed({
                EventBusUtils.post(EventMessage(EventbusCode.MAIN_CHOOSE_TAB, 1))
            }, 100)
        })
        
        val fileNameText = findViewById<TextView>(R.id.fileName)
        fileNameText.text = File(filePath).name
        
        // Matching runs on a lowercased copy, so "Report.DOCX" gets the Word icon. The first
        // matching branch wins. Any extension not listed, including none at all, falls through to
        // the zip icon.
        when {
            filePath.toLowerCase().endsWith(".pdf") -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_pdf, fileNameText, TextImage.LEFT)
            }
            filePath.toLowerCase().endsWith(".doc") || filePath.toLowerCase().endsWith(".docx") -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_word, fileNameText, TextImage.LEFT)
            }
            filePath.toLowerCase().endsWith(".ppt") || filePath.toLowerCase().endsWith(".pptx") -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_ppt, fileNameText, TextImage.LEFT)
            }
            filePath.toLowerCase().endsWith(".xls") || filePath.toLowerCase().endsWith(".xlsx") -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_excel, fileNameText, TextImage.LEFT)
            }
            filePath.toLowerCase().endsWith(".png") || filePath.toLowerCase().endsWith(".jpg") || 
            filePath.toLowerCase().endsWith(".jpeg") || filePath.toLowerCase().endsWith(".bmp") -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_image, fileNameText, TextImage.LEFT)
            }
            filePath.toLowerCase().endsWith(".txt") -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_txt, fileNameText, TextImage.LEFT)
            }
            else -> {
                QxqUtils.setTextImage(mContext, R.mipmap.icon_zip, fileNameText, TextImage.LEFT)
            }
        }
        
        // The VIP button and its message stay visible only when the user is not VIP and payState
        // is true; any other combination hides both.
        if (MyApplication.isVip || !MyApplication.payState) {
            findViewById<LinearLayout>(R.id.vipBtn).visibility = View.GONE
            findViewById<TextView>(R.id.notvipmessage).visibility = View.GONE
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.lookBtn).setOnClickListener(this)
        findViewById<Button>(R.id.shareBtn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.editBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vipBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch looks up its button again with findViewById and compares by equality with
        // the clicked view.
        if (v == findViewById<ImageButton>(R.id.editBtn)) {
            // The dialog is built once and reused. Its success callback updates the displayed name
            // and the path that look and share use.
            if (renameDialog == null) {
                renameDialog = RenameDialog(this)
                renameDialog!!.setCallBack(object : RenameDialog.RenameDialogCallBack {
                    override fun onSuccess(newFile: File) {
                        filePath = newFile.absolutePath
                        val fileNameText = findViewById<TextView>(R.id.fileName)
                        fileNameText.text = newFile.name
                    }

                    override fun onFail(error: String) {
                        QxqToastUtil.showLongToast(error)
                    }
                })
            }
            renameDialog!!.show(filePath)
        } else if (v == findViewById<Button>(R.id.lookBtn)) {
            // A path containing "/file2html/" is not previewed; the user gets a toast and nothing
            // else happens.
            if (filePath.indexOf("/file2html/") != -1) {
                QxqToastUtil.showLongToast("pdf转Html暂不支持预览")
                return
            }
            // Unlike the icon selection above, this suffix test is on the path as stored, without
            // lowercasing. A ".zip" path opens ZipLookActivity; any other path opens
            // FileLookActivity. Both receive the path under the same "filePath" extra.
            if (filePath.endsWith(".zip")) {
                val intent = Intent(mContext, ZipLookActivity::class.java)
                intent.putExtra("filePath", filePath)
                startActivity(intent)
            } else {
                val intent = Intent(mContext, FileLookActivity::class.java)
                intent.putExtra("filePath", filePath)
                startActivity(intent)
            }
        } else if (v == findViewById<Button>(R.id.shareBtn)) {
            // Shares whatever filePath holds now, which is the renamed path if a rename succeeded.
            FileUtils.shareFile(this, File(filePath))
        } else if (v == findViewById<LinearLayout>(R.id.vipBtn)) {
            val intent = Intent(mContext, VipActivity::class.java)
            startActivity(intent)
        }
    }
}
