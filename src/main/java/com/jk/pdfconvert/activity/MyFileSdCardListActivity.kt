/*
 * Lets the user browse device storage one folder at a time and pick a file whose extension matches
 * the type named by the "fileSuffix" extra; the picked path goes back to the caller. initLayout
 * opens the storage root through loadList, which lists a folder's subfolders and matching files,
 * sorts them and hands them to the adapter. Tapping a file ends the activity with its path as the
 * result. Each folder entered adds a breadcrumb, and clickPaths keeps the matching folder paths in
 * the same order. Crumb taps, the back button and the Back key all use that list to go back up.
 */
package com.jk.pdfconvert.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.SDCardListAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.utils.PinYinUtil
import com.ixneren.base.adapter_base.OnRecyclerViewListener
import com.ixneren.utils.DividerItemDecoration
import com.ixneren.utils.QxqUtils
import com.ixneren.utils.TextImage
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * 描述：遍历文件夹
 */
class MyFileSdCardListActivity
    : BaseActivity() {
    private var adapter: SDCardListAdapter? = null

    private var fileSuffix = "pdf"  //后缀

    // Left padding of each crumb, in pixels; initData sets it from 10dp.
    private var crumbPaddingLeft = 10

    private val files: MutableList<File> = ArrayList()
    // Absolute paths of the crumbs, by index; clickPaths[i] belongs to the i-th child of
    // path_list_layout, and the crumb handlers depend on both staying in step.
    private val clickPaths: MutableList<String> = ArrayList()


    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_allfile
    }

    override fun initData() {
        crumbPaddingLeft = QxqUtils.dip2px(mContext, 10f)
        // The caller must pass "fileSuffix"; if it is missing, the !! throws and the activity
        // fails to start.
        fileSuffix = intent.getStringExtra("fileSuffix")!!
    }

    override fun initLayout() {
        setTcView()
        setBackBtn(View.OnClickListener { v: View? -> back() })
        setTitle("我的文件")
        initRecyclerView()
        loadList(File(QxqUtils.getSDPath()), true)

    }

    private fun initRecyclerView() {
        adapter = SDCardListAdapter(mContext)
        adapter!!.setIsLoadMore(false)
        adapter!!.setOnRecyclerViewListener(object : OnRecyclerViewListener {
            override fun onItemClick(view: View, position: Int) {
                // A tapped folder opens with a new crumb, and a tapped file ends the activity (see
                // loadList).
                loadList(adapter!!.getItem(position), true)
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                return false
            }
        })

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.color.line_color))

        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    // Does nothing for a null or missing path, or for a folder whose listFiles returns null; in
    // those cases the list and the crumbs stay as they are.
    private fun loadList(f: File?, addCrumb: Boolean) {
        if (f != null && f.exists()) {
            if (f.isDirectory) {
                val childs = f.listFiles()
                if (childs != null) {
                    files.clear()
                    // The crumb is added only for a folder that can be listed, so it always
                    // matches the list shown.
                    if (addCrumb) {
                        addPathList(f.name, f.absolutePath)
                    }
                    for (cFile in childs) {
                        if (cFile.isFile) {
                            val absolutePath = cFile.absolutePath.toLowerCase()
                            // A suffix other than the four listed hides every file but still shows
                            // folders; the match is on the lowercased path, so "A.PDF" counts as a
                            // pdf.
                            when (fileSuffix) {
                                "pdf" -> if (absolutePath.endsWith(".pdf")) files.add(cFile)
                                "excel" -> if (absolutePath.endsWith(".xls") || absolutePath.endsWith(".xlsx")) files.add(cFile)
                                "ppt" -> if (absolutePath.endsWith(".ppt") || absolutePath.endsWith(".pptx")) files.add(cFile)
                                "word" -> if (absolutePath.endsWith(".doc") || absolutePath.endsWith(".docx")) files.add(cFile)
                            }
                        } else {
                            // Anything that is not a plain file, such as a folder, is always
                            // listed.
                            files.add(cFile)
                        }
                    }
                    //排序
                    Collections.sort(files) { o1, o2 ->
                        if (o1.isDirectory && o2.isFile) return@sort -1
                        // Folders come before files; inside each group, order is by the keys built
                        // below.
                        if (o1.isFile && o2.isDirectory) return@sort 1
                        var name1 = o1.name.toUpperCase()
                        var c1 = name1[0]
                        var py1 = ""
                        for (c in name1.toCharArray()) {
                            py1 += PinYinUtil.getPingYin(c)
                        }
                        name1 = if (c1 in '\u4E00'..'\u9FA5') {
                            ".$py1"
                        } else if (c1 < '0') {
                            "{$py1"
                        } else if (c1 > '9' && c1 < 'A') {
                            "{$py1"
                        } else {
                            name1
                        }
                        var name2 = o2.name.toUpperCase()
                        var c2 = name2[0]
                        var py2 = ""
                        for (c in name2.toCharArray()) {
                            py2 += PinYinUtil.getPingYin(c)
                        }
                        name2 = if (c2 in '\u4E00'..'\u9FA5') {
                            ".$py2"
                        } else if (c2 < '0') {
                            "{$py2"
                        } else if (c2 > '9' && c2 < 'A') {
                            "{$py2"
                        } else {
                            name2
                        }
                        name1.compareTo(name2)
                    }
                    adapter!!.update(files)
                }
            } else {
                // A plain file is the user's choice, so its path goes back as RESULT_OK and the
                // activity closes.
                val intent = Intent()
                intent.putExtra("filePath", f.absolutePath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun addPathList(name: String, path: String) {
        val mTextView = TextView(mContext)
        // The storage root gets a fixed label in place of its folder name.
        if (path == QxqUtils.getSDPath()) {
            mTextView.text = "手机存储 "
        } else {
            mTextView.text = "$name "
        }
        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        mTextView.textSize = 18f
        mTextView.setPadding(crumbPaddingLeft, 0, 0, 0)
        val childCount = findViewById<LinearLayout>(R.id.path_list_layout).childCount
        // The tag is this crumb's index, which is also the index its path gets in clickPaths a few
        // lines below.
        mTextView.tag = childCount
        mTextView.gravity = Gravity.CENTER
        QxqUtils.setTextImage(mContext, R.mipmap.clean_next, mTextView, TextImage.RIGHT)
        mTextView.setOnClickListener { v ->
            val position = v.tag as Int
            val size = clickPaths.size
            // Each pass removes index position+1, so all crumbs after the tapped one are dropped.
            // With 4 crumbs and tag 1, index 2 is removed twice, leaving 2.
            for (i in 0 until size) {
                if (i > position) {
                    findViewById<LinearLayout>(R.id.path_list_layout).removeViewAt(position + 1)
                    clickPaths.removeAt(position + 1)
                }
            }
            val clickPath = clickPaths[position]
            // false, because the crumb for this folder is already there.
            loadList(File(clickPath), false)
        }
        clickPaths.add(path)
        findViewById<LinearLayout>(R.id.path_list_layout).addView(mTextView)
    }

    // Returns true only when it finishes the activity at the root. Otherwise it reloads the parent
    // folder and drops the last crumb and path.
    private fun back(): Boolean {
        var bool = false
        if (clickPaths.size > 1) {
            val position = clickPaths.size - 1
            loadList(File(clickPaths[position - 1]), false)
            findViewById<LinearLayout>(R.id.path_list_layout).removeViewAt(position)
            clickPaths.removeAt(position)
        } else {
            bool = true
            finish()
        }
        return bool
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes up one folder, and leaves the activity only from the root.
            return back()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {}

}
