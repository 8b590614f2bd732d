package com.jk.pdfconvert.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

/**
 * Shows a small drop-down of three fixed sort choices defined in the inflated layout. Each choice
 * dismisses the popup and reports its code (1 for time, 2 for size, 3 for file name) to the
 * callback set through setSortCallBack. If no callback has been set, a tap only closes the popup.
 * Callers open the menu under an anchor with show.
 */
class FileListSortPopupWindow(context: Context) : PopupWindow() {
    private var mContext: Context? = null
    private var callBack: PopupWindowSortCallBack? = null

    fun setSortCallBack(callBack:PopupWindowSortCallBack){
        this.callBack = callBack;
    }

    init {
        this.mContext = context;
        var view = LayoutInflater.from(context).inflate(R.layout.popupwindow_filelist_sort,null);
        contentView = view;
        // The window is one third of the QxqUtils width (1080 gives 360), and its height wraps the
        // three rows.
        width = QxqUtils.getWidth(context)/3
        height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable together with outside-touchable lets outside taps and the back key dismiss the
        // popup.
        isFocusable =  true
        isOutsideTouchable = true
        val timeSort = view.findViewById<TextView>(R.id.timeSort)
        val sizeSort = view.findViewById<TextView>(R.id.sizeSort)
        val filenameSort = view.findViewById<TextView>(R.id.filenameSort)
        timeSort.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                // The safe call means a missing callback is skipped rather than failing.
                callBack?.sort(1)
            }
        })
        sizeSort.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callBack?.sort(2)
            }
        })
        filenameSort.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callBack?.sort(3)
            }
        })

    }

    interface PopupWindowSortCallBack{
        //type 1.按时间排序 2.按大小排序 3.按文件名排序
        fun sort(type:Int)
    }

    fun show(anchor:View){
        showAsDropDown(anchor)
    }
}
