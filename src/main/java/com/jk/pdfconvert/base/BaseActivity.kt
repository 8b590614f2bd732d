/*
 * Supplies the shared skeleton and helpers of the app's activities: a template onCreate,
 * status-bar and title-bar setup, a single loading dialog, a permission-result check and the gate
 * in front of the conversion screen. onCreate calls the hooks only after a layout has been set.
 * onDestroy dismisses the dialog and unregisters from EventBus, so a subclass that registered is
 * not left subscribed. startConvertActivity picks between a direct start and GetVipDialog using
 * MyApplication's VIP and payment flags.
 */
package com.jk.pdfconvert.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.FileConvertLoadingActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.view.GetVipDialog
import com.ixneren.utils.QxqToastUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's screens. onCreate runs setContentViewId, then setContentView, initData,
 * initLayout and initListener; a screen whose setContentViewId returns 0 does all of it itself.
 * onClick stays abstract (from View.OnClickListener).
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set to this activity in onCreate before any hook runs. Because it is lateinit, reading it
     * earlier throws.
     */
    protected lateinit var mContext: Context
    private var loadingDialog: ProgressDialog? = null

    abstract fun setContentViewId(): Int
    abstract fun initData()
    abstract fun initLayout()
    abstract fun initListener()

    open fun initLayout(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        val id = setContentViewId()
        if (id != 0) {
            setContentView(id)
            initData()
            initLayout()
            initListener()
        }
    }

    /**
     * Draws the content under a transparent status bar. false gives dark status-bar icons, true
     * light ones (for dark screens such as the camera).
     */
    fun setTranslucentStatus(b: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE
            // keeps the insets steady. The layout must leave room for the bar itself, for example
            // with setTcView.
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // The light-status-bar flag exists only from API 23, so below that b has no effect.
            if (!b && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = flags
            // Without this flag the window does not draw the bar background, and statusBarColor
            // would not take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /** Sizes the title bar's status-bar spacer to the status bar's height. */
    fun setTcView() {
        val tcView = findViewById<View>(R.id.tcView) ?: return
        tcView.layoutParams.height = getStatusBarHeight()
        tcView.requestLayout()
    }

    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform does not define the dimension, which leaves the spacer
        // collapsed.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleTv)?.text = title
    }

    fun setBackBtn() {
        setBackBtn(View.OnClickListener { finish() })
    }

    fun setBackBtn(l: View.OnClickListener) {
        findViewById<View>(R.id.backBtn)?.setOnClickListener(l)
    }

    fun setRightBtn(text: String, l: View.OnClickListener) {
        val right = findViewById<TextView>(R.id.rightBtn) ?: return
        right.visibility = View.VISIBLE
        right.text = text
        right.setOnClickListener(l)
    }

    fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        // An empty result is an interrupted request: cancelled, not granted.
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    fun showLoadingDialog(activity: Activity, msg: String) {
        // Keeps at most one dialog: any earlier one is dismissed first, so it is not left on
        // screen with no reference to close it.
        dismissLoadingDialog()
        val dialog = ProgressDialog(activity)
        dialog.setMessage(msg)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        loadingDialog = dialog
    }

    fun dismissLoadingDialog() {
        // Clearing the reference even when the dialog is already gone lets showLoadingDialog start
        // afresh and stops a destroyed screen's dialog from being held.
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
        loadingDialog = null
    }

    /**
     * Opens the conversion screen. Non-VIP users, while payments are on, first get GetVipDialog: its
     * VIP button opens VipActivity for result 2004, its free button converts one page for free
     * while fewer than the three free conversions have been used.
     */
    fun startConvertActivity(type: String, title: String, filePaths: String, pages: String = "") {
        // VIP users, and everyone while payments are off, skip the dialog and go straight to a
        // conversion with isFree false.
        if (MyApplication.isVip || !MyApplication.payState) {
            openConvert(type, title, filePaths, pages, false)
            return
        }
        GetVipDialog(this, type).setCallBack(object : GetVipDialog.DialogCallBack {
            override fun goConvert() {
                // If getFreeNum returns 2, the conversion opens with isFree true; if it returns 3
                // or more, only the toast is shown and no screen opens.
                if (StorageUtils.getFreeNum(mContext) < 3) {
                    openConvert(type, title, filePaths, pages, true)
                } else {
                    QxqToastUtil.showShortToast("免费次数已用完，请开通VIP")
                }
            }
        }).show()
    }

    /**
     * Everything the conversion screen receives travels in these extras under these keys, and
     * isFree marks a run taken from the free allowance.
     */
    private fun openConvert(type: String, title: String, filePaths: String, pages: String, isFree: Boolean) {
        val intent = Intent(mContext, FileConvertLoadingActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("title", title)
        intent.putExtra("filePaths", filePaths)
        intent.putExtra("pages", pages)
        intent.putExtra("isFree", isFree)
        startActivity(intent)
    }

    /** EventBus entry point for subclasses that register; they override onReceiveEvent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveEvent(event: EventMessage<*>?) {
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the window it belongs to still
        // exists.
        dismissLoadingDialog()
        EventBusUtils.unregister(this)
        super.onDestroy()
    }
}
