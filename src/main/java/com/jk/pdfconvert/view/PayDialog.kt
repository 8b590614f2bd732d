/*
 * Shows a bottom dialog where the user picks one of two rows and confirms. The pick is kept in
 * type and passed to PayDialogCallBack.pay after the dialog closes.
 */
package com.jk.pdfconvert.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jk.pdfconvert.R

class PayDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    /**
     * Starts at 1, the aliLayout value, so confirming without tapping a row reports 1.
     */
    private var type = 1

    init {
        setContentView(R.layout.dialog_pay)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        // Makes the dialog full width and content height, pinned to the bottom and animated by
        // DialogBottomAnimStyle.
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.BOTTOM
        window!!.setWindowAnimations(R.style.DialogBottomAnimStyle)

        val aliLayout = findViewById<RelativeLayout>(R.id.aliLayout)
        aliLayout.setOnClickListener {
            type = 1
            // Each tap swaps the two icons so that only the picked row shows the chosen image.
            findViewById<ImageView>(R.id.aliImage).setImageResource(R.mipmap.icon_pay_choose)
            findViewById<ImageView>(R.id.wxImage).setImageResource(R.mipmap.icon_pay_choose_default)
        }

        val wxLayout = findViewById<RelativeLayout>(R.id.wxLayout)
        wxLayout.setOnClickListener {
            type = 0
            findViewById<ImageView>(R.id.wxImage).setImageResource(R.mipmap.icon_pay_choose)
            findViewById<ImageView>(R.id.aliImage).setImageResource(R.mipmap.icon_pay_choose_default)
        }

        findViewById<TextView>(R.id.payBtn).setOnClickListener {
            // setCallBack must run before this tap, because callBack is lateinit. The dialog
            // closes first, then pay receives 1 or 0.
            dismiss()
            callBack.pay(type)
        }
    }

    private lateinit var callBack: PayDialogCallBack

    fun setCallBack(callBack: PayDialogCallBack): PayDialog {
        this.callBack = callBack
        return this
    }

    interface PayDialogCallBack {
        fun pay(type: Int)
    }
}
