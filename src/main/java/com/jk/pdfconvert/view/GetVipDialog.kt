/*
 * Shows a full-width bottom sheet offering either a free conversion or a VIP upgrade. The type
 * string chooses which limit text the free button shows. The close button only dismisses the
 * sheet. The VIP button opens VipActivity through the hosting Activity, and the free button calls
 * goConvert on the callback set with setCallBack.
 */
package com.jk.pdfconvert.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.VipActivity

/**
 * The Activity is required because startActivityForResult is called on it.
 */
class GetVipDialog(context: Activity,type:String):Dialog(context,R.style.MyDialog) {
    private lateinit var callBack:GetVipDialog.DialogCallBack
    init {
        setContentView(R.layout.dialog_getvip)//设置布局
        setCancelable(true)  //是否可以被返回键
        setCanceledOnTouchOutside(false) //是否可以点击空白取消弹窗

        // Matching the parent width with bottom gravity and the bottom animation style makes the
        // dialog slide in as a sheet.
        window!!.attributes!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes!!.gravity = Gravity.BOTTOM

        window!!.setWindowAnimations(R.style.DialogBottomAnimStyle);  //设置窗口弹出动画

        // "pdfmerge" and "pdfcompress" match type keys used by AllTypePopupWindow. Every other
        // type falls back to the per-page limit text.
        if(type.equals("pdfmerge")){
            var freeBtn = findViewById<TextView>(R.id.freeBtn)
            freeBtn.setText("免费转换3次(每次上限2个文档)")
        }else if(type.equals("pdfcompress")){
            var freeBtn = findViewById<TextView>(R.id.freeBtn)
            freeBtn.setText("免费转换3次(限制5M以内)")
        }else{
            var freeBtn = findViewById<TextView>(R.id.freeBtn)
            freeBtn.setText("免费转换3次(每次转换1页)")
        }

        val closeBtn = findViewById<ImageView>(R.id.closeBtn)
        closeBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        val vipBtn = findViewById<Button>(R.id.vipBtn)
        vipBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                // The result comes back to the hosting Activity's onActivityResult with request
                // code 2004.
                context.startActivityForResult(Intent(context, VipActivity::class.java),2004)
            }
        })
        val freeBtn = findViewById<TextView>(R.id.freeBtn)
        freeBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                // callBack is lateinit, so setCallBack must be called before the free button can
                // be tapped.
                callBack.goConvert()
            }
        })
    }

    fun setCallBack(callBack: GetVipDialog.DialogCallBack):GetVipDialog{
        this.callBack = callBack
        return this
    }


    interface DialogCallBack{
        fun goConvert()
    }
}
