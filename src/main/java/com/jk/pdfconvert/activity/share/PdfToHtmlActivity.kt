/*
 * Shows a PDF received through an intent URI and forwards it to the shared conversion flow as type
 * "file2html". initLayout converts the URI to a path, fills the shared layout with name,
 * modification time and size, then runs go at once and on every tap of the item row. go shows a
 * VIP dialog for non-VIP users whose file is over 20 MiB and otherwise calls startConvertActivity
 * from ShareBaseActivity. Unlike the failure checks on path and file, which call exit, a missing
 * URI sends the user to "/main".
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

class PdfToHtmlActivity : ShareBaseActivity() {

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
        var uri = intent.data
        if (uri != null) {
            val path = Uri2PathUtil.getFileFromUri(this, uri)
            // An empty path or a file that does not exist ends in exit before anything is shown.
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
            setTitle("PDF转HTML")
            findViewById<TextView>(R.id.name).text = file.name
            // file.lastModified() is in milliseconds; the division by 1000 turns it into the
            // seconds value longToTime is given.
            findViewById<TextView>(R.id.des).text =
                "${QxqUtils.longToTime(file.lastModified() / 1000, "yyyy-MM-dd HH:mm")} ${getFileSize(
                    file
                )}"

            // Invoked directly and again from the row listener, so the flow starts without a tap
            // but can be repeated.
            go(file, "file2html", path, "PDF转HTML")
            findViewById<ConstraintLayout>(R.id.itemLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        go(file, "file2html", path, "PDF转HTML")
                    }
                })
        } else {
            // Passes the route string "/main" to the base class's startActivity, then finishes
            // with overridePendingTransition(0, 0) so no transition animation plays.
            startActivity("/main")
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun go(file: File, type: String, path: String, titleName: String) {
        // 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly that size is still let through.
        if (!MyApplication.isVip && file.length() > 20 * 1024 * 1024) {
            //非VIP选择文件，不能大于20M
            val sp =
                SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
            // The newline is at index 12, so characters 13 to 31 are the whole second line, drawn
            // in the grey-named color.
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
     * Truncates twice: 700,000 bytes gives k = 683 and "683KB"; 1 GiB and above falls through both
     * checks and returns an empty string.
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
        // Consumes back by calling exit; any other key returns false instead of calling super.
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
