/*
 * Shows a searchable, filterable and sortable list of every file found under the app's external
 * "download" folder, and lets the user open, share, rename or delete each one. onResume calls
 * getFiles, which starts a GetFile background scan. The scan fills the shared companion list
 * allDataList and hands a newest-first copy to the shared adapter. The search box, the folder and
 * suffix popups, the sort popup and the swipe menu all read allDataList and push their result back
 * through adapter.update. Because both members live in the companion object, removeDataList can
 * change the same list and adapter.
 */
package com.jk.pdfconvert.fragment

import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.FileListEditActivity
import com.jk.pdfconvert.activity.FileLookActivity
import com.jk.pdfconvert.activity.ZipLookActivity
import com.jk.pdfconvert.adapter.FileListAdapter
import com.jk.pdfconvert.base.BaseFragment
import com.jk.pdfconvert.utils.FileUtils
import com.jk.pdfconvert.utils.HanziToPinyin
import com.jk.pdfconvert.view.AllTypePopupWindow
import com.jk.pdfconvert.view.FileListSortPopupWindow
import com.jk.pdfconvert.view.FileSuffixPopupWindow
import com.jk.pdfconvert.view.RenameDialog
import com.ixneren.utils.QxqDialogUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.io.File
import java.util.Collections
import java.util.Comparator

/**
 * initRecyclerview must run before any code reaches the companion adapter, since a lateinit
 * property read before assignment throws.
 */
class FileListFragment : BaseFragment() {
    override fun initData() {

    }
    /**
     * A single dialog is created on first use and then reused; each rename gives it a new
     * callback.
     */
    var renameDialog: RenameDialog? = null
    private var shaixuanPopupWindow: AllTypePopupWindow? = null
    private var sortPopupWindow: FileListSortPopupWindow? = null
    private var fileSuffixPopupWindow: FileSuffixPopupWindow? = null
    /**
     * Subfolder of the download directory to scan. It is set by the folder popup, and the empty
     * default scans the whole download directory.
     */
    private var fileName = ""
    /**
     * Path ending that a file must have to be listed; empty lists every non-image file.
     */
    private var fileSuffix = ""
    override fun setContentView(): Int {
        return R.layout.fragment_files
    }

    override fun initLayout(view: View?) {
        setTcView(view)
        initRecyclerview()
    }

    /**
     * Rescans on every resume, so files added or removed in other screens show up when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        getFiles()
    }
    override fun initListener(view: View?) {
        requireView().findViewById<TextView>(R.id.shaixuanBtn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.suffixBtn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.sortBtn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.editBtn).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.edit).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The search runs on every keystroke over the full allDataList, not over the list
            // currently shown.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var searchEdit = requireView().findViewById<EditText>(R.id.edit)
                var query = searchEdit.text
                // Emptying the box, including the clear done in getFiles, shows allDataList again
                // without a rescan.
                if(query.length > 0){
                    var newDatas: MutableList<File> = ArrayList<File>()
                    for (file: File in allDataList){
                        var path = file.absolutePath
                        // The match is case-sensitive and tests the whole absolute path. A query
                        // that occurs in a parent folder's name therefore matches every file under
                        // it.
                        if (path.indexOf(requireView().findViewById<EditText>(R.id.edit).text.toString(), 0, false) != -1){
                            newDatas.add(file)
                        }
                    }
                    adapter.update(newDatas)
                }else{
                    adapter.update(allDataList)

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Each branch compares the clicked view with a fresh lookup of the same id to tell which of
     * the four buttons was pressed.
     */
    override fun onClick(v: View?) {
        if(v == requireView().findViewById<TextView>(R.id.shaixuanBtn)){
            // Each popup is built and given its callback only once, then reshown on later clicks.
            if(shaixuanPopupWindow == null){
                shaixuanPopupWindow = AllTypePopupWindow(requireContext())
                shaixuanPopupWindow?.setSortCallBack(object : AllTypePopupWindow.PopupWindowShaiXuanCallBack{
                    override fun shaixuan(name: String,type: String) {
                        requireView().findViewById<TextView>(R.id.shaixuanBtn).text = name
                        // Picking a folder also resets the suffix filter and its label, so the new
                        // scan lists every file type in that folder.
                        fileName = type!!
                        requireView().findViewById<TextView>(R.id.suffixBtn).text = "文件类型"
                        fileSuffix = ""
                        getFiles()
                    }
                })
            }
            shaixuanPopupWindow?.show(requireView().findViewById<TextView>(R.id.shaixuanBtn))
        }else if(v == requireView().findViewById<TextView>(R.id.suffixBtn)){
            if(fileSuffixPopupWindow == null){
                fileSuffixPopupWindow = FileSuffixPopupWindow(requireContext())
                fileSuffixPopupWindow?.setSortCallBack(object : FileSuffixPopupWindow.PopupWindowShaiXuanCallBack{
                    override fun shaixuan(name: String, type: String) {
                        requireView().findViewById<TextView>(R.id.suffixBtn).text = name
                        // A new suffix keeps the chosen folder and rescans with both filters
                        // applied.
                        fileSuffix = type!!
                        getFiles()
                    }
                })
            }
            fileSuffixPopupWindow?.show(requireView().findViewById<TextView>(R.id.suffixBtn))
        }else if(v == requireView().findViewById<ImageView>(R.id.sortBtn)){
            if(sortPopupWindow == null){
                sortPopupWindow = FileListSortPopupWindow(requireContext())
                sortPopupWindow?.setSortCallBack(object : FileListSortPopupWindow.PopupWindowSortCallBack{
                    override fun sort(type: Int) {
                        dataSort(type)
                    }
                })
            }
            sortPopupWindow?.show(requireView().findViewById<ImageView>(R.id.sortBtn))
        }else if(v == requireView().findViewById<ImageView>(R.id.editBtn)){
            startActivity(Intent(context,FileListEditActivity::class.java))
            // Passing 0 for both animations opens the edit screen with no transition.
            requireActivity().overridePendingTransition(0,0)
        }
    }
    /**
     * Uses requireView, so it must run after the fragment's view exists, as it does from
     * initLayout.
     */
    private fun initRecyclerview() {
        adapter = FileListAdapter(activity)
        adapter.setIsLoadMore(false)
        adapter.setOnItemClickListener(object : FileListAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // A position with no item does nothing.
                val file = adapter.getItem(position) ?: return
                // Paths containing a "/file2html/" folder get only a toast. Any other path ending
                // in ".zip" opens the zip viewer, and everything else opens the general viewer,
                // with the path sent as the "filePath" extra.
                if (file.getAbsolutePath().indexOf("/file2html/") != -1) {
                    QxqToastUtil.showLongToast("pdf转Html暂不支持预览")
                } else {
                    var intent: Intent
                    if (file.getAbsolutePath().endsWith(".zip")) {
                        intent = Intent(mContext, ZipLookActivity::class.java)
                    } else {
                        intent = Intent(mContext, FileLookActivity::class.java)
                    }
                    intent.putExtra("filePath", file.getAbsolutePath())
                    startActivity(intent)
                }
            }

            override fun onShareClick(position: Int) {
                FileUtils.shareFile(context!!,adapter.getItem(position)!!)
            }

            // Opens the same swipe menu that a swipe would show, so rename and delete are
            // reachable by tap.
            override fun onMoreClick(position: Int) {
                //打开条目右侧菜单。
                requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).smoothOpenRightMenu(position);
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setLayoutManager(layoutManager)
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setSwipeMenuCreator(swipeMenuCreator)
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setOnItemMenuClickListener(object : OnItemMenuClickListener{
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {

                // The menu is closed before acting, so it does not stay open behind the rename or
                // confirm dialog.
                menuBridge.closeMenu()

                val menuPosition: Int = menuBridge.getPosition() // 菜单在RecyclerView的Item中的Position。


                val file = adapter.getItem(adapterPosition)
                // Menu positions follow the order the items were added in swipeMenuCreator: 0 is
                // rename, and any other position, which is 1, is delete.
                if(menuPosition == 0){
                    if (renameDialog == null){
                        renameDialog = RenameDialog(mContext!!)
                    }
                    // The callback is replaced on each rename so it captures this row's position
                    // and old file. In onSuccess the adapter row is updated in place, and the
                    // matching entry in allDataList is swapped for the new file, found by path
                    // equality.
                    renameDialog!!.setCallBack(object : RenameDialog.RenameDialogCallBack{
                        override fun onSuccess(newFile: File) {
                            adapter.update(adapterPosition,newFile!!)
                            Collections.replaceAll(allDataList, file, newFile)
                        }

                        override fun onFail(error: String) {
                            QxqToastUtil.showLongToast(error)
                        }
                    })
                    renameDialog!!.show(file!!.absolutePath)
                }else {
                    // The file is deleted only after the user confirms in this dialog; cancel just
                    // dismisses it.
                    QxqDialogUtil.getInstance().dialog()
                        .setTitle("提示")
                        .setMessage("确认要删除这个文件吗？")
                        .setBtn1Text("确认")
                        .setBtn1Listener { dialogInterface, i ->
                            dialogInterface.dismiss()
                            delete(adapterPosition,file)
                        }
                        .setBtn2Text("取消")
                        .setBtn2Listener { dialogInterface, i -> dialogInterface.dismiss() }
                        .showDialog(activity)
                }
            }

        })
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setAdapter(adapter)
    }

    //创建侧滑菜单。
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val width: Int = QxqUtils.dip2px(context, 60f)
        // MATCH_PARENT makes each menu button as tall as its row, next to the fixed 60dp width.
        val itemHeight = ViewGroup.LayoutParams.MATCH_PARENT
        val renameItem: SwipeMenuItem = SwipeMenuItem(mContext) // 各种文字和图标属性设置。
            .setBackground(R.color.item_more_rename)
            .setText("重命名")
            .setTextColor(Color.WHITE)
            .setTextSize(16)
            .setWidth(width)
            .setHeight(itemHeight)

        // Every row gets the same two buttons. Rename is added first, which is why it is menu
        // position 0.
        rightMenu.addMenuItem(renameItem) // 添加一个按钮到右侧菜单。

        val deleteItem: SwipeMenuItem = SwipeMenuItem(mContext) // 各种文字和图标属性设置。
            .setBackground(R.color.item_more_delete)
            .setText("删除")
            .setTextColor(Color.WHITE)
            .setTextSize(16)
            .setWidth(width)
            .setHeight(itemHeight)

        rightMenu.addMenuItem(deleteItem) // 添加一个按钮到右侧菜单。
    }
    private fun getFiles(){
        allDataList.clear()
        // If the box held text, clearing it fires onTextChanged with an empty query, which shows
        // the just-emptied allDataList until the scan ends.
        requireView().findViewById<EditText>(R.id.edit).text.clear()
        GetFile().execute()
    }
    /**
     * One AsyncTask per reload. Each result replaces allDataList; the tasks run one after another,
     * so the last reload's files are the ones kept.
     */
    inner class GetFile : AsyncTask<Void?, Void?, ArrayList<File>?>() {
        /**
         * Runs off the main thread. When the folder is missing, the empty list makes onPostExecute
         * show the no-data layout.
         */
        override fun doInBackground(vararg voids: Void?): ArrayList<File>? {
            var files: java.util.ArrayList<File> = java.util.ArrayList<File>()
            // With fileName empty this is the download directory plus a trailing slash; with a
            // folder type it is that subfolder.
            var path =
                activity!!.getExternalFilesDir("download")!!
                    .path + "/" + fileName
            var f = File(path)
            if (f.exists()) getFile(f, files)
            return files
        }

        override fun onPostExecute(files: ArrayList<File>?) {
            super.onPostExecute(files)
            // allDataList takes the files in traversal order. Only files, the list handed to the
            // adapter, is sorted newest first.
            allDataList.clear()
            allDataList.addAll(files!!)
            // The view is gone if the user left before the scan finished.
            if (allDataList.size > 0) {
                view?.findViewById<LinearLayout>(R.id.nodataLayout)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.nodataLayout)?.visibility = View.VISIBLE
            }
            // Sorts by lastModified descending, so the newest file comes first, and files with
            // equal times compare as 0.
            Collections.sort(files, object : Comparator<File> {
                override fun compare(o1: File, o2: File): Int {
                    if (o1!!.lastModified() > o2!!.lastModified()) {
                        return -1
                    } else if (o1.lastModified() == o2.lastModified()) {
                        return 0
                    }
                    return 1
                }
            })
            adapter.update(files!!)

        }

        /**
         * Walks the tree depth first and appends matches to temp, the same list passed down every
         * recursive call. The return value is that same list.
         */
        private fun getFile(
            f: File?,
            temp: java.util.ArrayList<File>
        ): ArrayList<File> { //   遍历 所有文件
            // listFiles returns null when f is not a directory or cannot be read, so that branch
            // adds nothing.
            if (f!!.listFiles() == null){
                return temp
            }
            for (file in f!!.listFiles()) {
                if (file!!.isDirectory) {
                    getFile(file, temp)
                } else if (file!!.isFile) {
                    // PNG, JPG and JPEG files are always skipped, before the suffix filter
                    // applies. These checks are case-sensitive, so a name ending ".PNG" is not
                    // skipped here.
                    if (file!!.getAbsolutePath()
                            .endsWith(".png")
                    ) continue
                    if (file!!.getAbsolutePath()
                            .endsWith(".jpg")
                    ) continue
                    if (file!!.getAbsolutePath()
                            .endsWith(".jpeg")
                    ) continue
                    // For example, with fileSuffix ".pdf", "a.pdf" is kept, "b.docx" is dropped,
                    // and "c.png" was already skipped above.
                    if (fileSuffix.length > 0) {
                        if (file!!.getAbsolutePath()
                                .endsWith(fileSuffix)
                        ) temp.add(file)
                    } else {
                        temp.add(file)
                    }
                }
            }
            return temp
        }


    }
    /**
     * Sorts allDataList in place and shows it whole. If a search query is still in the box, the
     * displayed list then no longer matches it.
     */
    private fun dataSort(type: Int) {
        // 1 puts the newest first and 2 puts the largest first. 3 orders names by getLetter
        // ascending, and any other value leaves the order alone but still refreshes the adapter.
        when (type) {
            1 -> {
                Collections.sort(allDataList, object : Comparator<File> {
                    override fun compare(file: File, file1: File): Int {
                        if (file.lastModified() > file1.lastModified()) {
                            return -1
                        } else if (file.lastModified() == file1.lastModified()) {
                            return 0
                        }
                        return 1
                    }
                })
            }
            2 -> {
                Collections.sort(allDataList, object : Comparator<File> {
                    override fun compare(file: File, file1: File): Int {
                        if (file.length() > file1.length()) {
                            return -1
                        } else if (file.length() == file1.length()) {
                            return 0
                        }
                        return 1
                    }
                })
            }
            3 -> {
                Collections.sort(allDataList, object : Comparator<File> {
                    override fun compare(file: File, file1: File): Int {
                        // Names with the same letter compare equal, and Collections.sort is
                        // stable, so they keep their previous relative order.
                        return getLetter(file.name)!!.compareTo(getLetter(file1.name)!!)
                    }
                })
            }
        }
        adapter.update(allDataList)
    }
    /**
     * Only the first entry with the same absolute path is removed. The file on disk is deleted
     * only if such an entry is found, and the adapter is refreshed either way.
     */
    fun delete(position: Int, file: File) {
        var iterator = allDataList.iterator()
        while (iterator.hasNext()){
            val f = iterator.next()
            if (f.getAbsolutePath() == file.getAbsolutePath()) {
                iterator.remove()
                file.delete()
                break
            }
        }

        adapter.update(allDataList)
    }

    /**
     * Returns a single lowercase letter from 'a' to 'z', or "#". For example, "3d.pdf" gives "#"
     * because it starts with a digit, and null or "" also gives "#".
     */
    fun getLetter(name: String?): String? {
        var letter = "#"
        if (TextUtils.isEmpty(name)) return letter
        letter = name!!.toLowerCase()
        // The lowercased copy is used only for this digit test; the pinyin lookup below takes the
        // first character of the original name.
        if (Character.isDigit(letter.get(0))) return "#" //是数字
        val tokens: ArrayList<HanziToPinyin.Token>? =
            HanziToPinyin.getInstance().get(name!!.substring(0, 1))
        // Only the first token's target is used, and only its first character. A result outside
        // 'a' to 'z' falls back to "#".
        if (tokens != null && tokens.size > 0 && tokens[0].target.length > 0) {
            //是汉字
            letter = tokens[0].target.substring(0, 1)
            letter = letter.toLowerCase()
            return if (letter.get(0) < 'a' || letter.get(0) > 'z') {
                "#" //不是字母
            } else letter
        }
        // Reached when the lookup returns no tokens or an empty target.
        return "#"
    }
    /**
     * Both members are shared by every instance of this fragment and by any caller of
     * removeDataList.
     */
    companion object{
        /**
         * removeDataList and every update go through this; using it before initRecyclerview
         * assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var adapter : FileListAdapter
        /**
         * Holds the last completed scan in traversal order. Search, sort, rename and delete all
         * start from this list.
         */
        val allDataList = mutableListOf<File>()

        /**
         * Each path is searched in the whole list, whatever order the paths come in.
         * Each match is removed from the list and deleted from disk.
         */
        fun removeDataList(list : List<String>){
            for (path in list){
                var iterator = allDataList.iterator()
                while (iterator.hasNext()){
                    var file = iterator.next()
                    if (file.absolutePath.equals(path)){
                        iterator.remove()
                        file.delete()
                        break
                    }
                }
            }
            adapter.update(allDataList)
        }
    }
}
