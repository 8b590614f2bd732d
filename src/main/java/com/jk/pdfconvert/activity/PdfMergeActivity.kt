/*
 * Shows the PDF files picked for merging in a three-column grid, lets the user reorder them by
 * dragging, select and delete some, then start a merge. pdfList is the single source for the grid
 * and always keeps a placeholder entry with id "0", which the merge and select-all steps skip.
 * Selected ids live in the shared chooseFileList, which the select-all and delete handlers read
 * and clear. initData must run before initLayout so the placeholder exists when the adapter first
 * binds. New files arrive through onActivityResult, and the merge button is enabled only once a
 * real file is in the list.
 */
package com.jk.pdfconvert.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.PdfMergeAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.bean.FileAdapterBean
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.view.NewItemTouchHelper
import com.jk.pdfconvert.view.PdfMergeSpacesItemDecoration
import com.ixneren.utils.QxqUtils
import com.ixneren.utils.TextImage
import java.io.File

class PdfMergeActivity : BaseActivity() {

    companion object {
        @JvmField
        val chooseFileList: ArrayList<String> = ArrayList()
    }

    override fun onClick(v: View?) {

    }

    private lateinit var adapter: PdfMergeAdapter
    private var pdfList: ArrayList<FileAdapterBean> = ArrayList()
    private var isChooseAll = false

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_pdf_merge
    }

    override fun initData() {
        // The placeholder entry with id "0" and an empty File; because it is the only entry at
        // start, pdfList.size == 1 means no real file has been added.
        pdfList.add(FileAdapterBean("0", File("")))
        chooseFileList.clear()
    }

    override fun initLayout() {
        EventBusUtils.register(this)

        setTcView()
        setTitle("PDF合并")
        setBackBtn()

        // Toggles selection mode: a hidden btnLayout means selection mode is on, so the click
        // leaves it; otherwise it enters it and resets the select-all checkbox icon.
        setRightBtn("选择",object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (findViewById<LinearLayout>(R.id.btnLayout).visibility == View.GONE) {
                    findViewById<TextView>(R.id.rightBtn).text = "选择"
                    findViewById<LinearLayout>(R.id.btnLayout).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.chooseLayout).visibility = View.GONE

                    adapter.update(false)
                } else {
                    findViewById<TextView>(R.id.rightBtn).text = "取消"
                    findViewById<LinearLayout>(R.id.btnLayout).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.chooseLayout).visibility = View.VISIBLE

                    QxqUtils.setTextImage(mContext, R.mipmap.image_checkbox, findViewById(R.id.allChooseBtn), TextImage.LEFT)
                    adapter.update(true)
                }
            }
        });

        initRecyclerview()
    }

    private fun initRecyclerview() {
        adapter = PdfMergeAdapter(this)
        adapter.setIsLoadMore(false)
        // Three columns per row; the decoration spacing is 10dp converted to pixels for this
        // device.
        val manager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRecyclerView).setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(PdfMergeSpacesItemDecoration(QxqUtils.dip2px(mContext, 10F)))

        // Drag-to-reorder support; the reordered list is handed back through the callback
        val callback = NewItemTouchHelper(this, adapter, pdfList)
        callback.setDataCallBack(object : NewItemTouchHelper.DataCallBack {
            override fun setData(list: ArrayList<FileAdapterBean>) {
                // The drag helper hands back a list that replaces pdfList, so later handlers must
                // read the field rather than a cached reference.
                pdfList = list
                adapter.update(pdfList)
            }
        })
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))

        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        // First bind runs with selection mode off.
        adapter.update(false, pdfList)
    }

    private fun setHbBtnState() {
        // Only the placeholder is left, so there is nothing to merge and the button is greyed out
        // and disabled.
        if (pdfList.size == 1) {
            findViewById<Button>(R.id.hbBtn).setBackgroundResource(R.drawable.hbenabledfalse_30dp_yuanjiao_sty)
            findViewById<Button>(R.id.hbBtn).setEnabled(false)
        } else {
            findViewById<Button>(R.id.hbBtn).setBackgroundResource(R.drawable.maincolor_30dp_yuanjiao_sty)
            findViewById<Button>(R.id.hbBtn).setEnabled(true)
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.hbBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds one string of absolute paths in list order, with ";" between entries,
                // skipping the placeholder; the order set by dragging is the order passed on.
                var filePaths = StringBuilder()

                for (i in pdfList.indices) {
                    if (TextUtils.equals(pdfList[i].id, "0")) {

                    } else {
                        // Only entries added through onActivityResult reach here, and those always
                        // carry a File.
                        filePaths.append(pdfList[i].file!!.absolutePath)

                        if (i < pdfList.size - 1) {
                            filePaths.append(";")
                        }
                    }
                }

                startConvertActivity("pdfmerge", "PDF合并", filePaths.toString())
            }
        })

        findViewById<TextView>(R.id.allChooseBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared first in both branches, so turning select-all off leaves nothing
                // selected, and turning it on rebuilds the set without duplicates.
                chooseFileList.clear()

                if (!isChooseAll) {
                    isChooseAll = true
                    QxqUtils.setTextImage(mContext, R.mipmap.image_checkbox_pressed, findViewById(R.id.allChooseBtn), TextImage.LEFT)

                    for (data in pdfList) {
                        if (TextUtils.equals(data.id, "0")) {

                        } else {
                            chooseFileList.add(data.id)
                        }
                    }
                } else {
                    isChooseAll = false
                    QxqUtils.setTextImage(mContext, R.mipmap.image_checkbox, findViewById(R.id.allChooseBtn), TextImage.LEFT)
                }
                // Rebinds in selection mode so the checkboxes reflect the new chooseFileList.
                adapter.update(true, pdfList)
            }
        })

        findViewById<TextView>(R.id.deleteBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each selected id is checked against every entry; ids are unique, so each
                // selection removes at most one entry, and the placeholder is never selected, so
                // it survives.
                for (id in chooseFileList) {
                    val itor = pdfList.iterator()
                    while (itor.hasNext()) {
                        val data = itor.next()

                        if (TextUtils.equals(data.id, id)) {
                            itor.remove()
                        }
                    }
                }

                // The selection and the select-all flag are cleared after deleting, so removed ids
                // do not carry over into the next selection.
                chooseFileList.clear()
                isChooseAll = false
                // Rebinds with selection mode off and restores the non-selection layout, matching
                // the first branch of the right-button toggle.
                adapter.update(false, pdfList)

                findViewById<TextView>(R.id.rightBtn).text = "选择"
                findViewById<LinearLayout>(R.id.btnLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.chooseLayout).visibility = View.GONE

                // The list may now hold only the placeholder again, so the merge button state is
                // rechecked.
                setHbBtnState()
            }
        })
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)

        // Events are assumed non-null here; any code other than the two below is ignored after the
        // base class handles it.
        when (event!!.code) {
            EventbusCode.ALL_CHOOSE_BTN -> {
                // The event data must be a Boolean, otherwise the cast throws; this keeps the flag
                // and checkbox icon in step when the selection changes elsewhere.
                isChooseAll = event.data as Boolean

                if (isChooseAll) {
                    QxqUtils.setTextImage(mContext, R.mipmap.image_checkbox_pressed, findViewById(R.id.allChooseBtn), TextImage.LEFT)
                } else {
                    QxqUtils.setTextImage(mContext, R.mipmap.image_checkbox, findViewById(R.id.allChooseBtn), TextImage.LEFT)
                }
            }

            EventbusCode.FINISH_ACTIVITY -> {
                finish()
                // Passing 0 for both animations closes the screen without a transition.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on request 2001 with an OK result carrying a "filePath" extra; a path that
        // does not exist on disk is dropped silently.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("filePath")
            val file = File(path)
            if (file.exists()) {
                // New files go in at index 0, so the placeholder stays last. The id is one more than
                // the largest id in the list, so no two entries share one after a delete.
                pdfList.add(0, FileAdapterBean((pdfList.maxOf { it.id.toInt() } + 1).toString(), file))
                adapter.update(pdfList)

                setHbBtnState()
            }
        }
    }
}
