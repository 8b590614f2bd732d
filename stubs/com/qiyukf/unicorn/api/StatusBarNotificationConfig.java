// Stand-in for the Qiyu customer-service SDK's StatusBarNotificationConfig.
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
