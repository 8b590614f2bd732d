// Stand-in for the WeChat OpenSDK's BaseReq (sign-in service; the WeChat app is absent here).
package com.tencent.mm.opensdk.modelbase;

/**
 * Has no fields or methods, unlike the OpenSDK's BaseReq, which declares getType and checkArgs.
 */
public abstract class BaseReq {
}
