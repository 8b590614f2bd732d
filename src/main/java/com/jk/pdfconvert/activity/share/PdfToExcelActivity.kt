/*
 * Shows a PDF received through an intent URI and forwards it to the shared conversion flow as type
 * "file2excel". initLayout turns the URI into a file path, shows the file's name, modification
 * time and size in the shared layout, then runs go on open and on each tap of the item row. go
 * holds back non-VIP users whose file exceeds 20 MiB with a dialog leading to VipActivity;
 * otherwise it calls startConvertActivity from ShareBaseActivity with type, title and path. A
 * missing URI, empty path, absent file or the back key ends in exit.
 */
package com.jk.pdfconvert.activity.share

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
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

class PdfToExcelActivity : ShareBaseActivity() {

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_share_other2pdf
    }

    override fun initData() {
        setTcView()
        setBackBtn(object : View.OnClickListener {
            override fun onClick(v: View) {
                exit()
            }
        })
    }

    override fun initLayout() {
        // Any of the three checks failing (null URI, empty path, missing file) calls exit and
        // leaves the views untouched.
        var uri = intent.data
        if (uri != null) {
            val path = Uri2PathUtil.getFileFromUri(this, uri)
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
            setTitle("PDF转Excel")
            findViewById<TextView>(R.id.name).text = file.name
            // The millisecond timestamp is divided by 1000 because longToTime is given seconds
            // here.
            findViewById<TextView>(R.id.des).text =
                "${QxqUtils.longToTime(file.lastModified() / 1000, "yyyy-MM-dd HH:mm")} ${getFileSize(
                    file
                )}"

            // Called once on open and again on each row tap, so a refused file can be retried.
            go(file, "file2excel", path, "PDF转Excel")
            findViewById<ConstraintLayout>(R.id.itemLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        go(file, "file2excel", path, "PDF转Excel")
                    }
                })
        } else {
            exit()
        }
    }

    private fun go(file: File, type: String, path: String, titleName: String) {
        // The limit is 20,971,520 bytes; only files strictly larger trigger the dialog.
        if (!MyApplication.isVip && file.length() > 20 * 1024 * 1024) {
            //非VIP选择文件，不能大于20M
            val sp =
                SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
            // Index 12 is the newline, so 13 to 31 spans exactly the 18-character second line.
            sp.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black9)),
                13,
                31,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            TsDialog(this)
                .setMessage(sp)
                .setBtn2Text("开通VIP")
                .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setBtn1Text("取消")
                .setCallBack(object : TsDialog.TsDialogCallBack {
                    override fun btn2() {
                        startActivityForResult(
                            Intent(mContext, VipActivity::class.java),
                            2004
                        )
                    }

                    override fun btn1() {
                    }

                })
                .show()
        } else {
            // The type and title strings are passed unchanged to the base class, which starts the
            // conversion.
            startConvertActivity(type, titleName, path)
        }
    }

    /**
     * Uses whole KB then whole MB with truncation, for example 3,000,000 bytes giving 2929 KB and
     * then "2MB"; files of 1 GiB or more get an empty string.
     */
    private fun getFileSize(file: File): String {
        val leng = file.length()
        val k = leng / 1024
        if (k < 1024) {
            return "" + k + "KB"
        }
        val m = k / 1024
        if (m < 1024) {
            return "" + m + "MB"
        }
        return ""
    }

    /**
     * Back goes through exit and is reported handled; other keys return false and skip the
     * superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return true
        }

        return false
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

}
