/*
 * Shows a centered, cancelable notice dialog whose only button shows a countdown label and closes
 * the dialog. The constructor inflates the layout, writes the first label and starts a ten-second
 * CountDownTimer. Each tick rewrites the button text through setMessage, which colors the number,
 * and the timer's finish dismisses the dialog. However the dialog closes, the dismiss listener
 * cancels the timer so later ticks stop touching the view.
 */
package com.jk.pdfconvert.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

/**
 * 对话框
 */
class TsBigFileDialog : Dialog {
    /**
     * Null until djs runs; it is kept so timerCancel can stop the countdown.
     */
    private var progressTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    constructor(context: Context) : super(context, R.style.MyDialog) {
        setContentView(R.layout.dialog_ts_bigfile)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window!!.attributes.width = QxqUtils.getWidth(context) * 4 / 5
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes.gravity = Gravity.CENTER

        setMessage("我知道了(10S)")
        djs()

        findViewById<TextView>(R.id.btn).setOnClickListener {
            dismiss()
        }

        // Setting another dismiss listener later would replace this one and leave the timer
        // running.
        setOnDismissListener {
            timerCancel()
        }
    }

    /**
     * 倒计时10S
     */
    private fun djs() {
        progressTimer = object : CountDownTimer(10000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 9400 ms remaining shows 9S.
                setMessage("我知道了(" + millisUntilFinished / 1000 + "S)")
            }

            override fun onFinish() {
                // Any exception thrown by dismiss at the end of the countdown is swallowed.
                try {
                    dismiss()
                } catch (e: Exception) {

                }
            }
        }.apply { start() }
    }

    private fun setMessage(contentText: String?) {
        val builder = SpannableStringBuilder(contentText)
        // The span runs from index 5 to before the closing parenthesis, e.g. "我知道了(10S)" has
        // length 9, so indexes 5..8 color "10S"; contentText must be non-null and at least 6
        // characters long, or this call throws.
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)),
            5,
            contentText!!.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val textView: TextView = findViewById(R.id.btn)
        textView.text = builder
    }

    fun timerCancel() {
        progressTimer?.cancel()
    }
}
