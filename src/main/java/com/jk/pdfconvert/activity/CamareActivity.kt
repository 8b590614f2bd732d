/*
 * Camera capture screen. The preview view is added only when camera permission is already granted.
 * Images in the app's "camareTemp" folder are shown as thumbnails, and a new thumbnail is added
 * each time the view reports a finished picture. The flash button cycles through three modes, OK
 * returns RESULT_OK, and the view is released in onDestroy.
 */
package com.jk.pdfconvert.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.view.MyTakePictureWindow
import com.ixneren.glide.utils.QxqGlideLoaderUtil
import com.ixneren.glide.utils.QxqILoader
import com.ixneren.utils.QxqUtils
import java.io.File

class CamareActivity : BaseActivity(), MyTakePictureWindow.TakePictureListener {

    /**
     * Stays null without camera permission; every use goes through ?., so the shutter and flash
     * then change nothing in the preview.
     */
    private var myTakePictureWindow: MyTakePictureWindow? = null
    /**
     * Cycles 1 → 2 → 3 → 1 on each tap, and the icon changes to match. The value is passed as is
     * to setShanGuangDeng.
     */
    private var shanguangType = 1
    /**
     * Set in initLayout and reused by takePictureComplete, so a callback that arrives before
     * initLayout would throw.
     */
    private lateinit var layoutParams: FrameLayout.LayoutParams

    override fun setContentViewId(): Int {
        setTranslucentStatus(true)
        return R.layout.activity_camare
    }

    override fun initLayout() {
        setTcView()
        // 有相机权限时添加拍照视图
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            myTakePictureWindow = MyTakePictureWindow(applicationContext, this)
            findViewById<FrameLayout>(R.id.camare).addView(myTakePictureWindow)
        }
        // Each thumbnail is one 8.5th of the screen width, truncated: a width of 1080 px gives
        // 127.05, so 127 px.
        var screenWidth = QxqUtils.getWidth(mContext)
        layoutParams = FrameLayout.LayoutParams(
            (screenWidth / 8.5).toInt(),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Can return null when shared storage is unavailable, in which case no existing thumbnails
        // are loaded.
        var dir = getExternalFilesDir("camareTemp")
        if (dir != null) {
            if (dir.exists()) {
                var files = dir.listFiles()
                files.forEach {
                    var imageView = ImageView(mContext)
                    imageView.layoutParams = layoutParams
                    QxqGlideLoaderUtil.getLoader().loadFile(imageView, it, QxqILoader.Options())
                    findViewById<LinearLayout>(R.id.imageList).addView(imageView)
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn).setOnClickListener(this)
        findViewById<TextView>(R.id.okBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.shanguang).setOnClickListener(this)
    }

    /**
     * Compares the clicked view by reference with each view found by id.
     */
    override fun onClick(p0: View?) {
        if (p0 == findViewById<ImageView>(R.id.backBtn)) {
            finish()
        } else if (p0 == findViewById<ImageButton>(R.id.btn)) {
            myTakePictureWindow?.start()
        } else if (p0 == findViewById<TextView>(R.id.okBtn)) {
            // Only a result code is set, with no data Intent.
            setResult(Activity.RESULT_OK)
            finish()
        } else if (p0 == findViewById<ImageView>(R.id.shanguang)) {
            if (shanguangType == 1) {
                shanguangType = 2
                findViewById<ImageView>(R.id.shanguang).setImageResource(R.mipmap.camare_shaguang2)
            } else if (shanguangType == 2) {
                shanguangType = 3
                findViewById<ImageView>(R.id.shanguang).setImageResource(R.mipmap.camare_shaguang3)
            } else {
                shanguangType = 1
                findViewById<ImageView>(R.id.shanguang).setImageResource(R.mipmap.camare_shaguang1)
            }
            myTakePictureWindow?.setShanGuangDeng(shanguangType)
        }
    }

    override fun takePictureComplete(file: File) {
        // View changes are posted to the UI thread, because the thread this callback runs on is
        // decided by MyTakePictureWindow.
        runOnUiThread {
            var imageView = ImageView(mContext)
            imageView.layoutParams = layoutParams
            QxqGlideLoaderUtil.getLoader().loadFile(imageView, file, QxqILoader.Options())
            findViewById<LinearLayout>(R.id.imageList).addView(imageView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        myTakePictureWindow?.release()
    }
}
