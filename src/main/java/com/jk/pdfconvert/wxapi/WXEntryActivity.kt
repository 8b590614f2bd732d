/*
 * The activity WeChat opens with its response. It hands the intent to the WeChat SDK, which calls
 * onResp; that posts a login event and closes the activity.
 */
package com.jk.pdfconvert.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.utils.Util
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Receives WeChat's answer to a sign-in request and hands it to the login screen: LOGIN with the
 * auth code, or LOGIN_CANCEL.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Util.getWxAppId(this))
        // An intent the SDK doesn't recognise closes the activity at once.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() current with the newest response.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only a successful sign-in response carries the code. Any other response type or error
        // code is treated as cancelled.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBusUtils.post(EventMessage(EventbusCode.LOGIN, resp.code))
        } else {
            EventBusUtils.post(EventMessage<String>(EventbusCode.LOGIN_CANCEL))
        }
        // The activity closes after every response.
        finish()
    }
}
