/*
 * Builds the privacy-agreement dialog: the agreement text gets the app name filled in, and its two
 * bracketed document titles are turned into colored, clickable spans. Tapping a title starts
 * XYActivity with a type extra (1 for 《用户协议》, 2 for 《隐私政策》). The ok and cancel buttons dismiss the
 * dialog and then report to the callback, so setCallBack must be called before either button is
 * tapped.
 */
package com.jk.pdfconvert.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.XYActivity
import com.ixneren.utils.QxqUtils

/**
 * 隐私协议对话框
 */
class YSXYDialog : Dialog {
    /**
     * Lateinit: tapping a button before setCallBack throws UninitializedPropertyAccessException.
     */
    private lateinit var callBack: YSXYDialogCallBack

    constructor(context: Context) : super(context, R.style.MyDialog) {
        setContentView(R.layout.dialog_ysxy)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // 25/36 of the width, e.g. 1080 gives 750.
        window!!.attributes.width = QxqUtils.getWidth(context) * 25 / 36
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes.gravity = Gravity.CENTER
        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dismiss()
            callBack.cancel()
        }
        findViewById<Button>(R.id.okBtn).setOnClickListener {
            dismiss()
            callBack.ok()
        }

        // The placeholder is replaced before the titles are looked up, so the indexes below point
        // into the final text.
        val string = context.getString(R.string.ysxyDialogText)
            .replace("{app_name}", context.getString(R.string.app_name))

        val stringBuilder = SpannableStringBuilder(string)

        // If the title is missing, indexOf returns -1 and setSpan throws.
        val yszcIndex = string.indexOf("《隐私政策》")
        val yszcClick = MyClickSpan(2)
        // 6 is the length of the bracketed title, brackets included, so the span covers exactly
        // 《隐私政策》.
        stringBuilder.setSpan(yszcClick, yszcIndex, yszcIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccent
                )
            ), yszcIndex, yszcIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val yhxyIndex = string.indexOf("《用户协议》")
        val yhxyClick = MyClickSpan(1)
        stringBuilder.setSpan(yhxyClick, yhxyIndex, yhxyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccent
                )
            ), yhxyIndex, yhxyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.content).text = stringBuilder
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.content).movementMethod = LinkMovementMethod.getInstance()
    }

    fun setCallBack(callBack: YSXYDialogCallBack): YSXYDialog {
        this.callBack = callBack
        return this
    }

    interface YSXYDialogCallBack {
        fun ok()
        fun cancel()
    }

    /**
     * An inner class, so onClick can use the dialog's context to start the activity; the initial
     * value 1 is always overwritten in init.
     */
    inner class MyClickSpan(type: Int) : ClickableSpan() {
        private var mType = 1

        init {
            mType = type
        }

        override fun onClick(widget: View) {
            val intent = Intent(context, XYActivity::class.java)
            intent.putExtra("type", mType)
            context.startActivity(intent)
        }
    }
}
