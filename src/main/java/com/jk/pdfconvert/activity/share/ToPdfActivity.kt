/*
 * Handles a document shared into the app: it resolves the incoming URI to a local path, picks a
 * Word, PPT or Excel conversion by file extension, shows the file's name, date and size, and then
 * hands off to conversion. initLayout does the work and calls go at once, and again whenever the
 * item row is tapped. go puts files above 20 MiB behind a dialog offering the VIP screen for
 * non-VIP users, and otherwise starts the conversion screen. The system back key, the back button
 * and any failure to resolve the file all go through exit.
 */
package com.jk.pdfconvert.activity.share

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.VipActivity
import com.jk.pdfconvert.base.ShareBaseActivity
import com.jk.pdfconvert.utils.Uri2PathUtil
import com.jk.pdfconvert.view.TsDialog
import com.ixneren.utils.QxqUtils

import kotlinx.android.synthetic.main.activity_share_other2pdf.*

import java.io.File

class ToPdfActivity : ShareBaseActivity(){

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_share_other2pdf
    }

    override fun initData() {
        setTcView()
        setBackBtn { exit() }
    }

    override fun initLayout() {
        val data = intent.data
        if (data != null) {
            var type = ""
            var titleName = ""
            // An empty path means the URI could not be turned into a file, so the screen closes
            // instead of continuing.
            val filePath = Uri2PathUtil.getFileFromUri(this, data)
            if (filePath.isEmpty()){
                exit()
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                exit()
                return
            }
            when {
                // Matching is case-insensitive on the end of the path; any other extension leaves
                // type and titleName empty, and the row is still filled in and go is still called.
                filePath.toLowerCase().endsWith(".doc") ||
                filePath.toLowerCase().endsWith(".docx") -> {
                    type = "word2pdf";titleName = "Word转PDF"
                    image.setImageResource(R.mipmap.icon_word)
                }
                filePath.toLowerCase().endsWith(".ppt") ||
                filePath.toLowerCase().endsWith(".pptx") -> {
                    type = "ppt2pdf";titleName = "PPT转PDF"
                    image.setImageResource(R.mipmap.icon_ppt)
                }
                filePath.toLowerCase().endsWith(".xls") ||
                filePath.toLowerCase().endsWith(".xlsx") -> {
                    type = "excel2pdf";titleName = "Excel转PDF"
                    image.setImageResource(R.mipmap.icon_excel)
                }
                else -> {

                }
            }
            setTitle(titleName)
            name.text = file.name
            // The modification time is divided by 1000 so the formatter receives seconds, and the
            // size text from getFileSize follows after a space.
            des.text = "${QxqUtils.longToTime(file.lastModified() / 1000, "yyyy-MM-dd HH:mm")} ${getFileSize(file)}"
            // Conversion is attempted as soon as the screen opens; tapping the row repeats the
            // attempt with the same arguments.
            go(file,type,filePath,titleName)
            itemLayout.setOnClickListener {
                go(file,type,filePath,titleName)
            }

        } else {
            exit()
        }

    }

    private fun go(file:File,type:String,filePath:String,titleName:String){
        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes, and a file of exactly that length
        // still passes.
        if (!MyApplication.isVip && file.length() > 20 * 1024 * 1024){
            val string = SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
            // The first line is 12 characters plus a newline, so indices 13 to 31 cover the whole
            // 18-character second line, which is drawn in the lighter color.
            string.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black9)),
                    13, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            TsDialog(this)
                    .setMessage(string)
                    .setBtn2Text("开通VIP")
                    .setBtn2TextColor(ContextCompat.getColor(mContext,R.color.colorAccent))
                    .setBtn1Text("取消")
                    .setCallBack(object : TsDialog.TsDialogCallBack{
                        override fun btn2() {
                            startActivityForResult(Intent(mContext, VipActivity::class.java), 2004)
                        }

                        override fun btn1() {

                        }

                    }).show()
        }else{
            startConvertActivity(type, titleName, filePath)
        }
    }

    /**
     * Uses whole-number division: 5,000,000 bytes gives 4882 KB, which is not under 1024, so 4882
     * / 1024 = 4 and the result is "4MB". Files under 1 KB show "0KB", and 1 GB or more gives an
     * empty string.
     */
    private fun getFileSize(file: File): String{
        val fileSize = file.length()
        return if (fileSize / 1024 < 1024){
            "${fileSize / 1024}KB"
        }else if(fileSize / 1024 / 1024 < 1024){
            "${fileSize / 1024 / 1024}MB"
        }else{
            ""
        }
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and routed through exit, like the toolbar back button; every other key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return true
        }
        return false
    }


}
