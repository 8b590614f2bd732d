// Stand-in for the Qiyu customer-service SDK's YSFUserInfo: the user's id and a JSON text of details.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
