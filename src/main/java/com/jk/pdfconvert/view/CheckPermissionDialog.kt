/*
 * Shows a centered dialog with one button that closes the dialog and then calls next() on the
 * callback passed to setCallBack. Because callBack is lateinit, setCallBack has to run before the
 * button is tapped. Because setCallBack returns the dialog, it can be chained before show().
 */
package com.jk.pdfconvert.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

//检查完权限后提示弹窗
class CheckPermissionDialog(context: Context):Dialog(context,R.style.MyDialog) {
    private lateinit var callBack:CheckPermissionDialogCallBack
    init {
        setContentView(R.layout.dialog_check_permission)//设置布局
        setCancelable(true)  //是否可以被返回键
        // The back key closes the dialog without calling next(), but taps outside it do nothing.
        setCanceledOnTouchOutside(false) //是否可以点击空白取消弹窗

        // Multiplying before dividing keeps integer precision: a width of 1080 gives 27000/36 =
        // 750.
        window!!.attributes!!.width = QxqUtils.getWidth(context) *25/36
        window!!.attributes!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes!!.gravity = Gravity.CENTER

        val nextBtn = findViewById<Button>(R.id.nextBtn)
        nextBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callBack.next()
            }
        })
    }

    fun setCallBack(callBack:CheckPermissionDialogCallBack):CheckPermissionDialog{
        this.callBack = callBack
        return this
    }


    interface CheckPermissionDialogCallBack{
        fun next()
    }
}
