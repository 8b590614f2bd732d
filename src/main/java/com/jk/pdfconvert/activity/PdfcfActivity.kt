/*
 * Lets the user pick pages of one PDF, shown in a three-column grid, and passes the chosen page
 * numbers on to the split conversion. The file path comes from the launching intent. A background
 * task opens the file with Pdfium and fills pdfPageBitmapList with one empty placeholder per page,
 * then hands the Pdfium core and document to the adapter. Selected pages are kept in the shared
 * chooseList as zero-based index strings; the select-all button changes them and pdfCF reads them
 * and turns them into one-based numbers. Events can also open the VIP dialog, refresh the split
 * button or close the screen.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.ParcelFileDescriptor
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.PdfcfAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.view.NewItemTouchHelper2
import com.jk.pdfconvert.view.PdfMergeSpacesItemDecoration
import com.jk.pdfconvert.view.TsDialog
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import java.io.File

class PdfcfActivity : BaseActivity() {

    private lateinit var adapter: PdfcfAdapter
    private var pdfDocument: PdfDocument? = null
    private var pdfiumCore: PdfiumCore? = null
    /**
     * One empty string per page, so its size is the page count; its order is the grid order, which
     * dragging can change.
     */
    private var pdfPageBitmapList: MutableList<String> = ArrayList()
    private var filePath: String = ""
    private var fileName: String = ""

    companion object {
        /**
         * Zero-based page indices of the selected pages, stored as strings; kept in the companion
         * so it outlives the instance, and emptied on each initData.
         */
        @JvmField
        val chooseList: MutableList<String> = ArrayList()
    }

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_pdfcf
    }

    override fun initData() {
        chooseList.clear()
        filePath = intent.getStringExtra("filePath")
    }

    override fun initLayout() {
        EventBusUtils.register(this)
        setTcView()
        setTitle("PDF拆分")
        setBackBtn()
        // One button toggles select-all and select-none, and its label is the only record of which
        // state it is in.
        setRightBtn("全选", View.OnClickListener {
            // The selection is cleared only by the branches that replace it. A non-VIP tap on
            // "全选" only shows the VIP dialog and keeps the pages already selected.
            if (findViewById<TextView>(R.id.rightBtn).text == "全选") {
                if (!MyApplication.isVip) {
                    setNotVIPDialog()
                } else {
                    chooseList.clear()
                    findViewById<TextView>(R.id.rightBtn).text = "全不选"
                    if (chooseList.size != pdfPageBitmapList.size) {
                        // For a 3-page file this stores "0", "1" and "2".
                        for (i in pdfPageBitmapList.indices) {
                            chooseList.add(i.toString())
                        }
                    }
                }
            } else {
                chooseList.clear()
                findViewById<TextView>(R.id.rightBtn).text = "全选"
            }
            // Every branch ends here, so the split button and the grid always reflect the new
            // selection.
            setHbBtnState()
            adapter.notifyDataSetChanged()
        })
        initRecyclerview()
        getData()
    }

    override fun onClick(v: View) {

    }

    override fun initListener() {
        findViewById<Button>(R.id.hbBtn).setOnClickListener {
            pdfCF()
        }
    }

    private fun initRecyclerview() {
        adapter = PdfcfAdapter(this)
        adapter.setIsLoadMore(false)
        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(PdfMergeSpacesItemDecoration(QxqUtils.dip2px(mContext,10f)))
        // Dragging reorders pages through NewItemTouchHelper2, which reports the reordered list;
        // the field is replaced with it so that select-all and the adapter use the new order.
        var callback = NewItemTouchHelper2(this, adapter,pdfPageBitmapList)
        callback.setDataCallBack(object : NewItemTouchHelper2.DataCallBack {

            override fun setData(data: List<String>) {
                pdfPageBitmapList = data as MutableList<String>
                adapter.update(pdfPageBitmapList)
            }

        })
        var itemTouchHelper= ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    private fun getData() {
        showLoadingDialog(this,"解析PDF...")
        // Cleared before the task appends placeholders, so a second call does not double the page
        // count.
        pdfPageBitmapList.clear()
        GetData().execute()
    }

    /**
     * Opening the file and counting pages run off the main thread; the result is applied in
     * onPostExecute on the main thread.
     */
    inner class GetData : AsyncTask<Void?, Void?, Void?>() {
        private var failed = false

        override fun doInBackground(vararg voids: Void?): Void? {
            try {
                val pdfFile = File(filePath)
                fileName = pdfFile.name
                val pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
                pdfiumCore = PdfiumCore(this@PdfcfActivity)
                pdfDocument = pdfiumCore!!.newDocument(pfd)
                val pageCount = pdfiumCore!!.getPageCount(pdfDocument)
                for (i in 0 until pageCount) {
                    pdfPageBitmapList.add("")
                }
            } catch (e: Exception) {
                // A missing, unreadable or broken file is reported by onPostExecute.
                failed = true
            }
            return null
        }

        /**
         * The adapter is updated only when opening succeeded, so the core and document it receives
         * are both set.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            dismissLoadingDialog()
            if (failed) {
                QxqToastUtil.showLongToast("PDF解析失败!")
                return
            }
            adapter.update(pdfPageBitmapList,fileName,pdfiumCore,pdfDocument)
        }
    }

    private fun pdfCF(){
        if(chooseList.size==0){
            QxqToastUtil.showLongToast("请选择需要拆分的页码!")
            return
        }
        // Builds one-based numbers in selection order: a chooseList of "0" and "2" gives "1,3".
        var pageIndex=""
        for(i in 0 until chooseList.size){
            var j=chooseList[i].toInt()+1
            pageIndex+=j.toString()
            if(i<chooseList.size-1){
                pageIndex+=","
            }
        }
        // Non-VIP users split only the first selected page, so the same list gives "1".
        if(!MyApplication.isVip){
            var j=chooseList[0].toInt()+1
            pageIndex=j.toString()
        }
        startConvertActivity("pdfsplit", "PDF拆分",filePath, pageIndex)
    }

    private fun setHbBtnState() {
        // With nothing selected the split button is disabled and given the grey style; otherwise
        // it is enabled with the main colour.
        if (chooseList.size == 0) {
            findViewById<Button>(R.id.hbBtn).setBackgroundResource(R.drawable.hbenabledfalse_10dp_yuanjiao_sty)
            findViewById<Button>(R.id.hbBtn).isEnabled = false
        } else {
            findViewById<Button>(R.id.hbBtn).setBackgroundResource(R.drawable.maincolor_10dp_yuanjiao_sty)
            findViewById<Button>(R.id.hbBtn).isEnabled = true
        }
    }

    private fun setNotVIPDialog(){
        var s="开通VIP可拆分多页\n非VIP用户仅能拆分一页"
        var ssb=SpannableString(s)
        // The first line plus the newline take indices 0 to 10, so the span from 11 to 23 colours
        // the whole second line.
        ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black9)),11, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        TsDialog(this).setMessage(ssb).setBtn2Text("开通VIP")
            .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            .setBtn1Text("取消").setCallBack(object : TsDialog.TsDialogCallBack {
                // Opens VipActivity and asks for a result under request code 2004.
                override fun btn2() {
                    startActivityForResult(
                        Intent(
                            mContext,
                            VipActivity::class.java
                        ), 2004
                    )
                }

                override fun btn1() {
                }
            }).show()
    }

    /**
     * Only these three codes get handling here; any other code goes only to the base class.
     */
    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        when (event!!.code) {
            EventbusCode.PDFCF_NOTVIP_DIALOG -> {
                setNotVIPDialog()
            }

            EventbusCode.ALL_CHOOSE_BTN -> {
                setHbBtnState()
            }

            EventbusCode.FINISH_ACTIVITY -> {
                finish()
                // Passing 0 for both arguments closes the screen with no transition animation.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The document is released with the screen, after any page still being drawn from it.
        pdfiumCore?.let { core -> synchronized(core) { pdfDocument?.let { core.closeDocument(it) } } }
    }
}
