/*
 * Shows every file from FileListFragment.allDataList in a selectable list and lets the user share,
 * delete or select all of the chosen files. Selected files are kept as absolute paths in the
 * companion-level chooseFileList, which outlives the activity and is cleared in initData so each
 * visit starts empty. Share passes that list to FileUtils.shareFileToPath. Delete asks for
 * confirmation, removes the paths through FileListFragment.removeDataList and reloads the adapter
 * from allDataList. Back, by button or key, closes the screen with no animation.
 */
package com.jk.pdfconvert.activity

import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.FileListAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.fragment.FileListFragment
import com.jk.pdfconvert.utils.FileUtils
import com.ixneren.utils.QxqDialogUtil

import kotlinx.android.synthetic.main.activity_filelist_edit.*

class FileListEditActivity : BaseActivity() {

    // Created in initRecyclerView, which initLayout calls; the delete and select-all branches of
    // onClick rely on it being set by then.
    private lateinit var adapter: FileListAdapter

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_filelist_edit
    }

    override fun initData() {
        chooseFileList.clear()
    }

    override fun initLayout() {
        setTcView()
        initRecyclerView()
    }

    override fun initListener() {
        backBtn.setOnClickListener(this)
        shareBtn.setOnClickListener(this)
        deleteBtn.setOnClickListener(this)
        allChooseBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == backBtn) {
            finish()
            overridePendingTransition(0, 0)
        } else if (v == shareBtn) {
            FileUtils.shareFileToPath(this, chooseFileList)
        } else if (v == deleteBtn) {
            // The message counts the selection when the dialog is built, so 3 chosen paths give a
            // prompt for 3 files. Cancelling only dismisses the dialog and keeps the selection.
            QxqDialogUtil.getInstance()
                .dialog()
                .setTitle("提示")
                .setMessage("确认要删除这${chooseFileList.size}个文件吗？")
                .setBtn1Text("确认")
                .setBtn1Listener { _, _ ->
                    FileListFragment.removeDataList(chooseFileList)
                    // The deleted files leave the selection, so nothing chosen is left over.
                    chooseFileList.clear()
                    // The adapter is reloaded from allDataList after removal so the deleted rows
                    // disappear.
                    adapter.update(FileListFragment.allDataList)
                }
                .setBtn2Text("取消")
                .setBtn2Listener { di, _ ->
                    di.dismiss()
                }
                .showDialog(this)
        } else if (v == allChooseBtn) {
            // Toggle between selecting every file and selecting none
            if (chooseFileList.size == FileListFragment.allDataList.size) {
                // Only the sizes are compared. With 5 files and 5 paths chosen, the selection is
                // emptied. With 3 of 5 chosen, the list is cleared and all 5 paths are re-added,
                // so no path is listed twice.
                chooseFileList.clear()
            } else {
                chooseFileList.clear()
                for (d in FileListFragment.allDataList) {
                    chooseFileList.add(d.absolutePath)
                }
            }
            // Redraws all rows, since the selection state of any row may have changed.
            adapter.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        adapter = FileListAdapter(this, true)
        adapter.setIsLoadMore(false)
        // All three callbacks are left empty, so this listener starts no action for any row.
        adapter.setOnItemClickListener(object : FileListAdapter.OnItemClickListener {
            override fun onShareClick(position: Int) {

            }

            override fun onItemClick(position: Int) {

            }

            override fun onMoreClick(position: Int) {

            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = adapter
        adapter.update(FileListFragment.allDataList)
    }

    // Back is consumed here and closes the screen without a transition; other keys get the
    // default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                overridePendingTransition(0, 0)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmField
        val chooseFileList = ArrayList<String>()
    }
}
