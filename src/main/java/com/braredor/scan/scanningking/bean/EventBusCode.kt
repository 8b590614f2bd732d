package com.braredor.scan.scanningking.bean

/**
 * Receivers tell events apart by this code in EventMessage. Reordering constants changes their
 * ordinal values, which matters only if ordinals are stored or compared.
 */
enum class EventBusCode {
    WX_LOGIN_SUCCESS, /// 微信登录成功
    PAY_SUCCESS,  /// 支付成功
    LOGIN_SUCCESS,  /// 登录成功
    LOGINOUT_SUCCESS,  ///退出登录成功
    SCANIMAGE_ONCLICK,  ///选择扫描格式与方向
    SCANIMAGE_SELECTED_PHOTO_ALBUM,  ///选择扫描格式与方向 从相册选择
    RECOVERY_DATA,  ///如果是想要将itme恢复原样的话就直接发送次标示
    ADD_DATA,  ///添加一个数据进入doc
    CROP_IMG_SUCCESS,  ///设置图片之后 裁切 下一步
    TAKE_IMG_SUCCESS,  ///拍照图片成功 进行裁切
    HANDWRITINGRECOGNITION,
    AD_PLAY_FINISH,
    SELECTED_PICTURE_SUCCESS,  ///选择图片成功
    OPEN_DOCUMENT_ACTIVITY,  ///开启首页的文件页面
    CLOSE_APP_SERECT_ONCE_ACTIVITY,
    ON_RECOGNITION_SAVE_SUCCESS,  ///保存word成功
    DELETE_WORD_LIST_TO_REFRESH,  ///删除本地 已识别word成功
    HAVE_READ_WORD_LIST_TO_REFRESH,
    DELETE_DATA,  ///删除数据
    PDF_CHANGE_TO_WORD_SUCCESS,  ///执行pdf change to word 成功事件
    PDF_PINTU_SUCCESS
}
