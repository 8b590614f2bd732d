/*
 * Builds an ordered list of image files for conversion to PDF and hands their paths to the
 * conversion screen. Images come from two sources: a picker result (request 121) and photos found
 * in the app's temp directory after CamareActivity returns (request 2002). pdfList is the single
 * source of truth for the grid and always starts with a placeholder entry whose id is "0". A
 * selection mode, switched by the right title button, shows the select-all and delete controls. In
 * that mode, chooseFileList collects the ids of selected entries, and delete removes every
 * matching entry.
 */
package com.jk.pdfconvert.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.Image2pdfAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.bean.FileAdapterBean
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.view.NewItemTouchHelper
import com.jk.pdfconvert.view.PdfMergeSpacesItemDecoration
import com.ixneren.imageSlected.ImagineBean
import com.ixneren.utils.QxqUtils
import com.ixneren.utils.TextImage

import kotlinx.android.synthetic.main.activity_image2pdf.*

import java.io.File

/**
 * 图片转PDF
 */
class Image2pdfActivity : BaseActivity() {
    /**
     * Assigned in initRecyclerview, which initLayout calls, so the click handlers can use it only
     * after initLayout has run.
     */
    private lateinit var adapter: Image2pdfAdapter
    /**
     * Tracks the select-all checkbox. The local select-all button sets it, and ALL_CHOOSE_BTN
     * events do too; delete resets it.
     */
    private var isChooseAll = false
    /**
     * Nullable because getExternalFilesDir can return null, for example when external storage is
     * unavailable.
     */
    private var tempDir: File? = null
    /**
     * A var because the drag callback replaces it with the list it reorders. Ids are numeric
     * strings, and "0" marks the placeholder.
     */
    private var pdfList = arrayListOf<FileAdapterBean>()

    companion object {
        // Ids of the selected entries. It lives in the companion, exposed as a static field for
        // Java, so one list is shared by every instance; initData clears it on each start.
        @JvmField
        val chooseFileList = arrayListOf<String>()
    }

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_image2pdf
    }

    override fun initLayout() {
        // The same directory is scanned in the 2002 branch of onActivityResult, and it is passed
        // to QxqUtils.deleteDirectory here, before any capture.
        tempDir = getExternalFilesDir("camareTemp")
        QxqUtils.deleteDirectory(tempDir)
        EventBusUtils.register(this)
        setTcView()
        setTitle("图片转PDF")
        setBackBtn()
        // Toggles selection mode. The current visibility of btnLayout, not a separate flag,
        // decides which way it goes.
        setRightBtn("选择", object : View.OnClickListener {
            override fun onClick(v: View?) {
                // btnLayout is hidden only while selecting, so this branch leaves selection mode
                // and tells the adapter to drop its checkboxes.
                if (btnLayout.visibility == View.GONE) {
                    rightBtn.text = "选择"
                    btnLayout.visibility = View.VISIBLE
                    chooseLayout.visibility = View.GONE
                    adapter.update(false)
                } else {
                    rightBtn.text = "取消"
                    btnLayout.visibility = View.GONE
                    chooseLayout.visibility = View.VISIBLE
                    QxqUtils.setTextImage(
                        mContext,
                        R.mipmap.image_checkbox,
                        allChooseBtn,
                        TextImage.LEFT
                    )
                    adapter.update(true)
                }
            }
        })
        initRecyclerview()
    }

    override fun initData() {
        // Placeholder entry with id "0". The loops skip it, and it keeps the list non-empty, so
        // maxOf in onActivityResult has a value to work from.
        pdfList.add(FileAdapterBean("0", File("")))
        chooseFileList.clear()
    }

    override fun initListener() {
        hbBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Joins the absolute paths of all non-placeholder entries with ";", in the order
                // the list has after any drag reordering.
                val builder = StringBuilder()
                for (i in 0 until pdfList.size) {
                    val bean = pdfList[i]
                    if (TextUtils.equals(bean.id, "0")) {
                        continue
                    }
                    builder.append(bean.file.absolutePath)
                    if (i < pdfList.size - 1) {
                        builder.append(";")
                    }
                }
                // Passes a key, a title and the joined path string to the inherited
                // startConvertActivity.
                startConvertActivity("img2pdf", "图片转PDF", builder.toString())
            }
        })
        allChooseBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The list is cleared on both branches, so toggling select-all off leaves nothing
                // selected.
                chooseFileList.clear()
                if (!isChooseAll) {
                    isChooseAll = true
                    QxqUtils.setTextImage(
                        mContext,
                        R.mipmap.image_checkbox_pressed,
                        allChooseBtn,
                        TextImage.LEFT
                    )
                    // Selects every real entry by id. For ids 0, 3 and 5 the result is ["3", "5"].
                    for (bean in pdfList) {
                        if (TextUtils.equals(bean.id, "0")) {
                            continue
                        }
                        chooseFileList.add(bean.id)
                    }
                } else {
                    isChooseAll = false
                    QxqUtils.setTextImage(
                        mContext,
                        R.mipmap.image_checkbox,
                        allChooseBtn,
                        TextImage.LEFT
                    )
                }
                // Keeps the adapter in selection mode and redraws it so the checkboxes reflect the
                // new selection.
                adapter.update(true, pdfList)
            }
        })
        deleteBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // For each selected id, it scans the whole list and removes every entry with that
                // id. With 3 selections and 10 entries, that is 30 comparisons.
                for (s in chooseFileList) {
                    val iterator = pdfList.iterator()
                    while (iterator.hasNext()) {
                        val bean = iterator.next()
                        if (TextUtils.equals(bean.id, s)) {
                            iterator.remove()
                        }
                    }
                }
                // After deleting, it clears the selection, leaves selection mode and restores the
                // title button, the same as cancelling from the right button.
                chooseFileList.clear()
                isChooseAll = false
                adapter.update(false, pdfList)
                rightBtn.text = "选择"
                btnLayout.visibility = View.VISIBLE
                chooseLayout.visibility = View.GONE
                // Updates the convert button's state, because the delete may have left only one
                // entry.
                setHbBtnState()
            }
        })
    }

    private fun initRecyclerview() {
        adapter = Image2pdfAdapter(this)
        adapter.setIsLoadMore(false)
        // A three-column grid. The decoration adds 10dp gaps, converted to pixels for the device
        // density.
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = gridLayoutManager
        val itemAnimator = DefaultItemAnimator()
        mRecyclerView.itemAnimator = itemAnimator
        //设置item之间的间隔
        val spacingInPixels: Int = QxqUtils.dip2px(mContext, 10f)
        mRecyclerView.addItemDecoration(PdfMergeSpacesItemDecoration(spacingInPixels))

        // The touch helper receives the current list and reports each reordered list back through
        // setData.
        val callback = NewItemTouchHelper(this, adapter, pdfList)
        callback.setDataCallBack(object : NewItemTouchHelper.DataCallBack {
            override fun setData(list: ArrayList<FileAdapterBean>) {
                // The reordered list replaces the field, so later joins, deletes and id
                // calculations use the new order.
                pdfList = list
                adapter.update(pdfList)
            }
        })
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
        mRecyclerView.adapter = adapter
        adapter.update(false, pdfList)
    }

    private fun setHbBtnState() {
        // A single entry means nothing is left but whatever initData seeded, normally the
        // placeholder, so conversion is disabled.
        if (pdfList.size == 1) {
            hbBtn.setBackgroundResource(R.drawable.hbenabledfalse_10dp_yuanjiao_sty)
            hbBtn.isEnabled = false
        } else {
            hbBtn.setBackgroundResource(R.drawable.maincolor_10dp_yuanjiao_sty)
            hbBtn.isEnabled = true
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        when (event!!.code) {
            EventbusCode.ALL_CHOOSE_BTN -> {
                // The event payload is cast straight to Boolean and only updates the checkbox
                // icon; chooseFileList is not touched here.
                isChooseAll = event.data as Boolean
                if (isChooseAll) {
                    QxqUtils.setTextImage(
                        mContext,
                        R.mipmap.image_checkbox_pressed,
                        allChooseBtn,
                        TextImage.LEFT
                    )
                } else {
                    QxqUtils.setTextImage(
                        mContext,
                        R.mipmap.image_checkbox,
                        allChooseBtn,
                        TextImage.LEFT
                    )
                }
            }
            EventbusCode.FINISH_ACTIVITY -> {
                finish()
                // Passing 0 for both animations closes the screen without a transition.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any OK result, for either request code, ends with the grid refresh and button-state
        // update at the bottom of this block.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                121 -> {
                    if (intent == null) {
                        return
                    }
                    val resultList = intent.getParcelableArrayListExtra<ImagineBean>("resultList")
                    if (resultList != null && resultList.size > 0) {
                        // Iterating backwards while inserting at index 0 keeps the picker's order.
                        // For results [A, B], B is inserted first, then A goes in front, giving
                        // [A, B, ...].
                        for (i in resultList.size - 1 downTo 0) {
                            val bean = resultList[i]
                            // Entries with mediaType 1 are skipped.
                            if (bean.mediaType == 1) {
                                continue
                            }
                            bean.filePath.run {
                                // The extension check is case-sensitive against the listed
                                // spellings only. For example, "x.JPG" is accepted and "x.Jpg" is
                                // not.
                                if (this.endsWith(".jpg") || this.endsWith(".JPG") ||
                                    this.endsWith(".png") || this.endsWith(".PNG") ||
                                    this.endsWith(".jpeg") || this.endsWith(".JPEG")
                                ) {
                                    // The new id is one more than the largest id in the list, so
                                    // no two entries share one after a delete.
                                    pdfList.add(
                                        0, FileAdapterBean(
                                            (pdfList.maxOf { it.id.toInt() } + 1).toString(),
                                            File(this)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                2002 -> {
                    tempDir?.let {
                        if (it.exists()) {
                            // Adds each file in the temp directory whose absolute path is not
                            // already in the list, so files already present are not added twice.
                            for (file in it.listFiles()) {
                                var isContain = false
                                for (bean in pdfList) {
                                    if (bean.file.absolutePath == file.absolutePath) {
                                        isContain = true
                                        break
                                    }
                                }
                                if (!isContain) {
                                    // The new id is the largest current id plus one. For ids 0, 3
                                    // and 5, the new entry gets "6" and goes to the front.
                                    pdfList.add(0, FileAdapterBean((pdfList.maxOf { it.id.toInt() } + 1).toString(), file))
                                }
                            }
                        }
                    }
                }
            }
            // Refreshes the grid from the possibly enlarged list and re-evaluates the convert
            // button.
            adapter.update(pdfList)
            setHbBtnState()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1024 -> {
                // Opens the camera screen only if the first requested permission was granted; its
                // result comes back as request 2002.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(mContext, CamareActivity::class.java)
                    startActivityForResult(intent, 2002);
                }
            }
        }
    }

    override fun onClick(v: View?) {}
}
