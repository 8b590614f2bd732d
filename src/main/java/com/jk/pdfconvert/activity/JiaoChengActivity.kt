/*
 * Static tutorial screen for importing files: it sets the layout, title and back button, and has
 * no data, listeners or click handling.
 */
package com.jk.pdfconvert.activity

import android.view.View

import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity

/**
 * 导入文件-操作教程
 */
class JiaoChengActivity : BaseActivity() {
    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_jiaocheng
    }

    override fun initLayout() {
        setTcView()
        setBackBtn()
        setTitle("导入文件")
    }

    override fun initData() {}

    override fun initListener() {}

    override fun onClick(v: View?) {}
}
