/*
 * Builds a drop-down filter menu of conversion kinds by adding one white TextView row per entry of
 * the paired labels and types lists into listLayout. Tapping a row dismisses the popup and passes
 * that row's label and type to the callback given to setSortCallBack, so that callback has to be
 * set before any tap. On API 23 and up, a scroll listener hides the daosanjiao view once the list
 * reaches its end. Callers open the menu under an anchor view with show.
 */
package com.jk.pdfconvert.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import com.jk.pdfconvert.R
import com.ixneren.utils.QxqUtils

class AllTypePopupWindow(context: Context) : PopupWindow() {
    private var mContext: Context? = null
    private var callBack: PopupWindowShaiXuanCallBack? = null

    fun setSortCallBack(callBack:PopupWindowShaiXuanCallBack){
        this.callBack = callBack;
    }

    init {
        this.mContext = context;
        var view = LayoutInflater.from(context).inflate(R.layout.popupwindow_alltype,null);
        contentView = view;
        // Width is the QxqUtils width divided by 2.8 and truncated, so 1080 gives 385. Height is
        // half the QxqUtils height, so 1920 gives 960, and longer lists scroll inside scrollView.
        width = (QxqUtils.getWidth(context)/2.8).toInt()
        height= QxqUtils.getHeight(context)/2;
        // Focusable together with outside-touchable lets a tap outside the popup, or the back key,
        // dismiss it.
        isFocusable =  true
        isOutsideTouchable = true
        val listLayout = view.findViewById<LinearLayout>(R.id.listLayout)
        val scrollView = view.findViewById<ScrollView>(R.id.scrollView)
        val daosanjiao = view.findViewById<FrameLayout>(R.id.daosanjiao)
        val labels = arrayListOf<String>(
            "所有类型",
            "PDF转Word",
            "PDF转PPT",
            "PDF转Excel",
            "PDF转图片",
            "PDF转Html",
            "PDF转TXT",
            "Word转PDF",
            "PPT转PDF",
            "Excel转PDF",
            "图片转PDF",
            "PDF合并",
            "PDF压缩",
            "PDF拆分",
            "PDF页面提取"
        )
        // Parallel to labels: row i shows labels[i] and reports types[i]. Keep both lists the same
        // length, since the loop runs over labels.indices and reads types[i].
        val types = arrayListOf<String>(
            "",
            "file2word",
            "file2ppt",
            "file2excel",
            "file2img",
            "file2html",
            "file2txt",
            "word2pdf",
            "ppt2pdf",
            "excel2pdf",
            "img2pdf",
            "pdfmerge",
            "pdfcompress",
            "pdfsplit",
            "pdfgetimg"
        )
        val padding = QxqUtils.dip2px(context,7f)
        for(i in labels.indices){
            val textView = TextView(context)
            textView.setPadding(padding,padding,padding,padding)
            textView.text = labels.get(i)
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(14F)
            // The listener captures i, so each row reports its own pair. dismiss runs before the
            // callback, so the menu is already closed while the caller reacts.
            textView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                    callBack!!.shaixuan(labels.get(i),types.get(i))
                }
            })
            listLayout.addView(textView)
        }
        // View.setOnScrollChangeListener exists only from API 23 (M), which is why the version is
        // checked.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            scrollView.setOnScrollChangeListener(object :View.OnScrollChangeListener{
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The end is reached when the content height fits within scrollY plus the
                    // visible height. With a 1200px list in a 960px view, scrollY 240 gives 1200
                    // <= 1200 and hides the indicator, while scrollY 100 shows it again.
                    // Visibility is only written when it changes.
                    if(listLayout.measuredHeight<=scrollView.scrollY+scrollView.height){
                        if(daosanjiao.visibility==View.VISIBLE){
                            daosanjiao.visibility = View.GONE
                        }
                    }else {
                        if(daosanjiao.visibility==View.GONE){
                            daosanjiao.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }else{
            // Without scroll callbacks the indicator could never be updated, so it stays hidden.
            daosanjiao.visibility = View.GONE
        }

    }

    interface PopupWindowShaiXuanCallBack{
        fun shaixuan(name:String,type:String)
    }

    fun show(anchor:View){
        showAsDropDown(anchor)
    }
}
