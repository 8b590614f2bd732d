/*
 * Shows a bottom sheet for getting images from either the camera or the gallery. Each button
 * dismisses the sheet first and then acts through the hosting Activity. Results arrive in that
 * Activity as request code 1024 for the camera permission, 2002 for CamareActivity, and 121 for
 * SelectedPictureActivity. The cancel button only dismisses the sheet.
 */
package com.jk.pdfconvert.view

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.CamareActivity
import com.ixneren.imageSlected.SelectedPictureActivity
import com.ixneren.utils.QxqUtils

class ImageChooseDialog(context: Activity):Dialog(context,R.style.MyDialog) {
    init {
        setContentView(R.layout.dialog_chooseimage)//设置布局
        setCancelable(true)  //是否可以被返回键
        setCanceledOnTouchOutside(true) //是否可以点击空白取消弹窗

        // The width is the QxqUtils width minus 20dp: at 1080px and a density of 3, that is 1080 -
        // 60 = 1020, leaving a 10dp margin on each side.
        window!!.attributes!!.width = QxqUtils.getWidth(context)-QxqUtils.dip2px(context,20f)
        window!!.attributes!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes!!.gravity = Gravity.BOTTOM

        window!!.setWindowAnimations(R.style.DialogBottomAnimStyle);  //设置窗口弹出动画

        val cameraBtn = findViewById<TextView>(R.id.cameraBtn)
        cameraBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                // From API 23 on, the camera permission is checked at runtime. If it has not been
                // granted, only the request is sent, and the camera does not open from this tap.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                        val mPermissionList = mutableListOf<String>()
                        mPermissionList.add(Manifest.permission.CAMERA);
                        // The dialog is already dismissed at this point, so any step after the
                        // grant happens in the Activity's onRequestPermissionsResult for code
                        // 1024.
                        context.requestPermissions(mPermissionList.toTypedArray(),1024)
                    }else{
                        context.startActivityForResult(Intent(context, CamareActivity::class.java),2002)
                    }
                }else{
                    // Below API 23, permissions are granted at install, so the camera is launched
                    // directly.
                    context.startActivityForResult(Intent(context, CamareActivity::class.java),2002)
                }
            }
        })
        val xiangceBtn = findViewById<TextView>(R.id.xiangceBtn)
        xiangceBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                val intent = Intent(context, SelectedPictureActivity::class.java);
                // The picker is told, under the key "MaxSlectedNum", to allow at most 9 images.
                intent.putExtra("MaxSlectedNum",9);
                context.startActivityForResult(intent, 121);
            }
        })
        val cancelBtn = findViewById<TextView>(R.id.cancelBtn)
        cancelBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
