/*
 * Drives the home screen of a PDF conversion app. It wires sixteen buttons, checks the user's
 * membership against a server, and runs an auto-scrolling banner. A tool tap is stored in
 * clickView and, on Android M and later, passes through a storage-permission check before goTask
 * routes it to a screen. Most routes go to ChooseFileActivity with a file suffix, task type and
 * title. checkUserVip reads the saved JWT, refreshes it and the VIP state from the server, and may
 * start a VIP prompt through HandlerViewModel. setView builds the banner pager, and a Timer
 * advances it every five seconds until onDestroyView cancels it.
 */
package com.jk.pdfconvert.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.ChooseFileActivity
import com.jk.pdfconvert.activity.Image2pdfActivity
import com.jk.pdfconvert.activity.JiaoChengActivity
import com.jk.pdfconvert.activity.LoginNewActivity
import com.jk.pdfconvert.activity.PdfMergeActivity
import com.jk.pdfconvert.activity.UserInfoActivity
import com.jk.pdfconvert.activity.VipActivity
import com.jk.pdfconvert.base.BaseFragment
import com.jk.pdfconvert.livedata.HandlerViewModel
import com.jk.pdfconvert.utils.GlideImageLoader
import com.jk.pdfconvert.utils.Storage
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.utils.Util
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.ixneren.glide.utils.QxqGlideLoaderUtil
import com.ixneren.glide.utils.QxqILoader
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.DeviceUtils
import com.ixneren.utils.QxqHttpUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class HomeFragment : BaseFragment() {
    /**
     * Scoped to this fragment. goVip observes its callback and calls setHandler on it, so it must
     * be assigned before checkUserVip can reach goVip.
     */
    private lateinit var mHandlerViewModel: HandlerViewModel

    override fun initData() {
        mHandlerViewModel = ViewModelProviders.of(this)[HandlerViewModel::class.java]
    }

    override fun setContentView(): Int {
        return R.layout.fragment_home
    }

    /**
     * The steps run in a fixed order. The membership check starts first, then
     * MyApplication.payState decides what is visible, and setView builds the banner last. When
     * payState is false, both VIP icons and vplayout are hidden, and checkUserVip returns at once.
     */
    override fun initLayout(view: View) {
        setTcView(view)
        checkUserVip()
        if (MyApplication.payState) {
            requireView().findViewById<RelativeLayout>(R.id.vplayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.vip1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vip2).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.vplayout).visibility = View.GONE
        }
        setView()
    }

    /**
     * Registers the fragment as click listener for sixteen views: two VIP icons and fourteen tool
     * buttons. Every one of them lands in onClick.
     */
    override fun initListener(v: View?) {
        requireView().findViewById<ImageView>(R.id.vip1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.vip2).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.pdf2word).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdf2ppt).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdf2excel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdf2image).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdf2html).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdf2txt).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.word2pdf).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.ppt2pdf).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.excel2pdf).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.image2pdf).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.pdfhb).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdfys).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdfcf).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pdftq).setOnClickListener(this)
    }

    /**
     * Holds the tapped tool button across the asynchronous permission request, so that goTask can
     * still tell which tool was chosen once onRequestPermissionsResult fires.
     */
    private var clickView: View? = null

    /**
     * The two VIP icons open their screens directly, with no permission check. Any other
     * registered view is a tool button and goes through the storage check on API 23 and later.
     * Below API 23, permissions are granted at install, so goTask runs at once.
     */
    override fun onClick(v: View) {
        if (v == requireView().findViewById<ImageView>(R.id.vip1)) {
            val intent = Intent(activity, VipActivity::class.java)
            startActivity(intent)
        } else if (v == requireView().findViewById<ImageView>(R.id.vip2)) {
            startActivity(Intent(activity, UserInfoActivity::class.java))
        } else {
            clickView = v
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission()
            } else {
                goTask()
            }
        }
    }

    /**
     * Compares clickView by identity with each of the fourteen tool buttons. image2pdf and pdfhb
     * open their own activities. The other twelve open ChooseFileActivity with a file suffix, a
     * task type key and a screen title. A view matching none of them does nothing.
     */
    private fun goTask() {
        if (clickView == requireView().findViewById<TextView>(R.id.image2pdf)) {
            val intent = Intent(activity, Image2pdfActivity::class.java)
            startActivity(intent)
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2word)) {
            startChooseFileActivity("pdf", "file2word", "PDF转Word")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2ppt)) {
            startChooseFileActivity("pdf", "file2ppt", "PDF转PPT")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2excel)) {
            startChooseFileActivity("pdf", "file2excel", "PDF转Excel")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2image)) {
            startChooseFileActivity("pdf", "file2img", "PDF转图片")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2html)) {
            startChooseFileActivity("pdf", "file2html", "PDF转Html")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2txt)) {
            startChooseFileActivity("pdf", "file2txt", "PDF转TXT")
        } else if (clickView == requireView().findViewById<TextView>(R.id.word2pdf)) { //Word2Pdf
            startChooseFileActivity("word", "word2pdf", "Word转PDF")
        } else if (clickView == requireView().findViewById<TextView>(R.id.ppt2pdf)) { //PPT2PDF
            startChooseFileActivity("ppt", "ppt2pdf", "PPT转PDF")
        } else if (clickView == requireView().findViewById<TextView>(R.id.excel2pdf)) { //Excel2PDF
            startChooseFileActivity("excel", "excel2pdf", "Excel转PDF")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdfhb)) {    //合并
            startActivity(Intent(activity, PdfMergeActivity::class.java))
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdfys)) {    //压缩
            startChooseFileActivity("pdf", "pdfcompress", "PDF压缩")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdfcf)) {    //拆分
            startChooseFileActivity("pdf", "pdfsplit", "PDF拆分")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdftq)) {    //提取
            startChooseFileActivity("pdf", "pdfgetimg", "PDF页面提取")
        }
    }

    //检测申请权限
    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkAndRequestPermission() {
        // Collects only the storage permissions not yet granted. If both are missing, the list
        // holds two entries, write first and then read.
        val permissions = ArrayList<String>()
        if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (permissions.size == 0) {//表示都有了，对应的操作
            goTask()
        } else// 申请缺少的权限
        {
            // The request code 1024 must match the branch in onRequestPermissionsResult, or the
            // result is ignored and the tool never opens.
            requestPermissions(permissions.toTypedArray(), 1024)
        }
    }

    /**
     * Only request code 1024 is acted on. If every requested permission was granted, the saved
     * tool opens through goTask. Otherwise a dialog points the user to the app's settings page.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val hasAllGranted = grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED

        when (requestCode) {
            1024 ->
                if (hasAllPermissionsGranted(grantResults)) {
                    goTask()
                } else {// 显示一个询问框，告诉用户缺少权限
                    showMissingPermissionDialog()
                }
        }
    }

    /**
     * Returns at once when MyApplication.payState is false. With no stored JWT, it goes straight
     * to goVip without a network call. Otherwise it asks the server for the client's info using
     * the device id and the JWT, and acts on the reply's code.
     */
    private fun checkUserVip() {
        if (!MyApplication.payState) {//关闭了内购，也就不需要判断vip了
            return
        }
        // The double-bang operator throws if StorageUtils.getJWT returns null. Only an empty
        // string is taken as not logged in.
        if (StorageUtils.getJWT(mContext)!!.isEmpty()) {
            goVip()
        } else {
            QxqHttpUtil.getInstance().get("api/client/info?soft=pdfzhapp&mn=" + DeviceUtils.getDeviceId(mContext) + "&jwt=" + StorageUtils.getJWT(mContext), object : OnHttpCallBackListener {
                override fun onComplete(result: String) {
                    val obj = JSONObject(result)
                    // Code 200 means the session is valid. The server returns a refreshed JWT,
                    // which replaces the stored one before anything else is read.
                    if (obj.getInt("code") == 200) {
                        val `object` = obj.getJSONObject("data")
                        StorageUtils.saveJWT(mContext, `object`.getString("jwt"))
                        val viptype = `object`["vip"]
                        // The vip field counts as absent when it is empty or prints as the text
                        // "null", which is how a JSON null value prints. In that case the VIP
                        // check, the goVip call and the customer-service setup are all skipped.
                        if (!TextUtils.isEmpty(viptype.toString()) && !TextUtils.equals(viptype.toString(), "null")) {
                            val vipObj = `object`.getJSONObject("vip")
                            // MyApplication.isVip is set to true only when status is 1 and the
                            // current time is not later than expired_at, parsed with the day-only
                            // pattern. Only then are the VIP type name and end date stored.
                            if (vipObj.getInt("status") == 1) {//vip
                                val endTime = vipObj.getString("expired_at")
                                val endTimeLong = QxqUtils.date2TimeStamp(endTime, "yyyy-MM-dd")
                                if (System.currentTimeMillis() <= endTimeLong) {//有效期内
                                    MyApplication.isVip = true
                                    StorageUtils.saveUserVipTypeName(mContext, vipObj.getString("vipname"))
                                    StorageUtils.saveUserVipEndDate(mContext, vipObj.getString("expired_at"))
                                }
                            }
                            // Any user who is not VIP after this check reaches goVip, which limits
                            // the prompt to once per day.
                            if (!MyApplication.isVip) {
                                goVip()
                            }


                            //七鱼客服配置
                            val ysfOptions = YSFOptions()
                            ysfOptions.statusBarNotificationConfig = StatusBarNotificationConfig()
                            // Customer-service setup runs only for accounts whose reply carries a
                            // vip object. It uses MyApplication.QQurl, a Glide-backed image
                            // loader, and user info built from viptype, nickname and actived_at.
                            Unicorn.init(activity, MyApplication.QQurl, ysfOptions, GlideImageLoader(activity))

                            Unicorn.setUserInfo(Util.getYSFUserInfo(activity, vipObj.getInt("viptype"), `object`.getString("nickname"), vipObj.getString("actived_at")))

                        }

                        //获取token成功，隐藏vip图标
                        if (MyApplication.isVip) {
                            if (requireView().findViewById<ImageView>(R.id.vip1) != null) {
                                requireView().findViewById<ImageView>(R.id.vip1).visibility = View.GONE
                            }
                            if (requireView().findViewById<ImageView>(R.id.vip2) != null) {
                                requireView().findViewById<ImageView>(R.id.vip2).visibility = View.GONE
                            }
                        } else {
                            if (requireView().findViewById<ImageView>(R.id.vip1) != null) {
                                requireView().findViewById<ImageView>(R.id.vip1).visibility = View.GONE
                            }
                            if (requireView().findViewById<ImageView>(R.id.vip2) != null) {
                                requireView().findViewById<ImageView>(R.id.vip2).visibility = View.GONE
                            }
                        }
                    } else if (obj.getInt("code") == 403) {
                        QxqToastUtil.showLongToast("登录已过期,重新登录")
                        MyApplication.isVip = false
                        StorageUtils.saveJWT(mContext, "")
                        StorageUtils.saveUserName(mContext, "")
                        StorageUtils.saveUserId(mContext, "")
                        StorageUtils.saveUserAvatar(mContext, "")
                        StorageUtils.saveUserVipEndDate(mContext, "")
                        StorageUtils.saveUserVipTypeName(mContext, "")
                        startActivity(Intent(activity, LoginNewActivity::class.java))
                    }
                }

                override fun onError(result: String) {

                }
            })
        }
    }

    /**
     * The prompt is limited to one per calendar day. The flag key ends with today's date in
     * yyyy-MM-dd form, so a new day gives a new key that is not yet set. The flag is saved only
     * when the HandlerViewModel callback fires, not when the request is made. The activity then
     * slides in from the top.
     */
    private fun goVip() {
        if (!Storage.getBoolean(mContext, "showVipState_" + QxqUtils.getTime("yyyy-MM-dd"))) {
            mHandlerViewModel.getCallback().observe(this, Observer {
                Storage.saveBoolean(mContext, "showVipState_" + QxqUtils.getTime("yyyy-MM-dd"), true)
                val intent = Intent(activity, VipActivity::class.java)
                intent.putExtra("isNeedLogin", false)
                startActivity(intent)
                requireActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_from_top)
            })
            // Starts the HandlerViewModel work whose callback, observed just above, opens the VIP
            // screen.
            mHandlerViewModel.setHandler(1000)
        }
    }

    /**
     * ChooseFileActivity receives three extras: fileSuffix selects which files to list, type names
     * the conversion task, and title labels the screen.
     */
    private fun startChooseFileActivity(fileSuffix: String, type: String, title: String) {
        val intent = Intent(activity, ChooseFileActivity::class.java)
        intent.putExtra("fileSuffix", fileSuffix)
        intent.putExtra("type", type)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    private var viewPagerBgSetState = false //设置了背景为白色
    /**
     * There are three banner images, in display order. getCount returns this size, and the
     * page-index logic in onPageSelected and MyTimerTask assumes exactly three pages.
     */
    private val viewPagerData = arrayOf(R.mipmap.index_viewpager_image_new2, R.mipmap.index_viewpager_image_new3, R.mipmap.index_viewpager_image_new1)
    /**
     * Created in setView and cancelled in onDestroyView.
     */
    private var timer: Timer? = null

    /**
     * The pager's height is 37% of the screen width. For example, a width of 1080 px gives 1080 *
     * 37 / 100 = 399 px, after integer division. The offscreen page limit of 3 keeps all three
     * banner pages alive.
     */
    private fun setView() {
        val params = requireView().findViewById<ViewPager>(R.id.viewpager_content).layoutParams
        params.height = QxqUtils.getWidth(mContext) * 37 / 100
        val adapter = ViewPagerAdapter()
        requireView().findViewById<ViewPager>(R.id.viewpager_content).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.viewpager_content).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The background is switched to white only the first time a page is selected.
                // After that, the flag stops the call from repeating.
                if (!viewPagerBgSetState) {
                    viewPagerBgSetState = true
                    requireView().findViewById<ViewPager>(R.id.viewpager_content).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                }
                // Updates the indicator dots: the dot for the selected page gets the highlighted
                // icon, and the other two get the plain one. Any position other than 0 or 1 is
                // treated as page 3.
                if (position == 0) {
                    requireView().findViewById<ImageView>(R.id.point1).setImageResource(R.mipmap.icon_point_pre)
                    requireView().findViewById<ImageView>(R.id.point2).setImageResource(R.mipmap.icon_point)
                    requireView().findViewById<ImageView>(R.id.point3).setImageResource(R.mipmap.icon_point)
                } else if (position == 1) {
                    requireView().findViewById<ImageView>(R.id.point2).setImageResource(R.mipmap.icon_point_pre)
                    requireView().findViewById<ImageView>(R.id.point1).setImageResource(R.mipmap.icon_point)
                    requireView().findViewById<ImageView>(R.id.point3).setImageResource(R.mipmap.icon_point)
                } else {
                    requireView().findViewById<ImageView>(R.id.point3).setImageResource(R.mipmap.icon_point_pre)
                    requireView().findViewById<ImageView>(R.id.point1).setImageResource(R.mipmap.icon_point)
                    requireView().findViewById<ImageView>(R.id.point2).setImageResource(R.mipmap.icon_point)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        requireView().findViewById<ViewPager>(R.id.viewpager_content).adapter = adapter

        // The timer first fires after 5 s, then every 5 s, on its own background thread. It is
        // cancelled in onDestroyView, with the view it turns.
        timer = Timer()
        timer!!.schedule(MyTimerTask(), 5000, 5000)
    }

    /**
     * Stops the banner timer when the view goes away, so no more ticks are scheduled against a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
    }

    /**
     * Runs on the Timer's own thread. It checks the activity and view there, and then hands the
     * page change to the UI thread, because only the UI thread may change the ViewPager.
     */
    inner class MyTimerTask : TimerTask() {
        override fun run() {
            // Skips the tick once the fragment has no activity or no view.
            if (activity == null) {
                return
            }
            if (view?.findViewById<ViewPager>(R.id.viewpager_content) == null) {
                return
            }
            activity!!.runOnUiThread {
                // The view may have gone between the tick and this runnable.
                if (view == null) return@runOnUiThread
                // Cycles through the three pages: 0 goes to 1, 1 goes to 2, and 2 wraps back to 0.
                if (requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem == 2) {//最后一页时，执行跳转到第一页操作
                    requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem = 0
                } else if (requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem == 0) {
                    requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem = 1
                } else {
                    requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem = 2
                }
            }
        }
    }

    /**
     * Builds one ImageView per banner page. Each view is also the key object returned from
     * instantiateItem, so isViewFromObject compares by identity.
     */
    inner class ViewPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun getCount(): Int {
            return viewPagerData.size
        }

        /**
         * Returning POSITION_NONE makes the ViewPager treat every page as changed and rebuild it
         * whenever the adapter reports a data change.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val view = ImageView(activity)
            // Taps depend on the page. Page 1 opens JiaoChengActivity. Page 2 opens VipActivity
            // with request code 2003, but only for users who are not VIP. Page 0 has no action.
            view.setOnClickListener {
                if (position == 1) {
                    val intent = Intent(activity, JiaoChengActivity::class.java)
                    startActivity(intent)
                } else if (position == 2 && !MyApplication.isVip) {
                    val intent = Intent(mContext, VipActivity::class.java)
                    intent.putExtra("isNeedLogin", false)
                    startActivityForResult(intent, 2003)
                }
            }
            QxqGlideLoaderUtil.getLoader().loadResource(view, viewPagerData[position], QxqILoader.Options())
            try {
                container.addView(view)
            } catch (e: Exception) {

            }
            return view
        }

        /**
         * Removes the page's view from the container. This pairs with the addView call in
         * instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    //提示权限不足对话框
    fun showMissingPermissionDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("提示")
        builder.setMessage("当前应用缺少存储权限。\n请点击\"设置\"-\"权限\"-打开所需权限。")
        builder.setCancelable(false)
        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton("设置") { _, _ ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Settings.ACTION_APPLICATION_DETAILS_SETTINGS needs a package URI, made of the scheme
            // package followed by this app's package name, to open this app's own details page.
            intent.data = Uri.parse("package:" + requireContext().packageName)
            startActivity(intent)
        }

        builder.show()
    }
}
