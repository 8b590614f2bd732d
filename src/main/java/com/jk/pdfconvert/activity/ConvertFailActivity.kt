/*
 * Shows a failed conversion's error text and the name of its first input file. It keeps the
 * conversion parameters it received by intent so the retry button can pass them back unchanged to
 * startConvertActivity. The back button only closes the screen.
 */
package com.jk.pdfconvert.activity

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity

import java.io.File

class ConvertFailActivity : BaseActivity() {

    /**
     * These starting values last only until initData overwrites all five fields from intent
     * extras.
     */
    private var pages = ""
    private var type = "pdf2word"
    private var titleName = ""
    private var filePaths = ""
    private var error = ""

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_convert_fail
    }

    override fun initData() {
        pages = intent.getStringExtra("pages")
        type = intent.getStringExtra("type")
        titleName = intent.getStringExtra("title")
        filePaths = intent.getStringExtra("filePaths")
        error = intent.getStringExtra("error")
    }

    override fun initLayout() {
        setTcView()
        setTitle("转换失败")
        setBackBtn()
        
        findViewById<TextView>(R.id.errorMessage).text = error
        
        if (filePaths.isNotEmpty()) {
            // filePaths holds paths separated by ";". For "a/x.pdf;a/y.pdf", only "x.pdf" is
            // shown. split always returns at least one element, so files[0] exists.
            val files = filePaths.split(";")
            if (files.isNotEmpty()) {
                val file = File(files[0])
                findViewById<TextView>(R.id.fileName).text = "文件名：" + file.name
            }
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.goBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retries with the same type, title, paths and pages this screen received.
                startConvertActivity(type, titleName, filePaths, pages)
            }
        })
        
        findViewById<Button>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Left empty because both buttons have their own anonymous listeners.
     */
    override fun onClick(v: View?) {
    }
}
