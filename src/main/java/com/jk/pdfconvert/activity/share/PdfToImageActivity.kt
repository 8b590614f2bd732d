/*
 * Shows a PDF received through an intent URI and forwards it to the shared conversion flow as type
 * "file2img". initLayout resolves the URI to a file path, displays the file's name, modification
 * time and size in the shared layout, then calls go immediately and again whenever the item row is
 * tapped. go refuses non-VIP users with files above 20 MiB through a dialog that can open
 * VipActivity; otherwise startConvertActivity from ShareBaseActivity receives type, title and
 * path. A null URI, empty path, missing file or the back key all end in exit.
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

class PdfToImageActivity : ShareBaseActivity() {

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
        // Each failed check (null URI, empty path, no such file) exits before the layout is
        // filled.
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
            setTitle("PDF转图片")
            findViewById<TextView>(R.id.name).text = file.name
            // Dividing the millisecond timestamp by 1000 gives the seconds value passed to
            // longToTime.
            findViewById<TextView>(R.id.des).text =
                "${QxqUtils.longToTime(file.lastModified() / 1000, "yyyy-MM-dd HH:mm")} ${getFileSize(
                    file
                )}"

            // Runs once on entry; the row listener below repeats it on each tap.
            go(file, "file2img", path, "PDF转图片")
            findViewById<ConstraintLayout>(R.id.itemLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        go(file, "file2img", path, "PDF转图片")
                    }
                })
        } else {
            exit()
        }
    }

    private fun go(file: File, type: String, path: String, titleName: String) {
        // The limit is 20,971,520 bytes and the comparison is strict, so exactly 20 MiB passes.
        if (!MyApplication.isVip && file.length() > 20 * 1024 * 1024) {
            //非VIP选择文件，不能大于20M
            val sp =
                SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
            // With the newline at index 12, the range 13 to 31 tints exactly the 18 characters of
            // the second line.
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
            startConvertActivity(type, titleName, path)
        }
    }

    /**
     * Integer division truncates: 25,000,000 bytes gives k = 24414, m = 23 and "23MB"; 1 GiB or
     * more returns an empty string.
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

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled through exit; other keys return false without passing to the superclass.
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
