/*
 * Renames a file in its own folder. show(path) prefills the field with the base name and remembers
 * the path. OK then renames the file to the typed name, keeping the old extension. The result goes
 * to RenameDialogCallBack as the new File or as an error text. setCallBack must be called before
 * OK, since callBack is lateinit.
 */
package com.jk.pdfconvert.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils
import java.io.File

class RenameDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    private var mContext = context
    private var filePath = ""
    private var mOldFileName = ""

    init {
        setContentView(R.layout.dialog_rename)
        this.setCancelable(true)
        // Taps outside do not close the dialog, but Back still cancels it.
        this.setCanceledOnTouchOutside(false)
        val wlp = window!!.attributes
        // Sets the width to 27/36 of QxqUtils.getWidth, so a value of 1080 gives 810.
        wlp.width = QxqUtils.getWidth(mContext) * 27 / 36
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.CENTER

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            dismiss()
            val name = findViewById<EditText>(R.id.nameEdit).text.toString()
            // An empty field only closes the dialog and fires no callback. The dialog closes
            // before the rename runs.
            if (name.isNotEmpty()) {
                rename(filePath, name)
            }
        }
    }

    fun show(path: String) {
        // A call while the dialog is visible is ignored, so filePath does not change under an open
        // dialog.
        if (this.isShowing) return
        else {
            // Prefills the name without its last extension: "report.v2.pdf" gives "report.v2"; a
            // name with no dot gives an empty field.
            val name = File(path).name
            val names = name.split(".")
            var baseName = StringBuilder()
            for (i in 0 until names.size - 1) {
                if (i > 0) baseName.append(".")
                baseName.append(names[i])
            }
            findViewById<EditText>(R.id.nameEdit).setText(baseName.toString())
            this.filePath = path
            show()
        }
    }

    private lateinit var callBack: RenameDialogCallBack

    fun setCallBack(callBack: RenameDialogCallBack): RenameDialog {
        this.callBack = callBack
        return this
    }

    private fun rename(oldpath: String, newname: String) {
        val file = File(oldpath)
        val names = file.name.split(".")
        // Keeps the old last extension in the same folder: "report.pdf" renamed "draft" becomes
        // "draft.pdf". A name with no dot has no extension to keep.
        val newFile = File(file.parentFile.absolutePath + "/" + newname + (if (names.size > 1) "." + names[names.size - 1] else ""))
        // The checks run in order: a missing source fails first, then an existing target name,
        // then a false return from renameTo. Only a successful rename calls onSuccess, with the
        // new File.
        if (!file.exists()) {
            callBack.onFail("重命名失败，文件夹不存在！")
            return
        }
        if (newFile.exists()) {
            callBack.onFail("重命名失败，文件夹中已存在同名文件！")
        } else {
            //通过文件的renameTo(newFile)方法来重命名
            if (file.renameTo(newFile)) {
                callBack.onSuccess(newFile)
            } else {
                callBack.onFail("重命名失败")
            }
        }
    }

    interface RenameDialogCallBack {
        fun onSuccess(newFile: File)
        fun onFail(error: String)
    }
}
