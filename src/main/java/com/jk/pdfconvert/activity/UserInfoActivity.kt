/*
 * Shows the signed-in user's device id, stored user id, name and avatar, and lets the user copy
 * the device id, log out or cancel the account. The values come from DeviceUtils and StorageUtils.
 * mnString is read in initData, then shown by initListener and copied by the button set up in
 * initLayout. The logout and cancellation buttons each open a confirmation TsDialog whose second
 * button shows a loading dialog and calls logout(). logout() sends a GET request and, on code 200,
 * clears the stored session fields, resets MyApplication.isVip, posts SET_USER_INFO and closes the
 * screen.
 */
package com.jk.pdfconvert.activity

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.view.TsDialog
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.DeviceUtils
import com.ixneren.utils.QxqHttpUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import org.json.JSONObject

class UserInfoActivity : BaseActivity() {
    /**
     * Cached device id. It stays empty until initData runs, so initListener and the copy button
     * expect initData to have filled it first.
     */
    private var mnString = ""
    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_userinfo
    }

    override fun initData() {
        mnString = DeviceUtils.getDeviceId(mContext)
    }

    override fun initListener() {
        setTcView()
        setTitle("我的信息")
        setBackBtn {
            finishAfterTransition()
        }

        findViewById<TextView>(R.id.mn).text = mnString
        findViewById<TextView>(R.id.userId).text =
            StorageUtils.getUserId(mContext)
        findViewById<TextView>(R.id.userName).text =
            StorageUtils.getUserName(mContext)

        // The avatar gets a quarter of QxqUtils.getWidth on both axes, so it stays square. For
        // example, a width of 1080 gives 270 by 270.
        findViewById<ImageView>(R.id.userAvatar).layoutParams.width =
            QxqUtils.getWidth(mContext)/4;
        findViewById<ImageView>(R.id.userAvatar).layoutParams.height =
            QxqUtils.getWidth(mContext)/4;

        // An empty stored avatar URL falls back to the bundled user_logo. Otherwise Glide loads
        // the URL and crops it to a circle.
        if (StorageUtils.getUserAvatar(mContext).isNotEmpty()) {
            Glide.with(mContext).load(StorageUtils.getUserAvatar(mContext))
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById<ImageView>(R.id.userAvatar))
        }else{
            findViewById<ImageView>(R.id.userAvatar).setImageResource(R.mipmap.user_logo)
        }
    }

    override fun onClick(v: View?) {

    }

    override fun initLayout() {

        findViewById<TextView>(R.id.copyMn).setOnClickListener {
            QxqUtils.copyText(mContext, mnString)
            QxqToastUtil.showLongToast("机器码已复制")
        }

        findViewById<TextView>(R.id.logoutBtn).setOnClickListener {
            TsDialog(this)
                .setMessage("是否确认退出当前账号")
                .setBtn2Text("确定")
                .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setBtn1Text("取消")
                .setCallBack(object : TsDialog.TsDialogCallBack {
                    override fun btn1() {

                    }

                    override fun btn2() {
                        // The loading dialog opened here is dismissed in both the success and the
                        // error callback of logout().
                        showLoadingDialog(this@UserInfoActivity, "处理中...")
                        logout()
                    }
                }).show()
        }

        findViewById<TextView>(R.id.zhuxiaoBtn).setOnClickListener {
            TsDialog(this)
                .setMessage("账号注销后，所有会员权益也将全部删除！确定要注销该账号吗？")
                .setBtn2Text("确定")
                .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setBtn1Text("取消")
                .setCallBack(object : TsDialog.TsDialogCallBack {
                    override fun btn1() {

                    }

                    override fun btn2() {
                        // The cancellation confirmation calls the same logout() request as the
                        // logout button.
                        showLoadingDialog(this@UserInfoActivity, "处理中...")
                        logout()
                    }
                }).show()
        }
    }

    /**
     * The device id is read again here rather than taken from mnString. The stored JWT goes in as
     * a query parameter, and values are inserted with String.format without URL encoding.
     */
    fun logout() {
        val url = String.format(
            "/api/client/logout?soft=%s&mn=%s&jwt=%s", "YOUR_SOFT_ID",
            DeviceUtils.getDeviceId(mContext), StorageUtils.getJWT(mContext)
        )
        QxqHttpUtil.getInstance().get(url, object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                dismissLoadingDialog()
                val jsonObject = JSONObject(json)
                val code = jsonObject.getInt("code")
                // Only code 200 counts as success. Any other code leaves the stored data untouched
                // and shows the failure toast.
                if (code == 200) {
                    MyApplication.isVip = false
                    StorageUtils.saveJWT(mContext, "")
                    StorageUtils.saveUserName(mContext, "")
                    StorageUtils.saveUserId(mContext, "")
                    StorageUtils.saveUserAvatar(mContext, "")
                    StorageUtils.saveUserVipEndDate(mContext, "")
                    StorageUtils.saveUserVipTypeName(mContext, "")
                    // This is posted after every stored field above has been cleared, so
                    // subscribers that reload user info see the empty values. The event carries a
                    // null payload.
                    EventBusUtils.post(
                        EventMessage(EventbusCode.SET_USER_INFO, null)
                    )
                    finishAfterTransition()
                } else {
                    QxqToastUtil.showLongToast("退出登录失败，请稍后再试！")
                }
            }

            override fun onError(error: String) {
                dismissLoadingDialog()
                QxqToastUtil.showLongToast("退出登录失败，请稍后再试！")
            }
        })
    }

    /**
     * The back key closes the screen with the same transition as the title-bar back button. Other
     * keys return false without reaching the superclass handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAfterTransition()
            return true
        }
        return false
    }

}
