/*
 * Sets up process-wide helpers when the app starts and holds global state in the companion object:
 * base URL, login, VIP, ad and pay flags, and the last scan result. The analytics, statistics,
 * debugging, ad and X5 web SDKs start only through init(), which runs after the stored consent
 * flag is set. scanFile and scanFile2 build the same map from category name to file extension and
 * run the scan on a single background thread.
 */
package com.jk.pdfconvert

import android.app.Application
import android.content.Context
import com.facebook.stetho.Stetho
import com.jess.statisticslib.keepalive.JkKeepAliveManager
import com.jk.pdfconvert.thread.ScanFileCountUtil
import com.jk.pdfconvert.thread.ScanFileCountUtil2
import com.jk.pdfconvert.utils.Storage
import com.lechuan.midunovel.view.FoxSDK
import com.ixneren.utils.QxqHttpUtil
import com.ixneren.utils.QxqLogUtil
import com.ixneren.utils.QxqToastUtil
import com.ixneren.utils.QxqUtils
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.File
import java.util.concurrent.Executors

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must be assigned before init() runs below, because init() reads AppContext for
        // UMConfigure.init; reading a lateinit property before assignment throws.
        AppContext = this
        QxqHttpUtil.getInstance().setBaseParam(KONKONDOMAIN, 3600)
        QxqLogUtil.init(true)
        QxqToastUtil.init(this)
        // umeng通用sdk-1.交互
        UMConfigure.preInit(this, null, null)
        // In the shown code this flag is saved as true only by the confirm button of
        // AppSerectOnceActivity, which then calls init() itself; so on a first launch the SDKs
        // stay off until consent, and on later launches they start here.
        if (Storage.getBoolean(this, "firstOpenApp")) {
            init(this)
        }

    }

    companion object {
        const val  KONKONDOMAIN = "http://api.converter.example/" // 接口域名
        const val  RESDOMAIN = "http://res.converter.example/"
        const val  H5DOMAIN = "" // H5域名
        @JvmField
        var isVip = false // 是否vip
        var adState = false // 广告状态
        @JvmField
        var payState = true // 是否开启支付
        /**
         * Null until something assigns it, so every reader has to handle the null case.
         */
        var scanFileMap:Map<String,List<File>>?=null // 扫描的结果
        @JvmField
        var QQurl = "";
        lateinit var   AppContext: Context

        /**
         * Runs once per process in the shown flow: from onCreate when consent is already stored,
         * or from the consent screen. UMConfigure.preInit in onCreate has always run before this.
         */
        fun  init(context: Application){
            // umeng通用sdk-2.业务组件（须用户同意隐私政策之后再初始化）
            UMConfigure.init(
                AppContext, UMConfigure.DEVICE_TYPE_PHONE, "")
            // umeng通用sdk-6.页面统计
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
            // 统计
            JkKeepAliveManager.initTjConfig(context,"YOUR_TJ_APP_ID")
            // stetho
            Stetho.initializeWithDefaults(context)
            FoxSDK.init(context)
            // Both callbacks are empty, so whether the X5 core loads is not acted on anywhere
            // here.
            QbSdk.initX5Environment(context,object :QbSdk.PreInitCallback{
                override fun onCoreInitFinished() {

                }

                override fun onViewInitFinished(p0: Boolean) {

                }
            })

        }


        /**
         * The map keys are category names and the values are extensions without a leading dot, for
         * example "word" maps to {doc, docx}.
         */
        fun  scanFile(){
            var map  = HashMap<String,Set<String>>()
            var pdf:MutableSet<String> = HashSet<String>()
            pdf.add("pdf")
            var word:MutableSet<String> = HashSet<String>()
            word.add("doc")
            word.add("docx")
            var ppt:MutableSet<String> = HashSet<String>()
            ppt.add("ppt")
            ppt.add("pptx")
            var excle:MutableSet<String> = HashSet<String>()
            excle.add("xls")
            excle.add("xlsx")
            map.put("pdf",pdf)
            map.put("word",word)
            map.put("ppt",ppt)
            map.put("excel",excle)
            // A new executor is made on each call, so two quick calls scan at the same time on
            // separate threads. shutdown() right after submit still lets the queued scan finish
            // but accepts no more tasks.
            var executor = Executors.newSingleThreadExecutor()
            executor.submit {
                ScanFileCountUtil.Builder().setFilePath(QxqUtils.getSDPath())
                    .setCategorySuffix(map)
                    .create()
                    .scanCountFile()
            }
            // The worker thread ends once the scan is done.
            executor.shutdown()

        }

        /**
         * Uses the same category map as scanFile and also passes the search text to
         * ScanFileCountUtil2.
         */
        fun  scanFile2(searchMessage:String){
            var map  = HashMap<String,Set<String>>()
            var pdf:MutableSet<String> = HashSet<String>()
            pdf.add("pdf")
            var word:MutableSet<String> = HashSet<String>()
            word.add("doc")
            word.add("docx")
            var ppt:MutableSet<String> = HashSet<String>()
            ppt.add("ppt")
            ppt.add("pptx")
            var excle:MutableSet<String> = HashSet<String>()
            excle.add("xls")
            excle.add("xlsx")
            map.put("pdf",pdf)
            map.put("word",word)
            map.put("ppt",ppt)
            map.put("excel",excle)
            var executor = Executors.newSingleThreadExecutor()
            executor.submit {
                ScanFileCountUtil2.Builder().setFilePath(QxqUtils.getSDPath())
                    .setSearchMessage(searchMessage)
                    .setCategorySuffix(map)
                    .create()
                    .scanCountFile()
            }
            // The worker thread ends once the scan is done.
            executor.shutdown()
        }
    }
}
