/*
 * Opens the file whose path arrives in the "filePath" intent extra and renders it in a
 * SuperFileView, titled with the file name. initData must run before initLayout, which
 * dereferences the file. The view is given a path listener before show() and is stopped in
 * onDestroy.
 */
package com.jk.pdfconvert.activity

import android.view.View

import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.filelook.SuperFileView

import kotlinx.android.synthetic.main.activity_filelook.*

import java.io.File

class FileLookActivity : BaseActivity() {

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_filelook
    }

    private var file: File? = null
    private  var filePath = ""

    override fun initData() {
        filePath = intent.getStringExtra("filePath")
        file = File(filePath)
    }


    override fun initLayout() {
        setTcView()
        setTitle(file!!.name)
        setBackBtn()
    }

    override fun initListener() {
        mSuperFileView.setOnGetFilePathListener(object : SuperFileView.OnGetFilePathListener {
            override fun onGetFilePath(superFileView: SuperFileView?) {
                superFileView!!.displayFile(file)
            }
        })
        // The listener is registered first, so when the view asks for a file it receives the one
        // built in initData.
        mSuperFileView.show()
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay()
        }
    }
}
