/*
 * Shows the user's conversion tasks as a list that can be filtered by job type and by status.
 * getTaskList sends a request through PdfTaskViewModel. Its JSON reply reaches the observer on
 * taskListJson, which rebuilds dataList as TaskBean items and then applies the status filter in
 * memory. A type change fetches the list again, while a status change only filters the cached
 * dataList again. The REFRESH_TASKLIST event redraws the rows without fetching anything.
 */
package com.jk.pdfconvert.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jk.pdfconvert.R
import com.jk.pdfconvert.adapter.TaskListAdapter
import com.jk.pdfconvert.base.BaseFragment
import com.jk.pdfconvert.bean.TaskBean
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.livedata.PdfTaskViewModel
import com.jk.pdfconvert.utils.DownloadUtils
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.view.AllTypePopupWindow
import com.jk.pdfconvert.view.TaskStatusPopupWindow
import org.json.JSONObject

class TaskListFragment : BaseFragment(), View.OnClickListener {


    private lateinit var pdfTaskViewModel: PdfTaskViewModel
    private lateinit var adapter: TaskListAdapter

    /**
     * Holds the full, unfiltered list from the last reply. The status filter reads from it, so it
     * must stay unfiltered.
     */
    private val dataList = ArrayList<TaskBean>()

    /**
     * Both popups are built on first click and then reused, so each callback is attached only
     * once.
     */
    private var shaixuanPopupWindow: AllTypePopupWindow? = null
    private var taskStatusPopupWindow: TaskStatusPopupWindow? = null

    /**
     * Job type sent as the "job" request field. An empty string also gives the button black text.
     */
    private var mType = ""
    /**
     * -2 means no status filter. Any other value keeps only the tasks whose status is equal to it.
     */
    private var status = -2

    override fun setContentView(): Int {
        return R.layout.fragment_tasklist
    }

    override fun initData() {
        pdfTaskViewModel = ViewModelProviders.of(this).get(PdfTaskViewModel::class.java)
    }

    /**
     * Registers for events before the first fetch. The adapter must exist before the observer's
     * first reply calls adapter.update.
     */
    override fun initLayout(view: View) {
        EventBusUtils.register(this)
        initRecyclerview()
        getTaskList()
    }

    override fun initListener(view: View?) {
        requireView().findViewById<TextView>(R.id.shaixuanBtn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.statusBtn).setOnClickListener(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener {
            getTaskList()
        }

        // pdfTaskViewModel is lateinit, so initData must run before this line. Each reply replaces
        // dataList completely. A reply without data.data, or an item missing any field read below,
        // makes org.json throw instead of being skipped.
        pdfTaskViewModel.taskListJson.observe(this, Observer {

            dataList.clear()

            requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false

            val dataArray = JSONObject(it)
                .getJSONObject("data")
                .getJSONArray("data")

            for (i in 0 until dataArray.length()) {
                val item = dataArray.getJSONObject(i)
                val id = item.getInt("id")
                val status = item.getInt("status")
                val job = item.getString("job")

                val t = TaskBean()
                t.id = id
                t.status = status
                t.create_at = item.getString("created_at")
                t.job = job
                t.error_message = item.getString("error_message")
                // Only a task with status 1 reads its result object. For every other status, both
                // zipUrl and filePath stay empty strings.
                val filePath:String
                //判断是否是下载zip包
                if (status == 1) {
                    if(DownloadUtils.checkIsDownloadZip(job)){
                        val zipUrl = item.getJSONObject("result").getString("zip")
                        t.zipUrl = zipUrl
                        t.filePath = ""
                    }else {
                        t.zipUrl = ""
                        val filesArray = item.getJSONObject("result").getJSONArray("files")
                        // Only the first entry of result.files is kept. For example, a reply with
                        // two files shows just the first, and an empty array gives "".
                        filePath = if(filesArray.length() > 0){
                            filesArray.getString(0)
                        }else {
                            ""
                        }
                        t.filePath = filePath
                    }
                } else {
                    t.zipUrl = ""
                    t.filePath = ""
                }
                dataList.add(t)
            }
            // Visibility here follows the unfiltered dataList, before the status filter runs.
            if (dataList.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.nodataLayout).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.nodataLayout).visibility = View.VISIBLE
            }
            dismissLoadingDialog()
            // Shows the full list first. getTaskStatusList then replaces it with the filtered view
            // when a status filter is set.
            adapter.update(dataList)
            getTaskStatusList()
        })
    }

    override fun onClick(p0: View?) {
        if (p0 == requireView().findViewById<TextView>(R.id.shaixuanBtn)) {
            if (shaixuanPopupWindow == null) {
                shaixuanPopupWindow = AllTypePopupWindow(requireContext())
                shaixuanPopupWindow!!.setSortCallBack(object : AllTypePopupWindow.PopupWindowShaiXuanCallBack {
                    override fun shaixuan(name: String, type: String) {
                        requireView().findViewById<TextView>(R.id.shaixuanBtn).text = name
                        // A non-empty type gives the accent color, and an empty type gives black.
                        // Changing the type refetches from the server, because the type filter is
                        // applied there.
                        if (type.length > 0) {
                            requireView().findViewById<TextView>(R.id.shaixuanBtn).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                        } else {
                            requireView().findViewById<TextView>(R.id.shaixuanBtn).setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        }
                        mType = type
                        getTaskList()
                    }
                })
            }
            shaixuanPopupWindow!!.show(requireView().findViewById(R.id.shaixuanBtn))
        } else if (p0 == requireView().findViewById<TextView>(R.id.statusBtn)) {
            if (taskStatusPopupWindow == null) {
                taskStatusPopupWindow = TaskStatusPopupWindow(requireContext())
                taskStatusPopupWindow!!.setSortCallBack(object : TaskStatusPopupWindow.PopupWindowTypeStatusCallBack {
                    override fun sort(name: String, type: Int) {
                        requireView().findViewById<TextView>(R.id.statusBtn).text = name
                        if (type == -2) {
                            requireView().findViewById<TextView>(R.id.statusBtn).setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        } else {
                            requireView().findViewById<TextView>(R.id.statusBtn).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                        }
                        // The status filter works only on the cached dataList, with no new
                        // request. A later refetch applies it again through getTaskStatusList.
                        status = type
                        getTaskStatusList()
                    }
                })
            }
            taskStatusPopupWindow!!.show(requireView().findViewById(R.id.statusBtn))
        }
    }

    private fun initRecyclerview() {
        adapter = TaskListAdapter(activity)
        adapter.setIsLoadMore(false)
        val linearLayoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    private fun getTaskList() {
        showLoadingDialog(activity, "加载中...")
        val map = HashMap<String, String>()
        map["jwt"] = StorageUtils.getJWT(mContext)
        // Asks for page 1 with a page size of 1000 in a single request. The adapter has load-more
        // turned off, so there is never a second page.
        map["page"] = 1.toString()
        map["pagesize"] = 1000.toString()
        map["job"] = mType
        pdfTaskViewModel.getTaskList(map)
    }

    private fun getTaskStatusList() {
        // For example, with status = 1 and cached statuses [1, 0, 1], the adapter gets the two
        // status-1 tasks. With -2 it gets all three.
        if (status == -2) {
            adapter.update(dataList)
        } else {
            val currentList: MutableList<TaskBean> = ArrayList()
            for (bean in dataList) {
                if (bean.status == status) {
                    currentList.add(bean)
                }
            }
            adapter.update(currentList)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onEventBusReceiveEvent(event: EventMessage<*>?) {
        super.onEventBusReceiveEvent(event)
        // A null event throws here. REFRESH_TASKLIST only redraws the current rows, and it neither
        // reloads data nor filters again.
        when (event!!.code) {
            EventbusCode.REFRESH_TASKLIST-> adapter.notifyDataSetChanged()
        }
    }
}
