/*
 * Shows a drop-down of four status rows anchored under a view. Picking a row closes the popup and
 * reports that row's label and a number code to the registered callback.
 */
package com.jk.pdfconvert.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

class TaskStatusPopupWindow(context: Context) : PopupWindow() {
    private var mContext = context

    private var callBack: PopupWindowTypeStatusCallBack? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_status, null)
        contentView = view

        // Sets the width to one third of QxqUtils.getWidth. Being focusable and outside-touchable
        // lets a tap outside dismiss the popup.
        width = QxqUtils.getWidth(context) / 3
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true

        val status0 = view.findViewById<TextView>(R.id.status0)
        val status1 = view.findViewById<TextView>(R.id.status1)
        val status2 = view.findViewById<TextView>(R.id.status2)
        val status3 = view.findViewById<TextView>(R.id.status3)

        // The codes are: status0 sends -2, status1 sends 1, status2 sends 0 and status3 sends -1.
        // Before setSortCallBack is called, each row only closes the popup.
        status0.setOnClickListener { dismiss();callBack?.sort("转换状态",-2) }
        status1.setOnClickListener { dismiss();callBack?.sort("已完成",1) }
        status2.setOnClickListener { dismiss();callBack?.sort("转换中",0) }
        status3.setOnClickListener { dismiss();callBack?.sort("转换失败",-1) }
    }

    fun setSortCallBack(callBack: PopupWindowTypeStatusCallBack) {
        this.callBack = callBack
    }

    fun show(view: View) {
        showAsDropDown(view)
    }

    interface PopupWindowTypeStatusCallBack {
        fun sort(name: String, type: Int)
    }
}
