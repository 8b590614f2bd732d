/*
 * Holds a response code and message plus optional order data describing a VIP plan, its dates and
 * phone number; fields default to zero, empty or null.
 */
package com.jk.pdfconvert.bean

class CheckOrderBean {

    var code: Int = 0
    var msg: String = ""
    var data: CheckOrderData? = null

    class CheckOrderData {

        var viptype: Int = 0
        var plan_id: Int = 0
        var vipname: String = ""
        var vip_explain: String = ""
        var now_date: String = ""
        var pay_date: String = ""
        var end_date: String = ""
        var phone_no: String = ""
        var forever: Int = 0
    }
}
