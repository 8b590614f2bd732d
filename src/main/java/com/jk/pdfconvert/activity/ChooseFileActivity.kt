/*
 * Lets the user pick one document of the kind named by the fileSuffix extra (pdf, ppt, word or
 * excel) and routes it by the type extra: pdfmerge returns it to the caller, pdfsplit opens
 * PdfcfActivity, and any other type goes to startConvertActivity. Each onResume clears four lists
 * and runs a chained scan on worker threads, GetDDData then GetWxData then GetQQData, where each
 * stage walks one folder tree, merges its finds on the UI thread and only then starts the next
 * stage. scanCount makes the stages of an outdated scan drop their results. The last stage adds
 * files from MyApplication.scanFileMap, sorts the all list and shows the chosen tab. Search
 * results arrive as ScanFileUpdateEvent2 over EventBus, and a non-VIP pick over the size limit
 * leads to VipActivity, after which the stored path is routed.
 */
package com.jk.pdfconvert.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.ChooseFileAdapter
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.event.ScanFileUpdateEvent2
import com.jk.pdfconvert.view.TsDialog
import com.ixneren.utils.QxqUtils
import java.io.File
import java.util.Collections
import kotlinx.android.synthetic.main.activity_choose_file.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseFileActivity : BaseActivity() {


    /**
     * One adapter instance serves both mRecyclerView and mRecyclerView2, so every update() call
     * changes what the tab list and the search list show alike.
     */
    private lateinit var adapter: ChooseFileAdapter
    /**
     * Picks the extensions the scanners accept: pdf matches .pdf, ppt matches .ppt and .pptx, word
     * matches .doc and .docx, and excel matches .xls and .xlsx. Any other value matches no file.
     * It is also the key looked up in scanFileMap and in search results.
     */
    private var fileSuffix : String = "pdf"
    /**
     * Chooses both the size limit applied to a tap and where the picked path goes; pdfmerge and
     * pdfsplit have their own routes, and every other value goes to startConvertActivity.
     */
    private var type : String = "pdf2word"
    /**
     * Shown as the screen title and passed on to startConvertActivity together with type and the
     * path.
     */
    private var titleName : String = ""

    /**
     * The chosen tab: 1 all, 2 wx, 3 qq, 4 dd. It sets the slide direction on tab clicks and
     * decides which list the qq stage shows when a scan ends.
     */
    private var tabIndex : Int = 1
    /**
     * The union of the three stages' finds plus the scanFileMap entries. It is the only list that
     * gets sorted, so the wx, qq and dd tabs keep the order the folder listing returned.
     */
    private val allDataList = ArrayList<File>()
    /**
     * Each per-folder list is emptied in getData and refilled only by its own stage, on the UI
     * thread.
     */
    private val wxDataList = ArrayList<File>()
    private val qqDataList = ArrayList<File>()
    private val ddDataList = ArrayList<File>()

    /**
     * Holds the path of the last tapped item or of the SD-card browser's answer; it is read again
     * when VipActivity returns with request 2004.
     */
    private var chooseFilePath : String = ""
    // Counts the scans started; a stage of an earlier scan sees a newer count and stops.
    private var scanCount = 0

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_choose_file
    }

    /**
     * Replaces the field defaults with the three extras the starter passes. fileSuffix must be set
     * here before any scan, because every stage filters by it.
     */
    override fun initData() {
        fileSuffix = intent.getStringExtra("fileSuffix")
        type = intent.getStringExtra("type")
        titleName = intent.getStringExtra("title")
    }

    /**
     * Registers only when not yet registered, since EventBus rejects a second registration of the
     * same subscriber; the matching unregister happens in onDestroy.
     */
    override fun initLayout() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setTcView()
        setTitle(titleName)
        setBackBtn()

        initRecyclerview()
    }

    /**
     * Every button leads to onClick below, which tells the buttons apart by view identity or, for
     * the SD-card button, by id.
     */
    override fun initListener() {
        allBtn.setOnClickListener(this)
        wxBtn.setOnClickListener(this)
        qqBtn.setOnClickListener(this)
        ddBtn.setOnClickListener(this)
        searchBtn.setOnClickListener(this)
        findViewById<View>(R.id.sdCardBtn).setOnClickListener(this)
    }

    override fun onResume() {
        // Scans again on every resume. Returning from VipActivity, the SD-card browser or any
        // other screen rebuilds all four lists from scratch, and a scan still running is dropped
        // through scanCount.
        super.onResume()
        getData()
    }

    override fun onClick(v: View?) {
        // Swaps list1 for list2 and asks MyApplication.scanFile2 for matches to the typed text;
        // the results come back in scanFileEvent, which fills the shared adapter.
        if (v==searchBtn){
            list1.visibility = View.GONE
            list2.visibility = View.VISIBLE
            val text = edit.text.toString()
            MyApplication.scanFile2(text)
        }else if (v?.id==R.id.sdCardBtn){
            // The SD-card browser answers with request 2005 and a "filePath" extra.
            startActivityForResult(Intent(mContext, MyFileSdCardListActivity::class.java).putExtra("fileSuffix", fileSuffix), 2005)
        }else if (v==allBtn){
            // Tapping the all tab while it is already chosen does nothing. Unlike the other tab
            // branches, this one leaves loadingLayout as it is.
            if (tabIndex!=1) {
                tabIndex = 1
                // Slides in from the left, since every other tab lies to the right of this one.
                mRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_activity_left_in))

                if (allDataList.size==0){
                    nodataLayout.visibility = View.VISIBLE
                }else{
                    nodataLayout.visibility = View.GONE
                }

                // Clearing the search text and rewriting all four labels keeps the counts current,
                // even when a stage finished while another tab was shown.
                edit.setText("")
                adapter.update(allDataList)
                allBtn.text = "全部(${allDataList.size})"
                wxBtn.text = "微信(${wxDataList.size})"
                qqBtn.text = "QQ(${qqDataList.size})"
                ddBtn.text = "钉钉(${ddDataList.size})"

                allBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                wxBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                qqBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                ddBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
        }else if (v==wxBtn){
            // Slide direction follows tab order: coming from tab 1 slides in from the right,
            // coming from tab 3 or 4 slides in from the left, and a repeat tap on tab 2 has no
            // animation but still refreshes the list.
            if (tabIndex==1){
                mRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_activity_right_in))
            }else if (tabIndex>2){
                mRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_activity_left_in))
            }

            if (wxDataList.size==0){
                nodataLayout.visibility = View.VISIBLE
            }else{
                nodataLayout.visibility = View.GONE
            }

            tabIndex = 2
            // Hides the spinner so the wx list shows, empty or partial, while a scan is still
            // running; the qq stage applies the chosen tab again when the scan ends.
            if (loadingLayout.visibility==View.VISIBLE) {
                loadingLayout.visibility = View.GONE
            }
            edit.setText("")
            adapter.update(wxDataList)
            allBtn.text = "全部(${allDataList.size})"
            wxBtn.text = "微信(${wxDataList.size})"
            qqBtn.text = "QQ(${qqDataList.size})"
            ddBtn.text = "钉钉(${ddDataList.size})"

            allBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            wxBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            qqBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            ddBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        }else if (v==qqBtn){
            // Coming from tab 1 or 2 the list slides in from the right, coming from tab 4 it
            // slides in from the left, and a repeat tap on tab 3 skips the animation.
            if (tabIndex<3){
                mRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_activity_right_in))
            }else if (tabIndex==4){
                mRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_activity_left_in))
            }

            if (qqDataList.size==0){
                nodataLayout.visibility = View.VISIBLE
            }else{
                nodataLayout.visibility = View.GONE
            }

            tabIndex = 3
            if (loadingLayout.visibility==View.VISIBLE) {
                loadingLayout.visibility = View.GONE
            }
            edit.setText("")
            adapter.update(qqDataList)
            allBtn.text = "全部(${allDataList.size})"
            wxBtn.text = "微信(${wxDataList.size})"
            qqBtn.text = "QQ(${qqDataList.size})"
            ddBtn.text = "钉钉(${ddDataList.size})"

            allBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            wxBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            qqBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            ddBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        }else if (v==ddBtn){
            // Tab 4 is the last one, so any change comes from its left and slides in from the
            // right.
            if (tabIndex!=4){
                mRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_activity_right_in))
            }

            if (ddDataList.size==0){
                nodataLayout.visibility = View.VISIBLE
            }else{
                nodataLayout.visibility = View.GONE
            }

            tabIndex = 4
            if (loadingLayout.visibility==View.VISIBLE) {
                loadingLayout.visibility = View.GONE
            }
            edit.setText("")
            adapter.update(ddDataList)
            allBtn.text = "全部(${allDataList.size})"
            wxBtn.text = "微信(${wxDataList.size})"
            qqBtn.text = "QQ(${qqDataList.size})"
            ddBtn.text = "钉钉(${ddDataList.size})"

            allBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            wxBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            qqBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            ddBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
        }
    }

    /**
     * Builds the click handler that applies the size limits and routes the pick, then binds the
     * same adapter to both recycler views.
     */
    private fun initRecyclerview() {
        adapter = ChooseFileAdapter(this)
        adapter.setIsLoadMore(false)
        adapter.setOnItemClickListener(object : ChooseFileAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val file = adapter.getItem(position)
                // Stored before the size check, so onActivityResult (2004) can route the file that
                // hit the limit once VIP is bought.
                chooseFilePath = file.absolutePath
                // Limits apply only while payState is on and the user is not VIP. pdfcompress
                // allows up to 5 * 1024 * 1024 = 5,242,880 bytes and every other type allows 20 *
                // 1024 * 1024 = 20,971,520 bytes. A VIP user with pdfcompress falls into the else
                // branch, where the !isVip check skips the limit.
                if (MyApplication.payState){
                    //判断最大限制
                    if (type == "pdfcompress" && !MyApplication.isVip) {
                        if (file.length() > 5 * 1024 * 1024) {
                            val ss = SpannableString("开通VIP可上传更大文件\n非VIP用户仅能压缩5M以内的文件")
                            // Greys the whole second line of the message. The first line takes
                            // indices 0 to 11 and the newline takes index 12, so the second line,
                            // 17 characters long, spans 13 to 30.
                            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.black9)),13,30,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                            TsDialog(this@ChooseFileActivity).setMessage(ss).setBtn2Text("开通VIP")
                                    .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                                    .setBtn1Text("取消")
                                    .setCallBack(object : TsDialog.TsDialogCallBack {
                                        override fun btn2() {
                                            // Request 2004 returns to onActivityResult, which
                                            // routes chooseFilePath if the user has become VIP by
                                            // then.
                                            startActivityForResult(Intent(mContext,VipActivity::class.java),2004)
                                        }

                                        override fun btn1() {
                                        }
                                    }).show()
                            // Returning here leaves the file unrouted; it moves on only through
                            // the VipActivity path.
                            return
                        }
                    }else{
                        if (!MyApplication.isVip){
                            if (file.length() > 20 * 1024 * 1024) {
                                val ss = SpannableString("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件")
                                // Greys the second line as above. This line has 18 characters
                                // because of the two-digit 20, so the span ends at 31.
                                ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.black9)),13,31,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                                TsDialog(this@ChooseFileActivity).setMessage(ss).setBtn2Text("开通VIP")
                                        .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                                        .setBtn1Text("取消")
                                        .setCallBack(object : TsDialog.TsDialogCallBack {
                                            override fun btn2() {
                                                startActivityForResult(Intent(mContext,VipActivity::class.java),2004)
                                            }

                                            override fun btn1() {
                                            }
                                        }).show()
                                return
                            }
                        }
                    }
                }

                val filePath = file.absolutePath
                // pdfmerge hands the path back to the caller as RESULT_OK with a filePath extra
                // and closes this screen.
                if (TextUtils.equals(type,"pdfmerge")){
                    val intent = Intent()
                    intent.putExtra("filePath", filePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (TextUtils.equals(type,"pdfsplit")) {
                    val intent = Intent(mContext,PdfcfActivity::class.java)
                    intent.putExtra("filePath", filePath)
                    startActivity(intent)
                    // The Handler is bound to the main looper, so finish runs on the UI thread
                    // about 1000 ms after PdfcfActivity is started.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            finish()
                        }
                    },1000)

                }else{
                    // Every other type, pdfcompress included, goes to startConvertActivity with
                    // the type, the title and the path.
                    startConvertActivity(type,titleName,filePath)
                }

            }
        })
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // With no item animator, update() redraws rows without change animations.
        mRecyclerView.itemAnimator = null
        mRecyclerView.adapter = adapter

        // Because mRecyclerView2 shares the adapter, search results replace the tab list's data
        // too; onKeyDown puts allDataList back.
        mRecyclerView2.setHasFixedSize(true)
        mRecyclerView2.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView2.itemAnimator = null
        mRecyclerView2.adapter = adapter
    }

    /*获取数据*/
    private fun getData() {
        // Clears all four lists before the new scan. The adapter is not updated here, so the tab
        // list is refreshed only when the qq stage ends.
        wxDataList.clear()
        qqDataList.clear()
        ddDataList.clear()
        allDataList.clear()
        // The counter is bumped before the thread starts, so a stage of an older scan that ends
        // later finds its scanId stale and neither merges nor starts the next stage.
        scanCount += 1
        //开启子线程开始扫描
        Thread(GetDDData(scanCount)).start()
    }

    /**
     * Sorts by lastModified, newest first. For example, a file with lastModified 2000 comes before
     * one with 1000. A null or no longer existing file counts as lastModified 0, so it goes last.
     */
    private fun sort(){
        Collections.sort(allDataList,
                Comparator<File?> { file1, file2 ->
                    val time1 = file1?.lastModified() ?: 0L
                    val time2 = file2?.lastModified() ?: 0L
                    if (time1 > time2) {
                        -1
                    } else if (time1 == time2) {
                        0
                    } else {
                        1
                    }
                }
        )
    }

    //钉钉
    inner class GetDDData(private val scanId : Int) : Runnable{
        /**
         * taskNum counts the scan calls started, with 1 for the root, and taskCompleteNum counts
         * the calls finished. The walk is recursive on one thread, so every call ends before its
         * parent and the counts meet only when the root ends. For example, a root with subfolders
         * A and B gives taskNum 3, and the completions read 1 at A, 2 at B and 3 at the root, so
         * only the root posts to the UI thread.
         */
        private var taskNum : Int = 1
        private var taskCompleteNum : Int = 0
        // Filled on the scan thread; the shared lists get it on the UI thread when the stage ends.
        private val found = ArrayList<File>()

        override fun run() {
            // The dd folder under the path from QxqUtils.getSDPath() is the root of the first
            // stage of every scan.
            scan(QxqUtils.getSDPath()+"/DingTalk")
        }

        private fun scan(path : String){
            val file = File(path)
            // A path that is missing, is not a folder or cannot be listed goes straight to the
            // completion count. For the root that gives 1 of 1, so the stage still posts an empty
            // result and the chain goes on.
            if (file.isDirectory && file.exists() && file.listFiles()!=null){
                val fileList = file.listFiles()
                if (fileList!=null && fileList.isNotEmpty()){
                    for (i in fileList.indices) {
                        val absolutePath = fileList[i].absolutePath
                        if (fileList[i].isFile){
                            // Names are compared in lower case, so REPORT.PDF matches pdf; only
                            // the ending of the name is checked, never the file contents.
                            when(fileSuffix){
                                "pdf"->{
                                    if (absolutePath.toLowerCase().endsWith(".pdf")){
                                        found.add(fileList[i])
                                    }
                                }
                                "ppt"->{
                                    if (absolutePath.toLowerCase().endsWith(".ppt") || absolutePath.toLowerCase().endsWith(".pptx")){
                                        found.add(fileList[i])
                                    }
                                }
                                "word"->{
                                    if (absolutePath.toLowerCase().endsWith(".doc") || absolutePath.toLowerCase().endsWith(".docx")){
                                        found.add(fileList[i])
                                    }
                                }
                                "excel"->{
                                    if (absolutePath.toLowerCase().endsWith(".xls") || absolutePath.toLowerCase().endsWith(".xlsx")){
                                        found.add(fileList[i])
                                    }
                                }
                            }
                        }else if (fileList[i].isDirectory){
                            // Counted before recursing, so the total stays above the completions
                            // while any parent call is still open.
                            taskNum += 1
                            scan(absolutePath)
                        }
                    }
                }
            }

            taskCompleteNum += 1
            if (taskCompleteNum>=taskNum){
                runOnUiThread(object : Runnable{
                    override fun run() {
                        // A newer getData has run since this scan began and has cleared the lists,
                        // so these finds are dropped and the chain stops here.
                        if (scanId != scanCount) return
                        ddDataList.addAll(found)
                        allDataList.addAll(found)
                        ddBtn.text = "钉钉(${ddDataList.size})"
                        //开启子线程扫描微信
                        Thread(GetWxData(scanId)).start()
                    }
                })

            }
        }
    }

    //微信
    inner class GetWxData(private val scanId : Int) : Runnable{
        /**
         * Counting works as in GetDDData: only the exit of the root call makes the counts meet.
         */
        private var taskNum : Int = 1
        private var taskCompleteNum : Int = 0
        // Filled on the scan thread; the shared lists get it on the UI thread when the stage ends.
        private val found = ArrayList<File>()

        override fun run() {
            // The wx stage's root; it runs only after the dd stage has merged its finds for the
            // same scanId.
            scan(QxqUtils.getSDPath()+"/Android/data/com.tencent.mm/MicroMsg/Download/")
        }

        private fun scan(path : String){
            val file = File(path)
            if (file.isDirectory && file.exists() && file.listFiles()!=null){
                val fileList = file.listFiles()
                if (fileList!=null && fileList.isNotEmpty()){
                    for (i in fileList.indices) {
                        val absolutePath = fileList[i].absolutePath
                        if (fileList[i].isFile){
                            when(fileSuffix){
                                "pdf"->{
                                    if (absolutePath.toLowerCase().endsWith(".pdf")){
                                        found.add(fileList[i])
                                    }
                                }
                                "ppt"->{
                                    if (absolutePath.toLowerCase().endsWith(".ppt") || absolutePath.toLowerCase().endsWith(".pptx")){
                                        found.add(fileList[i])
                                    }
                                }
                                "word"->{
                                    if (absolutePath.toLowerCase().endsWith(".doc") || absolutePath.toLowerCase().endsWith(".docx")){
                                        found.add(fileList[i])
                                    }
                                }
                                "excel"->{
                                    if (absolutePath.toLowerCase().endsWith(".xls") || absolutePath.toLowerCase().endsWith(".xlsx")){
                                        found.add(fileList[i])
                                    }
                                }
                            }
                        }else if (fileList[i].isDirectory){
                            taskNum += 1
                            scan(absolutePath)
                        }
                    }
                }
            }

            taskCompleteNum += 1
            if (taskCompleteNum>=taskNum){
                runOnUiThread(object : Runnable{
                    override fun run() {
                        // The same stale-scan check as in the dd stage; a dropped result also
                        // stops the qq stage from starting.
                        if (scanId != scanCount) return
                        wxDataList.addAll(found)
                        allDataList.addAll(found)
                        wxBtn.text = "微信(${wxDataList.size})"
                        //开启子线程扫描qq
                        Thread(GetQQData(scanId)).start()
                    }
                })
            }
        }
    }

    //QQ
    inner class GetQQData(private val scanId : Int) : Runnable{
        /**
         * Counting works as in GetDDData, with the root at the qq folder.
         */
        private var taskNum : Int = 1
        private var taskCompleteNum : Int = 0
        // Filled on the scan thread; the shared lists get it on the UI thread when the stage ends.
        private val found = ArrayList<File>()

        override fun run() {
            // The qq stage's root; this stage starts only after both earlier stages have merged.
            scan(QxqUtils.getSDPath()+"/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")
        }

        private fun scan(path : String){
            val file = File(path)
            if (file.isDirectory && file.exists() && file.listFiles()!=null){
                val fileList = file.listFiles()
                if (fileList!=null && fileList.isNotEmpty()){
                    for (i in fileList.indices) {
                        val absolutePath = fileList[i].absolutePath
                        if (fileList[i].isFile){
                            when(fileSuffix){
                                "pdf"->{
                                    if (absolutePath.toLowerCase().endsWith(".pdf")){
                                        found.add(fileList[i])
                                    }
                                }
                                "ppt"->{
                                    if (absolutePath.toLowerCase().endsWith(".ppt") || absolutePath.toLowerCase().endsWith(".pptx")){
                                        found.add(fileList[i])
                                    }
                                }
                                "word"->{
                                    if (absolutePath.toLowerCase().endsWith(".doc") || absolutePath.toLowerCase().endsWith(".docx")){
                                        found.add(fileList[i])
                                    }
                                }
                                "excel"->{
                                    if (absolutePath.toLowerCase().endsWith(".xls") || absolutePath.toLowerCase().endsWith(".xlsx")){
                                        found.add(fileList[i])
                                    }
                                }
                            }
                        }else if (fileList[i].isDirectory){
                            taskNum += 1
                            scan(absolutePath)
                        }
                    }
                }
            }

            taskCompleteNum += 1
            if (taskCompleteNum>=taskNum){
                runOnUiThread(object : Runnable{
                    override fun run() {
                        // Checked before any merge, so an outdated scan changes neither the lists,
                        // the labels nor the visible tab.
                        if (scanId != scanCount) return
                        qqDataList.addAll(found)
                        allDataList.addAll(found)
                        qqBtn.text = "QQ(${qqDataList.size})"

                        // Only the final qq stage merges extra files from scanFileMap under the
                        // current fileSuffix into allDataList. Because of this, the "all" count
                        // can be larger than the wx, qq and dd counts added together. The scan
                        // covers those folders too, so files already listed are not added again.
                        if (MyApplication.scanFileMap!=null) {
                            val list = MyApplication.scanFileMap!![fileSuffix]
                            if (list != null) {
                                // The set is built once from the three stages' finds, so it
                                // filters map entries only against what the walk found; File
                                // equality compares pathnames.
                                val listed = allDataList.toHashSet()
                                allDataList.addAll(list.filter { it !in listed })
                            }
                        }

                        // An empty result shows nodataLayout at once. A non-empty result is sorted
                        // newest first before any tab shows it, and only then is the all label
                        // updated.
                        if (allDataList.size==0){
                            loadingLayout.visibility = View.GONE
                            nodataLayout.visibility = View.VISIBLE
                        }else{
                            sort()
                            loadingLayout.visibility = View.GONE
                            allBtn.text = "全部(${allDataList.size})"
                        }

                        // Shows the list of whichever tab the user chose while the scan ran; the
                        // wx, qq and dd labels were already set by their own stages.
                        when(tabIndex){
                            1->{adapter.update(allDataList)
                                if (allDataList.size==0){
                                    nodataLayout.visibility = View.VISIBLE
                                }else{
                                    nodataLayout.visibility = View.GONE
                                }
                            }
                            2->{adapter.update(wxDataList)
                                if (wxDataList.size==0){
                                    nodataLayout.visibility = View.VISIBLE
                                }else{
                                    nodataLayout.visibility = View.GONE
                                }
                            }
                            3->{adapter.update(qqDataList)
                                if (qqDataList.size==0){
                                    nodataLayout.visibility = View.VISIBLE
                                }else{
                                    nodataLayout.visibility = View.GONE
                                }
                            }
                            4->{adapter.update(ddDataList)
                                if (ddDataList.size==0){
                                    nodataLayout.visibility = View.VISIBLE
                                }else{
                                    nodataLayout.visibility = View.GONE
                                }
                            }
                        }
                    }
                })
            }
        }

    }

    /**
     * Reacts only to FINISH_ACTIVITY and closes without a transition animation; a null event
     * throws at the !!.
     */
    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        when (event!!.code) {
            EventbusCode.FINISH_ACTIVITY -> {
                finish()
                overridePendingTransition(0,0)
            }
        }
    }

    /**
     * Search results from MyApplication.scanFile2 arrive here on the main thread. Only the list
     * under the current fileSuffix is shown, and a map without that key leaves loadingLayout2 in
     * place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanFileEvent(event: ScanFileUpdateEvent2) {
        if (event.map!=null) {
            val list = event.map[fileSuffix]
            if (list != null) {
                adapter.update(list)
                mRecyclerView2.visibility = View.VISIBLE
                loadingLayout2.visibility = View.GONE
            }
        }
    }

    /**
     * Unregisters from EventBus so that events stop reaching a destroyed screen;
     * MyApplication.scanFile() is called on every destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyApplication.scanFile()
        EventBusUtils.unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // VipActivity has returned. The path stored at the tap is routed only if the user is now
        // VIP, without a second size check; otherwise nothing happens.
        if (requestCode==2004){
            if (MyApplication.isVip){
                if (TextUtils.equals(type,"pdfmerge")){
                    val intent = Intent()
                    intent.putExtra("filePath", chooseFilePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }else if (TextUtils.equals(type,"pdfsplit")){
                    val intent = Intent(mContext,PdfcfActivity::class.java)
                    intent.putExtra("filePath", chooseFilePath)
                    startActivity(intent)
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            finish()
                        }
                    }, 1000)
                }else{
                    startConvertActivity(type, titleName, chooseFilePath)
                }
            }
        }else if (requestCode==2005){
            // Only the presence of data is checked, not resultCode. The chosen path skips the size
            // limits and follows the same routing as a tapped item.
            if (data!=null){
                chooseFilePath = data.getStringExtra("filePath")
                if (TextUtils.equals(type,"pdfmerge")){
                    val intent = Intent()
                    intent.putExtra("filePath", chooseFilePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }else if (TextUtils.equals(type,"pdfsplit")){
                    val intent = Intent(mContext,PdfcfActivity::class.java)
                    intent.putExtra("filePath", chooseFilePath)
                    startActivity(intent)
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            finish()
                        }
                    }, 1000)
                }else{
                    startConvertActivity(type, titleName, chooseFilePath)
                }
            }
        }
    }

    /**
     * While the search list is showing, any key press, not only back, returns to list1 with
     * allDataList in the adapter, whatever tab was chosen, and returns false. Otherwise back
     * closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (list2.visibility==View.VISIBLE){
            adapter.update(allDataList)
            list1.visibility = View.VISIBLE
            list2.visibility = View.GONE
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
