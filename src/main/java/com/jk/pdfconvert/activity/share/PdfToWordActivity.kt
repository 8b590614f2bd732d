/*
 * Takes a PDF passed in through the intent's data URI and sends it to PDF-to-Word conversion with
 * the type "file2word". initLayout closes the screen through exit() if there is no URI, the path
 * is empty or the file is gone. Otherwise it fills the card and calls go at once and again on each
 * card tap. go applies the 20 MB non-VIP limit before calling startConvertActivity.
 */
package com.jk.pdfconvert.activity.share

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.VipActivity
import com.jk.pdfconvert.base.ShareBaseActivity
import com.jk.pdfconvert.utils.Uri2PathUtil
import com.jk.pdfconvert.view.TsDialog
import com.ixneren.utils.QxqUtils

import java.io.File

class PdfToWordActivity:ShareBaseActivity() {

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_share_other2pdf
    }

    override fun initData() {
        setTcView()
        setBackBtn(View.OnClickListener {
            exit()
        })
    }

    override fun initLayout() {
        val uri = intent.data
        if (uri != null) {
            val path = Uri2PathUtil.getFileFromUri(this, uri)
            // An empty resolved path is handled like a missing file.
            if (path.isEmpty()) {
                exit()
                return
            }
            val file = File(path)
            if (!file.exists()) {
                exit()
                return
            }
            findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_pdf)
            setTitle("PDF转WORD")
            findViewById<TextView>(R.id.name).text = file.name
            // Dividing lastModified() by 1000 converts milliseconds to seconds for the "yyyy-MM-dd
            // HH:mm" text.
            findViewById<TextView>(R.id.des).text = QxqUtils.longToTime(file.lastModified()/1000,"yyyy-MM-dd HH:mm") + " " + getFileSize(file)
            // Conversion starts as soon as the screen opens; the listener below repeats it on tap.
            go(file, "file2word",path,"PDF转WORD")
            findViewById<ConstraintLayout>(R.id.itemLayout).setOnClickListener {
                go(file, "file2word",path,"PDF转WORD")
            }
        }else {
            exit()
        }
    }

    private fun go(file: File,type: String,path:String,titleName:String) {
        // Files larger than 20,971,520 bytes are blocked only when MyApplication.isVip is false.
        if (!MyApplication.isVip && file.length() > 20 * 1024 * 1024) {
            val ss = SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
            // In the 31-character message the second line runs from index 13 to the end, so that
            // range is drawn in black9.
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.black9)),13,31, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            TsDialog(this).setMessage(ss)
                .setBtn2Text("开通VIP")
                .setBtn2TextColor(ContextCompat.getColor(mContext,R.color.colorAccent))
                .setBtn1Text("取消")
                .setCallBack(object : TsDialog.TsDialogCallBack {
                    override fun btn2() {
                        // The "开通VIP" button opens VipActivity with request code 2004, and "取消"
                        // does nothing extra.
                        startActivityForResult(Intent(mContext,VipActivity::class.java),2004)
                    }

                    override fun btn1() {

                    }
                }).show()
        }else {
            startConvertActivity(type,titleName,path)
        }
    }


    private fun getFileSize(file: File): String {
        var size = ""
        // Sizes truncate: 2,100,000 bytes is 2050 KB, which becomes 2 MB; files of 1024 MB and
        // above get no size text.
        var len = file.length() / 1024
        if (len < 1024) {
            size  = "${len}KB"
        }else {
            len /= 1024
            if (len < 1024) {
                size = "${len}MB"
            }
        }
        return size
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * 按返回键时退出
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back calls exit() and returns true; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return true
        }
        return false
    }
}
