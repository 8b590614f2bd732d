/*
 * Logs the user in through WeChat authorization followed by a server call. Tapping the login
 * button with the consent checkbox ticked shows a loading dialog and sends a WeChat auth request.
 * The resulting code returns as an EventBus LOGIN event, which onReceiveEvent forwards to the
 * server, and loginSuccess parses the reply, stores the user and VIP fields and closes the screen.
 * The loading dialog is dismissed on each handled outcome: missing client, server reply, server
 * error or LOGIN_CANCEL.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View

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

import kotlinx.android.synthetic.main.activity_login_zj.*

import org.json.JSONObject

class LoginActivity_zj:BaseActivity() {
    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_login_zj
    }

    override fun initData() {

    }

    override fun initListener() {
        loginBtn.setOnClickListener(this)
    }

    override fun initLayout() {
        // Registering here must come before the WeChat round trip, because the auth code only
        // arrives through onReceiveEvent; onDestroy undoes it.
        EventBusUtils.register(this)
        setTcView()
        // The flag is written every time the layout is initialized, not only on the first visit.
        Storage.saveBoolean(mContext,"firstOpenLogin",true)
        appName.text=AppNameUtils.getAppName(mContext)
        // Span ranges come from indexOf on this literal: seven characters precede 《隐私政策》, giving
        // 7..13, and 《用户协议》 follows at 14..20 (end exclusive); both titles must stay verbatim in
        // the text or indexOf returns -1.
        val span = SpannableStringBuilder("我已阅读并同意《隐私政策》和《用户协议》")
        val hgxy1 = span.indexOf("《隐私政策》")
        // Type 2 marks the privacy-policy link and type 1, below, the user-agreement link.
        span.setSpan(
            MyClickSpan(2),
            hgxy1,
            hgxy1+"《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
            hgxy1,
            hgxy1+"《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val hgxy = span.indexOf("《用户协议》")
        span.setSpan(
            MyClickSpan(1),
            hgxy,
            hgxy+"《用户协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
            hgxy,
            hgxy+"《用户协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        checkboxmsg.text=span
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the titles
        // are coloured but do nothing.
        checkboxmsg.movementMethod=LinkMovementMethod.getInstance();
    }


    override fun onClick(v: View) {
        if (v===loginBtn){
            // Login is blocked until the consent checkbox is ticked, before any dialog or WeChat
            // call.
            if (!checkbox.isChecked){
                QxqToastUtil.showLongToast("请勾选阅读并同意《隐私政策》和《用户协议》")
                return
            }
            // The dialog opens before the install check, so the not-installed branch has to
            // dismiss it itself.
            showLoadingDialog(this,"登录中...")
            val wxAppId = Util.getWxAppId(mContext)
            val wxapi = WXAPIFactory.createWXAPI(mContext, wxAppId, true)
            wxapi.registerApp(wxAppId)
            if (!wxapi.isWXAppInstalled) {
                dismissLoadingDialog()
                QxqToastUtil.showShortToast("您还未安装微信客户端")
            } else {
                // sendReq only hands off to WeChat; the answer comes back later as an EventBus
                // LOGIN or LOGIN_CANCEL event.
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test_neng"
                wxapi.sendReq(req)
            }
        }
    }

    /**
     * One class serves both links, passing its mType to XYActivity as the "type" extra.
     */
    inner class MyClickSpan constructor(private var mType: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            val intent = Intent(mContext, XYActivity::class.java)
            intent.putExtra("type", mType)
            startActivity(intent)
        }
    }

    /**
     * Passing 0 for both transitions closes the screen with no animation; used after a successful
     * login and on back press.
     */
    private fun backAnim(){
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * A code other than 200 only shows the server's msg and leaves the screen open; on 200 the
     * user fields are saved whether or not the VIP block applies.
     */
    private fun loginSuccess(result:String){
        val resObj=JSONObject(result)
        if (resObj.getInt("code")== 200){
            val dataObj=resObj.getJSONObject("data")
            val vipState=dataObj.get("vip")
            // A JSON null stringifies as "null", so both an empty and a null vip are skipped. VIP
            // state is set only when status is 1 and the current time does not exceed the expiry
            // timestamp; otherwise the stored VIP values stay as they were.
            if (!TextUtils.isEmpty(vipState.toString()) && !TextUtils.equals(vipState.toString(),"null")){
                //是会员
                val vipObj=dataObj.getJSONObject("vip")
                val status=vipObj.getInt("status")
               if (status==1){
                   val timeStamp = QxqUtils.date2TimeStamp(vipObj.getString("expired_at"),"yyyy-MM-dd")
                   if (System.currentTimeMillis()>timeStamp){

                   }else{
                       MyApplication.isVip=true
                       StorageUtils.saveUserVipTypeName(mContext,vipObj.getString("vipname"))
                       StorageUtils.saveUserVipEndDate(mContext,vipObj.getString("expired_at"))
                   }
               }
            }

            StorageUtils.saveUserName(mContext,dataObj.getString("nickname"))
            StorageUtils.saveUserId(mContext,dataObj.getString("id"))
            StorageUtils.saveUserAvatar(mContext,dataObj.getString("avatar"))
            StorageUtils.saveJWT(mContext,dataObj.getString("jwt"))
            QxqToastUtil.showShortToast("登陆成功!")
            // Posted only after every field is saved, so a receiver reading storage finds the new
            // user.
            EventBusUtils.post(EventMessage(EventbusCode.SET_USER_INFO,null))
            backAnim()
        }else{
            QxqToastUtil.showShortToast("登陆失败,"+resObj.getString("msg"))
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        if (event!!.code==EventbusCode.LOGIN) {
            val code = event.data.toString()
            // A relative path carrying the device id, the WeChat app id and the authorization code
            // from the event as query parameters.
            val url =
                "api/oauth/login/weixin?soft=pdfzhapp&mn=" + DeviceUtils.getDeviceId(mContext) + "&appId=" + Util.getWxAppId(
                    mContext
                ) + "&code=" + code
            QxqHttpUtil.getInstance().get(url,object :OnHttpCallBackListener{
                override fun onComplete(result: String?) {
                    dismissLoadingDialog()
                    // The statistic is posted before the reply is parsed, so it is sent even when
                    // the server answers with a non-200 code.
                    MoveActionClick.getInstance().postLogin("wechat")
                    loginSuccess(result!!)
                }

                override fun onError(error: String?) {
                    dismissLoadingDialog()
                    QxqToastUtil.showShortToast("登陆失败,请稍后再试!$error")
                }

            })
        }else if (event.code==EventbusCode.LOGIN_CANCEL){
            // A cancelled authorization only closes the dialog; the screen stays open for another
            // attempt.
            dismissLoadingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode== KeyEvent.KEYCODE_BACK) {
           backAnim()
           return true
        }
        // Only back is consumed, and it closes the screen with no exit animation.
        return super.onKeyDown(keyCode, event)

    }
}
