/*
 * Shows a PDF received through an intent URI and hands it to the split screen. initLayout resolves
 * the URI to a file path, fills the shared layout with the file's name, modification time and
 * size, then calls go at once and again whenever the item row is tapped. go stops non-VIP users
 * with files over 20 MiB and offers VipActivity; otherwise it starts PdfcfActivity with the path
 * and finishes this screen a second later. A missing URI, an empty path, an absent file and the
 * back key all end in exit from ShareBaseActivity.
 */
package com.jk.pdfconvert.activity.share

import android.content.Intent
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.PdfcfActivity
import com.jk.pdfconvert.activity.VipActivity
import com.jk.pdfconvert.base.ShareBaseActivity
import com.jk.pdfconvert.utils.Uri2PathUtil
import com.jk.pdfconvert.view.TsDialog
import com.ixneren.utils.QxqUtils

import java.io.File

class PdfToCFActivity : ShareBaseActivity() {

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
        // A null URI, an empty resolved path or a path with no file behind it each end in exit
        // before any view is filled.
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
            setTitle("PDF拆分")
            findViewById<TextView>(R.id.name).text = file.name
            // lastModified is in milliseconds, so dividing by 1000 gives the seconds value handed
            // to longToTime.
            findViewById<TextView>(R.id.des).text =
                "${QxqUtils.longToTime(file.lastModified() / 1000, "yyyy-MM-dd HH:mm")} ${getFileSize(
                    file
                )}"

            // Runs immediately so a shared file goes straight on; the row listener below lets the
            // user try again, for example after dismissing the VIP dialog.
            go(file, "pdfsplit", path, "PDF拆分")
            findViewById<ConstraintLayout>(R.id.itemLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        go(file, "pdfsplit", path, "PDF拆分")
                    }
                })
        } else {
            exit()
        }
    }

    private fun go(file: File, type: String, path: String, titleName: String) {
        // 20 * 1024 * 1024 is 20,971,520 bytes, and the check is strictly greater, so a file of
        // exactly that size still passes.
        if (!MyApplication.isVip && file.length() > 20 * 1024 * 1024) {
            //非VIP选择文件，不能大于20M
            val sp =
                SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
            // The newline sits at index 12, so the range 13 to 31 covers the 18 characters of the
            // second line and tints only that line.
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
            if (TextUtils.equals(type, "pdfsplit")) {
                // This branch is taken whenever type is "pdfsplit", which is the only value this
                // class passes to go.
                var intent = Intent(mContext, PdfcfActivity::class.java)
                intent.putExtra("filePath", path)
                startActivity(intent)
                // finish is delayed by 1000 ms on a Handler bound to the calling thread's looper
                // rather than called right after startActivity.
                Handler().postDelayed(Runnable {
                    finish()
                }, 1000)
            } else
                startConvertActivity(type, titleName, path)
        }
    }

    /**
     * Integer division rounds down: 1,500,000 bytes gives k = 1464, then m = 1 and "1MB"; under
     * 1024 bytes shows "0KB", and 1 GiB or more returns an empty string.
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
        // Back is consumed and routed through exit; every other key returns false without reaching
        // the superclass handler.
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
