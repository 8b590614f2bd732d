// Stand-in for the WeChat OpenSDK's WXAPIFactory (sign-in service; the WeChat app is absent here): the IWXAPI it makes
// plays the installed WeChat app and answers an auth request with a fresh code delivered to <package>.wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_AUTH_CODE = "wxapi_sendauth_resp_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true, whereas the OpenSDK checks whether WeChat is installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Other request types are refused, where the OpenSDK forwards them to WeChat.
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_AUTH_CODE, "wx-" + UUID.randomUUID().toString().replace("-", ""));
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_AUTH_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                // Always succeeds and carries no state, whereas WeChat can report a cancel or a
                // denial.
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
