/*
 * Shows the device's images in a grid grouped by day, lets the user pick one or more, and hands
 * the picks back to the caller or over EventBus. On create the activity reads the selection limit
 * and close mode from the launching Intent. An automatic pull-to-refresh then runs
 * ScanMediaRunnable on a worker thread; it reads videos and images from MediaStore into a
 * folder-to-beans map plus album entries, and swaps them in on the UI thread. initView turns one
 * album into grid rows, and EventBus messages drive selection, album switching and closing; the
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.ixneren.imageSlected

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.braredor.scan.scanningking.bean.EventBusCode
import com.braredor.scan.scanningking.bean.EventMessage
import com.ixneren.R
import com.ixneren.imageSlected.eventbus.EventBusUtils
import com.ixneren.imageSlected.utils.HiddenAnimUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectedPictureActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var importImageRycView: ImportImageRycView
    lateinit var bottomView: ImportBottomView
    lateinit var mBackImg: ImageView
    lateinit var title: TextView
    lateinit var titleIv: ImageView
    lateinit var smart: SmartRefreshLayout
    lateinit var topTitleRecView: TopTileRycView
    /**
     * True while the album list is open; initTitleView flips it on every toggle.
     */
    private var isTopShow: Boolean = false
    /**
     * Album entries shown in topTitleRecView, with the "全部图片" entry always first.
     */
    private var topList = ArrayList<TopTitleBean>()
    /**
     * Selection limit from the Intent; 1 or less means picking one image returns at once and the
     * bottom bar is hidden.
     */
    var MaxSlectedNum = 1
    /**
     * Day key for grouping: two images get the same header only if their times format to the same
     * yyyy.MM.dd string.
     */
    private val format = SimpleDateFormat("yyyy.MM.dd")
    /**
     * Beans keyed by parent folder name, plus the "全部图片" key holding every scanned bean; it is
     * replaced whole after each scan.
     */
    var mediaMap: MutableMap<String, ArrayList<ImagineBean>> = HashMap()
    /**
     * When true, the picks go back through setResult and the activity finishes; when false, they
     * are posted over EventBus and the page stays open.
     */
    var NeedClosedThis = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatus(true)
        setContentView(R.layout.activity_selected_img)
        EventBusUtils.register(this)
        findView()
        inti()
    }

    /**
     * With isBlack true the content is laid out under a transparent status bar and keeps the
     * default light icons; false also sets LIGHT_STATUS_BAR for dark icons. onCreate only ever
     * passes true.
     */
    private fun setTranslucentStatus(isBlack: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21表示5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (isBlack) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Before Lollipop a transparent colour can't be set, so on KitKat the translucent flag
            // is used instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier(
            "status_bar_height", "dimen", "android"
        )
        // Falls back to 0 when the platform has no such dimen, which leaves the root without top
        // padding.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun findView() {
        importImageRycView = findViewById(R.id.iirv_list)
        bottomView = findViewById(R.id.bottom_view)
        title = findViewById(R.id.title)
        mBackImg = findViewById(R.id.back_btn)
        titleIv = findViewById(R.id.titleIv)
        smart = findViewById(R.id.swipeLayout)
        topTitleRecView = findViewById(R.id.top_title_recView)
        val rl_rootview: RelativeLayout = findViewById(R.id.rl_rootview)
        // The window draws behind the status bar, so the root is pushed down by the bar's height
        // to keep the title visible.
        rl_rootview.setPadding(0, getStatusBarHeight(), 0, 0)
        MaxSlectedNum = intent.getIntExtra("MaxSlectedNum", 1)
        NeedClosedThis = intent.getBooleanExtra("NeedClosedThis", true)
        val adapter = importImageRycView.getAdapter()
        // The adapter and the bottom bar both get the same limit, so the grid and the counter
        // apply the same maximum.
        adapter!!.setMaxSelectedNum(MaxSlectedNum)
        bottomView.maxSelectedNum = MaxSlectedNum
        mBackImg.setOnClickListener(this)
        title.setOnClickListener(this)
    }

    fun inti() {
        smart.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                startScan()
            }
        })
        // Only refresh is used; the whole library is loaded in one scan, so paging is turned off.
        smart.setEnableLoadMore(false)
        // Starts the first scan through the refresh listener set above, so the list fills without
        // the user pulling.
        smart.autoRefresh()
        bottomView.visibility = if (MaxSlectedNum <= 1) View.GONE else View.VISIBLE
        bottomView.setListerner(object : ImportBottomView.BottomListener {
            override fun onOK() {
                setResultAvtivity()
            }
        })
    }

    /**
     * 开始扫描
     */
    fun startScan() {
        ThreadManager.getInstance().execute(ScanMediaRunnable())
    }

    inner class ScanMediaRunnable : Runnable {
        override fun run() {
            // Each scan fills collections of its own, so a pull-to-refresh rebuilds them instead of
            // appending duplicates, and the UI never reads a map or list that is being filled.
            val map: MutableMap<String, ArrayList<ImagineBean>> = HashMap()
            val list = ArrayList<TopTitleBean>()
            getMediaList(map, list)
            // mediaMap and topList are replaced and the list views touched only here, on the UI
            // thread, after the background scan has filled the new collections.
            runOnUiThread(Runnable {
                mediaMap = map
                topList = list
                topTitleRecView.setRecycleList(topList)
                initView(mediaMap["全部图片"])
                title.text = "全部图片"
                smart.finishRefresh()
            })
        }
    }

    /**
     * Videos are read first and tagged 1, then images tagged 2, and each bean is added both to
     * "全部图片" and to its folder's list. With no media at all, both collections stay empty and
     * initView later gets null for "全部图片".
     */
    fun getMediaList(mediaMap: MutableMap<String, ArrayList<ImagineBean>>, topList: ArrayList<TopTitleBean>) {
        var beans: ArrayList<ImagineBean>
        var cursor = this.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null
        )
        try {
            while (cursor!!.moveToNext()) {
                val bean = ImagineBean()
                bean.mediaType = 1
                bean.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                bean.name =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                bean.playtime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                bean.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
                val file = File(bean.filePath)
                bean.time = file.lastModified()
                try {
                    // A file with no parent makes this throw, so videos in that case are filed
                    // under "未知名称".
                    bean.rootName = file.parentFile.name
                } catch (e: Exception) {
                    bean.rootName = "未知名称"
                }
                if (mediaMap.containsKey("全部图片")) {
                    mediaMap["全部图片"]!!.add(bean)
                } else {
                    beans = ArrayList()
                    beans.add(bean)
                    mediaMap["全部图片"] = beans
                }
                if (mediaMap.containsKey(bean.rootName)) {
                    mediaMap[bean.rootName]!!.add(bean)
                } else {
                    beans = ArrayList()
                    beans.add(bean)
                    mediaMap[bean.rootName] = beans
                }
            }
        } finally {
            cursor?.close()
        }
        cursor = this.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null
        )
        try {
            while (cursor!!.moveToNext()) {
                val bean = ImagineBean()
                bean.mediaType = 2
                bean.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                bean.name =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE))
                bean.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                val file = File(bean.filePath)
                bean.time = file.lastModified()
                // Images with no readable parent are grouped under the empty-string key.
                if (file.parentFile != null) {
                    try {
                        bean.rootName = file.parentFile.name
                    } catch (e: Exception) {
                        bean.rootName = ""
                    }
                } else {
                    bean.rootName = ""
                }
                if (mediaMap.containsKey("全部图片")) {
                    mediaMap["全部图片"]!!.add(bean)
                } else {
                    beans = ArrayList()
                    beans.add(bean)
                    mediaMap["全部图片"] = beans
                }
                if (mediaMap.containsKey(bean.rootName)) {
                    mediaMap[bean.rootName]!!.add(bean)
                } else {
                    beans = ArrayList()
                    beans.add(bean)
                    mediaMap[bean.rootName] = beans
                }
            }
        } finally {
            cursor?.close()
        }
        // "全部图片" is inserted at index 0 whenever it is met, so it ends up first whatever the
        // HashMap order. For keys "全部图片", a and b met in the order a, "全部图片", b, the list becomes
        // "全部图片", a, b. Each entry's count is the size of the whole group, videos included. Its
        // cover is the group's last bean, which is the last image read if the group has any
        // images.
        for ((key, value) in mediaMap) {
            if (TextUtils.equals("全部图片", key)) {
                topList.add(0, TopTitleBean(value.size, value[value.size - 1].filePath, key))
            } else {
                topList.add(TopTitleBean(value.size, value[value.size - 1].filePath, key))
            }
        }
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage<*>) {
        if (event.code == EventBusCode.SCANIMAGE_ONCLICK) {
            // In single-pick mode a tap finishes the pick at once; otherwise the grid is redrawn
            // and the bottom bar shows the current selection.
            if (MaxSlectedNum <= 1) {
                setResultAvtivity()
            } else {
                importImageRycView.notifyDataSetEdit()
                val adapter = importImageRycView.adapter
                bottomView.initView(adapter!!.haveSelectedBean)
            }
        } else if (event.code == EventBusCode.SCANIMAGE_SELECTED_PHOTO_ALBUM) {
            val bean = event.data as TopTitleBean
            title.text = bean.name
            // Picking an album closes the list, since isTopShow is true while it is open, and then
            // shows that album's beans.
            initTitleView(isTopShow)
            initView(mediaMap[bean.name])
        } else if (event.code == EventBusCode.CROP_IMG_SUCCESS) {
            finish()
        }
    }

    /**
     * 返回已选图片，需要时关闭本页面
     */
    fun setResultAvtivity() {
        if (NeedClosedThis) {
            val intent = Intent()
            val adapter = importImageRycView.getAdapter()
            // The caller receives the adapter's whole selection under "resultList".
            intent.putParcelableArrayListExtra("resultList", adapter!!.haveSelectedBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            val adapter = importImageRycView.getAdapter()
            val resultList = adapter!!.haveSelectedBean
            if (resultList != null && resultList.size > 0) {
                // Only the first pick's path is sent, wrapped in a fresh bean, and the selection
                // is then cleared so the next tap starts empty.
                EventBusUtils.post(
                    EventMessage<Any?>(
                        EventBusCode.SELECTED_PICTURE_SUCCESS,
                        getImgArrayList(resultList[0].filePath)
                    )
                )
                resultList.clear()
            }
        }
    }

    /**
     * Builds one bean per path, with only filePath set.
     */
    private fun getImgArrayList(vararg path: String): ArrayList<ImagineBean> {
        val list = ArrayList<ImagineBean>()
        for (r in path) {
            val bean = ImagineBean()
            bean.setFilePath(r)
            list.add(bean)
        }
        return list
    }

    private fun initTitleView(isShow: Boolean) {
        // The passed state is inverted, so calling with the current isTopShow toggles it; the back
        // button hides while the album list is open.
        isTopShow = !isShow
        mBackImg.visibility = if (isTopShow) View.GONE else View.VISIBLE
        val height = smart.height
        // The album list, the title arrow and the refresh layout's current height are handed to
        // HiddenAnimUtil, and its toggle is called once per click.
        val hiddenAnimUtil = HiddenAnimUtil.newInstance(
            this, topTitleRecView, titleIv, height
        )
        hiddenAnimUtil.toggle()
    }

    fun initView(mediaList: ArrayList<ImagineBean>?) {
        val imageBeans = ArrayList<ImagineBean>()
        val targetList = ArrayList<ImagineBean>()
        // A null album, such as "全部图片" after an empty scan, falls back to the empty list, and only
        // images (type 2) are kept. Beans already in the adapter's selection are marked again, so
        // picks persist when albums switch.
        for (bean in mediaList ?: targetList) {
            if (bean.mediaType == 2) {
                val adapter = importImageRycView.adapter
                if (adapter!!.haveSelectedBean.contains(bean)) {
                    bean.isSelect = true
                }
                imageBeans.add(bean)
            }
        }
        // Newest first: times 300, 100, 200 are ordered 300, 200, 100.
        imageBeans.sortWith(Comparator { o1, o2 ->
            if (o1.time < o2.time) 1 else if (o1.time == o2.time) 0 else -1
        })

        // A header bean of type 3 is added before the first image of each new day. Three images,
        // where the first two share a day and the third is from an earlier day, give the rows
        // header, image, image, header, image. Each header takes the time of the first image it
        // heads.
        val gridRows = ArrayList<ImagineBean>()
        var currentDateStr = ""
        for (bean in imageBeans) {
            val dateStr = format.format(Date(bean.time))
            if (!TextUtils.equals(currentDateStr, dateStr)) {
                val dateBean = ImagineBean()
                dateBean.time = bean.time
                dateBean.mediaType = 3
                gridRows.add(dateBean)
                currentDateStr = dateStr
            }
            gridRows.add(bean)
        }
        importImageRycView.setRecycleList(gridRows)
    }

    override fun onClick(view: View?) {
        // The title toggles the album list instead of leaving the page.
        when (view?.id) {
            R.id.back_btn -> finish()
            R.id.title -> initTitleView(isTopShow)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }
}
