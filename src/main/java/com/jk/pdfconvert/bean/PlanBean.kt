/*
 * Holds a list of plan entries, each describing a VIP plan through names, prices, a duration in
 * months and days, and integer flags.
 */
package com.jk.pdfconvert.bean

class PlanBean {

    /**
     * The reference is fixed and never null and starts as an empty list, but its contents can
     * still be changed.
     */
    val data: MutableList<PlanData> = mutableListOf()

    class PlanData {

        var id: Int = 0
        var show_name: String = ""
        var name: String = ""
        var soft_id: String = ""
        var explain: String = ""
        var full_name: String = ""
        var description: String = ""
        var viptype: Int = 0
        var price: Int = 0
        var original_price: Int = 0
        var months: Int = 0
        var days: Int = 0
        var slogan: String = ""
        /**
         * 是否默认开启
         */
        var is_default: Int = 0
        var is_visible: Int = 0
        var is_uninst: Int = 0
        var machine_quota: Int = 0
        var is_company: Int = 0
    }
}
