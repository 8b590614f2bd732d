// Stand-in for the Qiyu customer-service SDK's ConsultSource: where a chat is opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
    }
}
