package com.jk.pdfconvert.event

/**
 * Receivers switch on these; MeFragment only reacts to SET_USER_INFO, reloading its header.
 */
enum class EventbusCode {
    //登录
    LOGIN,
    //取消登录
    LOGIN_CANCEL,
    //全选按钮切换
    ALL_CHOOSE_BTN,
    //刷新转换列表
    REFRESH_TASKLIST,
    //选择tab页面跳转不同的fragment
    MAIN_CHOOSE_TAB,
    //关闭activity
    FINISH_ACTIVITY,
    //成功登录，开始设置用户信息
    SET_USER_INFO,
    //关闭登录的前序activity
    FINISH_FIRSTACTIVITY,
    //PDF合成页面非VIP情况下小的弹窗
    PDFCF_NOTVIP_DIALOG
}
