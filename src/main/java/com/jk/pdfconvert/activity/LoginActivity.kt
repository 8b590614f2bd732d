/*
 * Signs the user in either by phone number plus SMS code or through WeChat authorization, then
 * stores the returned profile and VIP state and closes the screen. The screen's setup builds the
 * consent text with two clickable spans that open XYActivity with a type, and both login buttons
 * are refused until the consent checkbox is ticked. Requesting an SMS code starts a 60-second
 * countdown on the resend button, which onDestroy cancels. Phone login calls the server directly,
 * while WeChat login sends an auth request and waits for an EventBus LOGIN event carrying the
 * code, which onReceiveEvent exchanges with the server. Both paths end in loginSuccess, which
 * parses the JSON reply, saves the user fields, posts SET_USER_INFO and finishes the activity.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jess.statisticslib.click.MoveActionClick
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.utils.AppNameUtils
import com.jk.pdfconvert.utils.Storage
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.utils.Util
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.DeviceUtils
import com.ixneren.utils.QxqHttpUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginNewActivity : BaseActivity(), View.OnClickListener {

    override fun setContentViewId(): Int {
        // Sets the status-bar mode before handing the layout id back to BaseActivity.
        setTranslucentStatus(false)
        return R.layout.activity_login

    }

    override fun initLayout() {
        // Registration here lets WeChat result events reach onReceiveEvent; it is paired with the
        // unregister in onDestroy.
        EventBusUtils.register(this)
        setTcView()
        // Records that the login screen has been shown, under the key firstOpenLogin.
        Storage.saveBoolean(mContext, "firstOpenLogin", true)
        closeBtn.visibility = View.VISIBLE
        appName.text = AppNameUtils.getAppName(mContext)

        var str =
            "我已阅读并同意《隐私政策》和《用户协议》"
        var ssb = SpannableStringBuilder(str)
        // Each bracketed title is six characters including the 《》 marks, so a span covers index1
        // to index1 + 6; "我已阅读并同意" is seven characters, so the privacy title spans 7 to 13.
        var index1 = str.indexOf("《隐私政策》", 0, false)
        // Type 2 opens the privacy policy and type 1 the user agreement, as the MyClickSpan field
        // notes.
        ssb.setSpan(MyClickSpan(2), index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorAccent
                )
            ), index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // "和" sits at index 13, so the agreement title starts at 14 and spans 14 to 20, the end of
        // the string.
        index1 = str.indexOf("《用户协议》", 0, false)
        ssb.setSpan(MyClickSpan(1), index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorAccent
                )
            ), index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        checkboxmsg.setText(ssb)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        checkboxmsg.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initListener() {
        closeBtn.setOnClickListener(this)
        yzmBtn.setOnClickListener(this)
        loginBtn.setOnClickListener(this)
        findViewById<TextView>(R.id.wxLogin).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        // Each branch matches the clicked view against the layout's views by equality.
        when (v) {
            closeBtn -> {
                backAnim()
            }
            yzmBtn -> {
                var phone = phoneEdit.text.toString()
                // Only emptiness is checked, so any non-empty text is sent as the phone number.
                if (phone.length > 0) {
                    getYzm(phone)
                } else {
                    QxqToastUtil.showLongToast("请输入手机号码!")
                }
            }
            loginBtn -> {
                // Checks run in order: consent, phone, then code; the first that fails shows a
                // toast and stops.
                if (!checkbox.isChecked) {
                    QxqToastUtil.showLongToast("请勾选阅读并同意《隐私政策》和《用户协议》")
                    return
                }
                var phone = phoneEdit.text.toString()
                if (phone.length == 0) {
                    QxqToastUtil.showLongToast("请输入手机号码!")
                    return
                }
                var yzm = yzmEdit.text.toString()
                if (yzm.length == 0) {
                    QxqToastUtil.showLongToast("请输入短信验证码!")
                    return
                }
                phoneLogin(phone, yzm)
            }
            wxLogin -> {
                if (!checkbox.isChecked) {
                    QxqToastUtil.showLongToast("请勾选阅读并同意《隐私政策》和《用户协议》")
                    return
                }
                // The dialog stays up until the server reply or a LOGIN_CANCEL event dismisses it,
                // or until the installed-app check fails below.
                showLoadingDialog(this, "登录中...")
                var wxAppID = Util.getWxAppId(mContext)
                var iwxApi = WXAPIFactory.createWXAPI(mContext, wxAppID, true);
                // The app id is registered before the install check and the auth request are made.
                iwxApi.registerApp(wxAppID);
                if (!iwxApi.isWXAppInstalled()) {
                    dismissLoadingDialog()
                    QxqToastUtil.showShortToast("您还未安装微信客户端");
                    return;
                }
                val req = SendAuth.Req()
                // The user-info scope asks for profile authorization; the returned code reaches
                // this screen as the data of a LOGIN event.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test_neng"
                iwxApi.sendReq(req)
            }
        }
    }

    /**
     * Finishing with a 0, 0 transition closes the screen without animation; close, Back and a
     * successful login all use it.
     */
    private fun backAnim() {
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Kept so onDestroy can cancel the countdown; each successful code request replaces it with a
     * new timer.
     */
    private var mCountDownTimer: CountDownTimer? = null

    private fun getYzm(phone: String) {
        var url = String.format(
            "api/soft/send-captcha?soft=%s&phoneNo=%s",
            "pdfzhapp",
            phone
        )
        QxqHttpUtil.getInstance().get(url, object : OnHttpCallBackListener {
            override fun onComplete(result: String?) {
                // A code of 200 means the SMS was sent; any other code shows the server's msg.
                val json = JSONObject(result)
                if (json.getInt("code") == 200) {
                    QxqToastUtil.showLongToast("验证码已发送!")
                    // 60000 ms total with a tick every 1000 ms; a tick at 45300 ms shows "45秒后重试"
                    // because the integer division drops the remainder.
                    mCountDownTimer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            yzmBtn.isEnabled = false
                            yzmBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black9))
                            yzmBtn.text = String.format("%d秒后重试", millisUntilFinished / 1000)
                        }

                        // When the minute ends the button is re-enabled and asks the user to
                        // request again.
                        override fun onFinish() {
                            yzmBtn.isEnabled = true
                            yzmBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                            yzmBtn.text = "重新获取"

                        }
                    }
                    mCountDownTimer!!.start()

                } else {
                    QxqToastUtil.showLongToast(json.getString("msg"))
                }
            }

            override fun onError(error: String?) {
                QxqToastUtil.showLongToast("验证码发送失败!")

            }
        })
    }

    private fun phoneLogin(phone: String, yzm: String) {
        showLoadingDialog(this, "登录中...")
        // The device id travels as the mn parameter alongside the phone and code.
        var mn = DeviceUtils.getDeviceId(mContext)
        var url =
            String.format(
                "api/client/phone-login?soft=%s&phoneNo=%s&mn=%s&captcha=%s&resp=json",
                "pdfzhapp",
                phone,
                mn,
                yzm
            )
        QxqHttpUtil.getInstance().get(url, object : OnHttpCallBackListener {
            override fun onComplete(result: String?) {
                dismissLoadingDialog()
                // Records the login method for statistics; whether the login succeeded is decided
                // in loginSuccess from the body's code.
                MoveActionClick.getInstance().postLogin("iphone");//统计登录方式
                loginSuccess(result!!)
            }

            override fun onError(error: String?) {
                dismissLoadingDialog()
                QxqToastUtil.showLongToast("登录失败!")
            }
        })
    }

    /**
     * Shared by the phone and WeChat paths; a code of 200 stores the user, anything else shows the
     * server's msg.
     */
    private fun loginSuccess(result: String) {
        val json = JSONObject(result)
        if (json.getInt("code") == 200) {

            var data = json.getJSONObject("data")
            var vip = data.get("vip")
            // A JSON null vip comes back as JSONObject.NULL, whose text is "null", so this check
            // skips users without VIP data.
            if (!TextUtils.isEmpty(vip.toString()) && !TextUtils.equals(vip.toString(), "null")) {
                var vipJson = data.getJSONObject("vip")
                // Only status 1 with an expiry date not yet passed sets isVip and stores the VIP
                // name and end date; otherwise those values are left unchanged.
                if (vipJson.getInt("status") == 1) {
                    var date = vipJson.getString("expired_at")
                    var cDate = QxqUtils.date2TimeStamp(date, "yyyy-MM-dd")
                    var nowDate = System.currentTimeMillis()
                    if (nowDate <= cDate) {//未过期
                        MyApplication.isVip = true
                        StorageUtils.saveUserVipTypeName(
                            mContext,
                            vipJson.getString("vipname")
                        )
                        StorageUtils.saveUserVipEndDate(
                            mContext,
                            vipJson.getString("expired_at")
                        )
                    }
                }
            }
            // Nickname, id, avatar and jwt are stored for every successful login, VIP or not.
            StorageUtils.saveUserName(
                mContext,
                data.getString("nickname")
            )
            StorageUtils.saveUserId(mContext, data.getString("id"))
            StorageUtils.saveUserAvatar(mContext, data.getString("avatar"))

            StorageUtils.saveJWT(mContext, data.getString("jwt"))
            QxqToastUtil.showShortToast("登陆成功!")

            // The null-data SET_USER_INFO event tells subscribers to reload the freshly stored
            // user info.
            EventBusUtils.post(EventMessage(EventbusCode.SET_USER_INFO, null))

            backAnim()
        } else {
            QxqToastUtil.showShortToast("登陆失败," + json.getString("msg"))
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        if (event!!.code == EventbusCode.LOGIN) {
            // For LOGIN events the data carries the WeChat authorization code, exchanged here for
            // the app's own login.
            var code = event.data.toString()

            // Device id, WeChat app id and code are appended to the query; the reply is handled by
            // the same loginSuccess as phone login.
            var url = "api/oauth/login/weixin?soft=pdfzhapp&mn=" + DeviceUtils.getDeviceId(mContext) + "&appId=" + Util.getWxAppId(
                mContext
            ) + "&code=" + code
            QxqHttpUtil.getInstance().get(url, object : OnHttpCallBackListener {
                override fun onComplete(result: String?) {
                    dismissLoadingDialog()
                    MoveActionClick.getInstance().postLogin("wechat");//统计登录方式
                    loginSuccess(result!!)
                }

                override fun onError(error: String?) {
                    dismissLoadingDialog()
                    QxqToastUtil.showShortToast("登陆失败,请稍后再试!$error")
                }

            })
        } else if (event.code == EventbusCode.LOGIN_CANCEL) {
            // A cancelled WeChat authorization only closes the loading dialog and leaves the
            // screen open.
            dismissLoadingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops further EventBus events from reaching this finished activity.
        EventBusUtils.unregister(this)
        // The countdown stops with the screen, so it no longer touches its views.
        mCountDownTimer?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAnim()
            return true
        }
        // Only Back is consumed; it closes the screen through backAnim.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Being inner gives the span access to mContext and startActivity of the activity.
     */
    inner class MyClickSpan(type: Int) : ClickableSpan() {
        private var mType = 1 //1用户协议 2隐私政策
        init {
            mType = type
        }
        override fun onClick(widget: View) {
            // XYActivity receives the span's type as the "type" extra to choose which document to
            // show.
            var intent = Intent(mContext, XYActivity::class.java)
            intent.putExtra("type", mType)
            startActivity(intent)
        }
    }
}
