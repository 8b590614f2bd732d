/*
 * Shows the contents of a zip archive whose path arrives in the "filePath" extra. On the first
 * view it extracts the archive into its own folder under the app's external files; on later views
 * it lists that existing folder. The folder's top-level entries go into the shared fileDataList,
 * which feeds FileListAdapter in a list with swipe menus. Tapping a row opens ImageLookActivity,
 * and the share button, rename and confirmed delete act on single files. initLayout must build the
 * adapter before unzip runs, because every listing path calls adapter.update.
 */
package com.jk.pdfconvert.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.FileListAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.utils.FileUtils
import com.jk.pdfconvert.view.RenameDialog
import com.leo618.zip.IZipCallback
import com.leo618.zip.ZipManager
import com.ixneren.utils.QxqDialogUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_ziplook.*
import java.io.File

class ZipLookActivity : BaseActivity() {

    companion object {
        /**
         * Held in the companion object, so every instance shares this list and it outlives this
         * activity; each listing clears and refills it, and delete removes from it.
         */
        val fileDataList = arrayListOf<File>()
    }

    private var zipPath = ""

    /**
     * Adds two right-hand items, 60dp wide and full row height. Their order fixes
     * menuBridge.position, so index 0 is rename and any other index is delete in the click
     * listener below.
     */
    private val swipeMenuCreator =
        SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val width = QxqUtils.dip2px(mContext, 60f)
            rightMenu.addMenuItem(
                SwipeMenuItem(mContext).setBackground(R.color.item_more_rename).setText("重命名").setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
            rightMenu.addMenuItem(
                SwipeMenuItem(mContext).setBackground(R.color.item_more_delete).setText("删除").setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
        }

    private lateinit var adapter: FileListAdapter

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_ziplook
    }

    override fun initData() {
        // The !! throws if the launching intent lacks this extra.
        zipPath = intent.getStringExtra("filePath")!!
    }

    override fun initLayout() {
        setTcView()
        setTitle("Zip查看器")
        setBackBtn()
        // Must run before unzip, which calls adapter.update on the lateinit adapter.
        initRecyclerview()
        unzip()
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }

    /**
     * Created on the first rename and reused after that; its callback is replaced on every rename,
     * so onSuccess updates the row that was swiped.
     */
    var renameDialog: RenameDialog? = null
    private fun initRecyclerview() {
        adapter = FileListAdapter(this)
        adapter.setIsLoadMore(false)
        adapter.setOnItemClickListener(object : FileListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Only the row position is passed; no file path goes with it.
                startActivity(Intent(mContext,ImageLookActivity::class.java).apply {
                    putExtra("position",position)
                })
            }

            override fun onShareClick(position: Int) {
                FileUtils.shareFile(this@ZipLookActivity, adapter.getItem(position))
            }

            override fun onMoreClick(position: Int) {
                mRecyclerView.smoothOpenRightMenu(position)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator)
        mRecyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val menuPosition = menuBridge.position
            val file = adapter.getItem(adapterPosition)
            if (menuPosition == 0) {
                if (renameDialog == null) {
                    renameDialog = RenameDialog(mContext)
                }
                renameDialog!!.setCallBack(object : RenameDialog.RenameDialogCallBack {
                    override fun onSuccess(newFile: File) {
                        adapter.update(adapterPosition,newFile)
                    }

                    override fun onFail(error: String) {
                        QxqToastUtil.showLongToast(error)
                    }
                })
                renameDialog!!.show(file.absolutePath)
            } else {
                QxqDialogUtil.getInstance().dialog().setTitle("提示").setMessage("确认要删除这个文件吗？").setBtn1Text("确认").setBtn1Listener(object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        // Runs only after the user confirms; the second button just dismisses the
                        // dialog.
                        delete(adapterPosition, file)
                    }
                }).setBtn2Text("取消").setBtn2Listener(object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }
                }).showDialog(this)
            }
        }
        mRecyclerView.adapter = adapter
    }

    /**
     * Removes the first list entry whose absolute path equals the file's, and deletes the file
     * from disk only when a match is found. It then rebuilds the adapter from the whole list, so
     * with no match nothing is deleted but the adapter is still refreshed.
     */
    fun delete(position: Int, file: File) {
        val iterator = fileDataList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().absolutePath == file.absolutePath) {
                iterator.remove()
                file.delete()
                break
            }
        }
        adapter.update(fileDataList)
    }

    private fun unzip() {
        // The folder repeats the archive's path without its extension, so ".../21/scan.v2.zip"
        // extracts to "zipDownload/.../21/scan.v2" and no two archives share a folder.
        val dirZipFile = File(getExternalFilesDir("zipDownload"), zipPath.substringBeforeLast("."))
        // An existing folder means the archive was already extracted; just list it
        if (!dirZipFile.exists()) {
            // Created before extraction starts, so a later visit takes the listing branch below;
            // the failure path in onFinish undoes this.
            dirZipFile.mkdirs()
            showLoadingDialog(this, "解压中...")
            ZipManager.unzip(zipPath, dirZipFile.absolutePath, object : IZipCallback {
                override fun onStart() {

                }

                override fun onProgress(percentDone: Int) {

                }

                // On failure the folder is removed, so the next visit extracts again; the list and
                // adapter are left as they were.
                override fun onFinish(success: Boolean) {
                    dismissLoadingDialog()
                    if (success) {
                        fileDataList.clear()
                        // listFiles returns only the folder's direct children, so nested archive
                        // entries show up as their top-level folders, not as their contents.
                        dirZipFile.listFiles().forEach {
                            fileDataList.add(it)
                        }
                        adapter.update(fileDataList)
                    } else {
                        dirZipFile.deleteRecursively()
                    }
                }
            })
        } else {
            // Same listing as the success branch, but with no extraction and no loading dialog.
            fileDataList.clear()
            dirZipFile.listFiles().forEach {
                fileDataList.add(it)
            }
            adapter.update(fileDataList)
        }
    }
}
