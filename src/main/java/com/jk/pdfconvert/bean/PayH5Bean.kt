/*
 * Holds a payment response code and message plus optional data with order id, status, amount,
 * title, machine number and a nested pay URL.
 */
package com.jk.pdfconvert.bean

class PayH5Bean {
    var code: Int = 0
    var msg: String = ""
    var data: PayH5Data? = null

    class PayH5Data {
        var id: String = ""
        var status: Int = 0
        /**
         * 付款金额
         */
        var amount: Int = 0
        var machine_number: String = ""
        var payinfo: PayInfo? = null
        var title: String = ""
        var is_uppgrade: Int = 0

        class PayInfo {
            var pay_url: String = ""
        }
    }
}
