// Stand-in for the WeChat OpenSDK's BaseResp (sign-in service; the WeChat app is absent here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    /**
     * Names only ERR_OK, whereas the OpenSDK also defines codes such as ERR_USER_CANCEL and
     * ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
    }
}
