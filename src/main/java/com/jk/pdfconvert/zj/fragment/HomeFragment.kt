/*
 * The home screen sends taps on its tool cards and list entries to the matching conversion screen,
 * asking for storage-write permission first on Android 6.0 and later. onClick remembers the tapped
 * view in clickView. It then either runs goTask at once or requests permission, and the permission
 * callback runs goTask after the grant. When the layout is set up, the fragment also checks
 * membership. With no saved token it may open the VIP screen once a day; otherwise it fetches
 * account info, refreshes the stored token and VIP state, and sets up the Unicorn customer-service
 * SDK, or clears the stored user data when the server answers 403.
 */
package com.jk.pdfconvert.zj.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.ChooseFileActivity
import com.jk.pdfconvert.activity.Image2pdfActivity
import com.jk.pdfconvert.activity.LoginNewActivity
import com.jk.pdfconvert.activity.PdfMergeActivity
import com.jk.pdfconvert.activity.VipActivity
import com.jk.pdfconvert.base.BaseFragment
import com.jk.pdfconvert.utils.GlideImageLoader
import com.jk.pdfconvert.utils.Storage
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.utils.Util
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.DeviceUtils
import com.ixneren.utils.QxqHttpUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import org.json.JSONObject

class HomeFragment : BaseFragment() {

    /**
     * Holds the last tapped view so that goTask can still act on it later, from the permission
     * callback. It is null before the first tap, and then goTask matches no branch.
     */
    private var clickView: View? = null

    override fun initLayout(view: View) {
        // After setTcView, checkUserVip starts the membership request, which replies
        // asynchronously.
        setTcView(view)
        checkUserVip()
    }

    /**
     * Every listener is this fragment, so every tap goes through onClick. requireView throws if
     * the fragment's view does not exist yet, so this must run after the view is created.
     */
    override fun initListener(view: View) {
        requireView().findViewById<CardView>(R.id.hot_pdf2image).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.hot_pdf2word).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.hot_word2pdf).setOnClickListener(this)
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

    override fun initData() {

    }

    override fun setContentView(): Int {
        return R.layout.fragment_home_zj
    }


    /**
     * Runtime permissions only exist from API 23 (M), so older devices skip the check and open the
     * task directly.
     */
    override fun onClick(p0: View) {
        clickView = p0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission()
        } else {
            goTask()
        }
    }

    private fun goTask() {
        // Matches by view identity, looking each view up again on every call. Hot cards and list
        // entries can share a task: tapping either hot_pdf2word or pdf2word opens
        // ChooseFileActivity with "pdf" and "file2word". A view with no branch does nothing.
        if (clickView == requireView().findViewById<TextView>(R.id.image2pdf)) {
            startActivity(Intent(activity, Image2pdfActivity::class.java))
        } else if (clickView == requireView().findViewById<CardView>(R.id.hot_pdf2word) || clickView == requireView().findViewById<TextView>(R.id.pdf2word)) {
            startChooseFileActivity("pdf", "file2word", "PDF转Word")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2ppt)) {
            startChooseFileActivity("pdf", "file2ppt", "PDF转PPT")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2excel)) {
            startChooseFileActivity("pdf", "file2excel", "PDF转Excel")
        } else if (clickView == requireView().findViewById<CardView>(R.id.hot_pdf2image) || clickView == requireView().findViewById<TextView>(R.id.pdf2image)) {
            startChooseFileActivity("pdf", "file2img", "PDF转图片")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2html)) {
            startChooseFileActivity("pdf", "file2html", "PDF转Html")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdf2txt)) {
            startChooseFileActivity("pdf", "file2txt", "PDF转TXT")
        } else if (clickView == requireView().findViewById<CardView>(R.id.hot_word2pdf) || clickView == requireView().findViewById<TextView>(R.id.word2pdf)) {
            startChooseFileActivity("word", "word2pdf", "Word转PDF")
        } else if (clickView == requireView().findViewById<TextView>(R.id.ppt2pdf)) {
            startChooseFileActivity("ppt", "ppt2pdf", "PPT转PDF")
        } else if (clickView == requireView().findViewById<TextView>(R.id.excel2pdf)) {
            startChooseFileActivity("excel", "excel2pdf", "Excel转PDF")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdfhb)) {
            startActivity(Intent(activity, PdfMergeActivity::class.java))
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdfys)) {
            startChooseFileActivity("pdf", "pdfcompress", "PDF压缩")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdfcf)) {
            startChooseFileActivity("pdf", "pdfsplit", "PDF拆分")
        } else if (clickView == requireView().findViewById<TextView>(R.id.pdftq)) {
            startChooseFileActivity("pdf", "pdfgetimg", "PDF页面提取")
        }
    }

    private fun checkAndRequestPermission() { //判断是否需要申请权限
        // Only the write-storage permission is checked. When it is already granted the list stays
        // empty and the task opens without any prompt.
        var permissions: MutableList<String> = ArrayList()
        if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE) //获取写入权限
        }
        if (permissions.size == 0) {
            goTask()
        } else {
            // The request code 1024 must match the check in onRequestPermissionsResult, or the
            // granted request never resumes the task.
            requestPermissions(permissions.toTypedArray(), 1024)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) { //权限申请的回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val allGranted = hasAllPermissionsGranted(grantResults)
        // On denial nothing happens and clickView keeps the tapped view; the next tap asks again.
        if (requestCode == 1024 && allGranted) { //权限全部同意后继续执行
            goTask()
        }
    }

    private fun checkUserVip() {
        // An empty stored token counts as not logged in, so the server is not asked and only the
        // daily VIP prompt can appear.
        if (StorageUtils.getJWT(mContext).isEmpty()) {
            goVip()
        } else {
            // The query sends the app name, the device id and the stored token. The reply is
            // handled in onComplete, and failures reach an empty onError.
            QxqHttpUtil.getInstance().get("api/client/info?soft=pdfzhapp&mn=" + DeviceUtils.getDeviceId(mContext) + "&jwt=" + StorageUtils.getJWT(mContext), object : OnHttpCallBackListener {

                override fun onComplete(result: String) {
                    val `object` = JSONObject(result)
                    if (`object`.getInt("code") == 200) {
                        val dataObject = `object`.getJSONObject("data")
                        // Each successful reply replaces the stored token with the one the server
                        // returns.
                        StorageUtils.saveJWT(mContext, dataObject.getString("jwt"))
                        val vip = dataObject["vip"]
                        // A JSON null in "vip" turns into the text "null" in org.json, so this
                        // check skips the VIP block both for a missing value and for an explicit
                        // null.
                        if (!TextUtils.isEmpty(vip.toString()) && !TextUtils.equals(vip.toString(), "null")) {
                            val vipObject = dataObject.getJSONObject("vip")
                            if (vipObject.getInt("status") == 1) {
                                // The expiry date is parsed with a day-only pattern and compared
                                // with the current time in milliseconds. Only status 1 together
                                // with an unexpired date sets isVip.
                                val endTime = QxqUtils.date2TimeStamp(vipObject.getString("expired_at"), "yyyy-MM-dd")
                                if (System.currentTimeMillis() <= endTime) {
                                    MyApplication.isVip = true
                                    StorageUtils.saveUserVipTypeName(mContext, vipObject.getString("vipname"))
                                    StorageUtils.saveUserVipEndDate(mContext, vipObject.getString("expired_at"))
                                }
                            }
                            // Nothing in this success path sets isVip to false, so a true value
                            // set earlier in the app stays true here.
                            if (!MyApplication.isVip) {
                                goVip()
                            }
                            //初始化七鱼客服并设置用户信息
                            val options = YSFOptions()
                            options.statusBarNotificationConfig = StatusBarNotificationConfig()
                            Unicorn.init(activity, MyApplication.QQurl, options, GlideImageLoader(activity))
                            Unicorn.setUserInfo(Util.getYSFUserInfo(activity, vipObject.getInt("viptype"), dataObject.getString("nickname"), vipObject.getString("actived_at")))
                        }
                    } else if (`object`.getInt("code") == 403) {
                        // Code 403 is treated as an expired login. The VIP flag and the six stored
                        // user fields are cleared before the login screen opens. Any other code is
                        // ignored.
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

    private fun goVip() {

        // The flag key holds today's date in yyyy-MM-dd format, so the prompt shows at most once
        // for each calendar day.
        if (!Storage.getBoolean(mContext, "showVipState_" + QxqUtils.getTime("yyyy-MM-dd"))) {
            // The no-argument Handler posts to the current thread's looper, and the screen opens
            // after 1000 ms. The daily flag is saved only when the delayed block actually runs.
            Handler().postDelayed({
                Storage.saveBoolean(mContext, "showVipState_" + QxqUtils.getTime("yyyy-MM-dd"), true)
                val intent = Intent(activity, VipActivity::class.java)
                // Tells the VIP screen, through the "isNeedLogin" extra, that no login is needed.
                intent.putExtra("isNeedLogin", false)
                startActivity(intent)
                // Called right after startActivity, so the slide-from-top animations apply to this
                // transition.
                requireActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_from_top)
            }, 1000)
        }
    }

    /**
     * Passes the accepted file kind, the task code and the screen title as the "fileSuffix",
     * "type" and "title" extras; goTask fixes each combination.
     */
    private fun startChooseFileActivity(fileSuffix: String, type: String, title: String) {
        val intent = Intent(activity, ChooseFileActivity::class.java)
        intent.putExtra("fileSuffix", fileSuffix)
        intent.putExtra("type", type)
        intent.putExtra("title", title)
        startActivity(intent)
    }
}
