/*
 * Entry screen that shows the app name, gates first launch behind an agreement screen and then
 * moves on to SplashAdActivity. checkYSXY decides the path. Without the stored firstOpenApp flag,
 * it starts AppSerectOnceActivity and finishes itself. Otherwise, check() asks for
 * READ_PHONE_STATE on Android M and above before start(). The activity stays registered on the
 * event bus from initLayout until onDestroy, so a FINISH_FIRSTACTIVITY event can close it.
 */
package com.jk.pdfconvert.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.KeyEvent
import android.view.View

import androidx.annotation.RequiresApi

import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.utils.AppNameUtils
import com.jk.pdfconvert.utils.Storage

import kotlinx.android.synthetic.main.activity_first.*

class FirstActivity : BaseActivity() {

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_first
    }

    override fun initData() {
    }

    override fun initLayout() {
        EventBusUtils.register(this)
        appName.text = AppNameUtils.getAppName(mContext)
        checkYSXY()
    }

    override fun initListener() {
    }

    // On first launch, show the privacy agreement screen before continuing
    private fun checkYSXY() {
        if (!Storage.getBoolean(mContext, "firstOpenApp")) {
            startActivityForResult(Intent(mContext, AppSerectOnceActivity::class.java), 1111)
            overridePendingTransition(0, 0)
            finish()
        } else {
            check()
        }
    }

    private fun check() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission()
        } else {
            start()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkAndRequestPermission() {
        // Only READ_PHONE_STATE is checked. If it is already granted, the list stays empty and
        // start() runs at once; otherwise the request is made with code 1024.
        var denied = ArrayList<String>()
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            denied.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (denied.size == 0) {
            start()
        } else {
            requestPermissions(denied.toTypedArray(), 1024)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        hasAllPermissionsGranted(grantResults)
        // start() runs whatever the grant results are, so a denied permission still leads on to
        // SplashAdActivity.
        start()
    }

    private fun start() {
        startActivity(Intent(this, SplashAdActivity::class.java))
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1111 is the request code used when the agreement screen is launched in checkYSXY.
        if (requestCode == 1111) {
            check()
        }
    }

    override fun onClick(v: View) {
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        when (event!!.code) {
            EventbusCode.FINISH_FIRSTACTIVITY -> {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every key, Back included, is reported as unhandled, and the superclass key handling is
        // skipped.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

}
