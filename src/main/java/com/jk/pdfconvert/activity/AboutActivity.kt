/*
 * Shows the About screen with the app name from AppNameUtils, a fixed version label and the shared
 * title bar and back button.
 */
package com.jk.pdfconvert.activity

import android.view.View
import android.widget.TextView
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.utils.AppNameUtils

/**
 * 关于
 */
class AboutActivity : BaseActivity(){

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_about
    }

    override fun initLayout() {
        setTcView()
        setBackBtn()
        var appname = findViewById<TextView>(R.id.appName)
        appname.setText(AppNameUtils.getAppName(mContext))
        var verTv = findViewById<TextView>(R.id.ver)
        // The version label is a fixed literal and is not read from the package info, so it has to
        // be edited by hand for each release.
        verTv.setText("v2.4.0802")
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }
}
