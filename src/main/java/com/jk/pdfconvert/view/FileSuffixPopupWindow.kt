/*
 * Builds a drop-down filter of file extensions as white text rows in listLayout, one row per entry
 * of the paired labels and suffixes lists. A tap dismisses the popup and then passes the row's
 * label and suffix to the callback from setSortCallBack, which must be set before any row is
 * tapped. Unlike the type filter, this popup wraps its height and has no scroll indicator. It is
 * shown under an anchor view.
 */
package com.jk.pdfconvert.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

class FileSuffixPopupWindow(context: Context) : PopupWindow() {
    private var mContext: Context? = null
    private var callBack: PopupWindowShaiXuanCallBack? = null

    fun setSortCallBack(callBack:PopupWindowShaiXuanCallBack){
        this.callBack = callBack;
    }

    init {
        this.mContext = context;
        var view = LayoutInflater.from(context).inflate(R.layout.popupwindow_filesuffix,null);
        contentView = view;
        // Width is the QxqUtils width divided by 2.8 and truncated, so 1080 gives 385. The height
        // wraps all ten rows.
        width = (QxqUtils.getWidth(context)/2.8).toInt()
        height= ViewGroup.LayoutParams.WRAP_CONTENT;
        isFocusable =  true
        isOutsideTouchable = true
        val listLayout = view.findViewById<LinearLayout>(R.id.listLayout)
        val labels = arrayListOf<String>("文件类型",".pdf",".doc",".docx",".ppt",".pptx",".xls",".xlsx",".zip",".txt")
        // Indexed together with labels by position. Both lists must keep the same length and order.
        val suffixes = arrayListOf<String>("",".pdf",".doc",".docx",".ppt",".pptx",".xls",".xlsx",".zip",".txt")
        // The 7dp padding is converted to pixels once and used on all four sides of every row.
        val padding = QxqUtils.dip2px(context,7f)
        for(i in labels.indices){
            val textView = TextView(context)
            textView.setPadding(padding,padding,padding,padding)
            textView.text = labels.get(i)
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(14F)
            // Each listener captures its own i, so the label and suffix sent come from the same
            // position as the tapped row.
            textView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                    callBack!!.shaixuan(labels.get(i),suffixes.get(i))
                }
            })
            listLayout.addView(textView)
        }

    }

    interface PopupWindowShaiXuanCallBack{
        fun shaixuan(name:String,type:String)
    }

    fun show(anchor:View){
        showAsDropDown(anchor)
    }
}
