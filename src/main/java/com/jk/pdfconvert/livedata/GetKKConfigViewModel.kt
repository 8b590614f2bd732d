/*
 * Sends four GET requests through QxqHttpUtil and turns each reply into LiveData. Config comes
 * back as raw JSON in nameEvent, while the plan list, pay H5 and order-check replies are parsed
 * with Gson into beans. Failures from all four requests go to the shared errorEvent, so an
 * observer of errorEvent cannot tell by the value which request failed. getPayH5 and checkOrder
 * form a pay flow: the first publishes a PayH5Bean, and the order id checked later is supplied by
 * the caller.
 */
package com.jk.pdfconvert.livedata

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.jess.statisticslib.click.MoveActionClick
import com.jess.statisticslib.utils.JkUtils
import com.jk.pdfconvert.bean.CheckOrderBean
import com.jk.pdfconvert.bean.PayH5Bean
import com.jk.pdfconvert.bean.PlanBean
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.utils.Util
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.DeviceUtils
import com.ixneren.utils.QxqHttpUtil
import com.umeng.commonsdk.statistics.common.DeviceConfig

/**
 * 获取配置
 */
class GetKKConfigViewModel : ViewModel() {
    private val mNameEvent = MutableLiveData<String>()
    /**
     * Shared failure channel for getConfig, getPlanList, getPayH5 and checkOrder; it holds only
     * the most recent error text.
     */
    val errorEvent = MutableLiveData<String>()
    val planListEvent = MutableLiveData<PlanBean>()
    private val payH5Bean = MutableLiveData<PayH5Bean>()
    private val checkOrderBean = MutableLiveData<CheckOrderBean>()
    val nameEvent: MutableLiveData<String>
        get() = mNameEvent
    val payH5Data: MutableLiveData<PayH5Bean>
        get() = payH5Bean
    val checkOrderData: MutableLiveData<CheckOrderBean>
        get() = checkOrderBean

    fun getConfig(context: Context) {
        // The app version sent to the server is a fixed string, not read from the package, and the
        // channel comes from Util.getChannelName.
        val url=String.format("api/soft/settings?soft=%s&channel=%s&appver=%s", "pdfzhapp",Util.getChannelName(context),"2.4.0802")
        QxqHttpUtil.getInstance().get(url,object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                mNameEvent.value=json
            }

            override fun onError(error: String) {
                errorEvent.value=error
            }

        })
    }

    fun getPlanList(context: Context) {
        val url=String.format("api/plan/list?soft=%s", "pdfzhapp")
        QxqHttpUtil.getInstance().get(url,object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                // Gson maps the whole reply onto PlanBean; a malformed body throws
                // JsonSyntaxException here instead of reaching errorEvent.
                val planListBean = Gson().fromJson(json, PlanBean::class.java)
                planListEvent.value=planListBean
            }

            override fun onError(error: String) {
                errorEvent.value=error
            }

        })
    }

    fun getPayH5(context: Context,planId:Int,agency:Int) {
        // Builds one string made of the IMEI, ",oaid:" plus the OAID, and ",mac:" plus the
        // uppercase MAC, which is sent as the imeiMd5 parameter.
        val exParam =
            (DeviceConfig.getImei(context) + ",oaid:" + MoveActionClick.getInstance().getOAID(
                context
            ) + ",mac:" + JkUtils.getUpperMac(context))
        // %s renders planId and agency as decimal text, mn is the device id and clientId is the
        // stored user id; the values go into the query unencoded.
        val url=String.format("api/pay/h5?soft=%s&planId=%s&mn=%s&agency=%s&channel=%s&clientId=%s&imeiMd5=%s",
            "pdfzhapp",planId, DeviceUtils.getDeviceId(context),agency, Util.getChannelName(context),StorageUtils.getUserId(context),exParam)
        QxqHttpUtil.getInstance().get(url,object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                val bean = Gson().fromJson(json, PayH5Bean::class.java)
                payH5Bean.value=bean
            }

            override fun onError(error: String) {
                errorEvent.value=error
            }

        })
    }

    /**
     * The result arrives asynchronously in checkOrderData, so observers must be registered before
     * the reply comes back to see it.
     */
    fun checkOrder(context: Context,orderId:String) {
        val url=String.format("api/pay/check-order?soft=%s&orderId=%s",
            "pdfzhapp",orderId)
        QxqHttpUtil.getInstance().get(url,object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                val bean = Gson().fromJson(json, CheckOrderBean::class.java)
                checkOrderBean.value=bean
            }

            override fun onError(error: String) {
                errorEvent.value=error
            }

        })
    }

}
