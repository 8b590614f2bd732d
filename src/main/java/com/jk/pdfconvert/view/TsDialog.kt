/*
 * Wraps a centered two-button prompt whose message, button labels and button colors are set
 * through chained setters that each return the dialog. Either button first dismisses the dialog
 * and then calls the matching callback method, so setCallBack must run before the user can tap a
 * button.
 */
package com.jk.pdfconvert.view

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

/**
 * 对话框
 */
class TsDialog : Dialog {
    /**
     * Lateinit: a button click before setCallBack throws UninitializedPropertyAccessException.
     */
    private lateinit var callBack: TsDialogCallBack

    constructor(context: Context) : super(context, R.style.MyDialog) {
        setContentView(R.layout.dialog_ts)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Four fifths of QxqUtils.getWidth, e.g. 1080 gives 864.
        window!!.attributes.width = QxqUtils.getWidth(context) * 4 / 5
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes.gravity = Gravity.CENTER

        findViewById<TextView>(R.id.btn1).setOnClickListener {
            dismiss()
            callBack.btn1()
        }

        findViewById<TextView>(R.id.btn2).setOnClickListener {
            dismiss()
            callBack.btn2()
        }
    }

    /**
     * These setters work right after construction because the constructor has already inflated the
     * layout that findViewById searches.
     */
    fun setMessage(text: SpannableString): TsDialog {
        findViewById<TextView>(R.id.message).text = text
        return this
    }

    fun setMessage(text: String): TsDialog {
        findViewById<TextView>(R.id.message).text = text
        return this
    }

    fun setBtn1Text(text: String): TsDialog {
        findViewById<TextView>(R.id.btn1).text = text
        return this
    }

    fun setBtn2Text(text: String): TsDialog {
        findViewById<TextView>(R.id.btn2).text = text
        return this
    }

    fun setBtn1TextColor(color: Int): TsDialog {
        findViewById<TextView>(R.id.btn1).setTextColor(color)
        return this
    }

    fun setBtn2TextColor(color: Int): TsDialog {
        findViewById<TextView>(R.id.btn2).setTextColor(color)
        return this
    }

    fun setCallBack(callBack: TsDialogCallBack): TsDialog {
        this.callBack = callBack
        return this
    }

    interface TsDialogCallBack {
        fun btn1()
        fun btn2()
    }
}
