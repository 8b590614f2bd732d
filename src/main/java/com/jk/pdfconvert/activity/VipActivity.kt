/*
 * Runs the VIP purchase screen: it shows a banner carousel, asks the view model for plans and
 * draws them as selectable cards, and lets the user pick a plan and a payment agency (0 or 1). The
 * pay button asks the view model for a payment link, which is loaded into the embedded web view,
 * and the resulting order id is kept. When the activity resumes after that request, a background
 * thread calls checkOrder every second until isCheckComplete is set. The checkOrder observer
 * stores the new VIP end date, posts a pay event and shows a success dialog. mHandler shows or
 * hides the shared progress dialog for all of these steps.
 */
package com.jk.pdfconvert.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jess.statisticslib.click.MoveActionClick
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.bean.PlanBean
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.livedata.GetKKConfigViewModel
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.utils.Util
import com.ixneren.pay_dialog.PayDiaLogUtil
import com.ixneren.pay_dialog.PayResultDialog
import com.ixneren.utils.DeviceUtils
import com.ixneren.utils.QxqDialogUtil
import com.ixneren.utils.QxqUtils
import com.ixneren.view_pager.ImageCycleViewListener
import com.ixneren.view_pager.QxqActivityCycleViewPager
import com.ixneren.view_pager.QxqViewPagerUtil
import com.ixneren.views.X5WebView
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Users without a JWT are sent to LoginNewActivity with request code 2003, both on entry and when
 * pressing pay; onActivityResult closes this screen if the user is already VIP afterwards.
 */
class VipActivity : BaseActivity() {
    /**
     * Set only by goPay, so onResume starts the polling thread once per pay request and then
     * clears it.
     */
    private var isClickPay = false
    /**
     * Drawable ids passed to the banner carousel through setDataInt.
     */
    private val datas = arrayListOf(R.mipmap.vip_banner1, R.mipmap.vip_banner2, R.mipmap.vip_banner3)
    lateinit var mPayResultDialog: PayResultDialog
    /**
     * Id of the selected plan; 0 means no plan is chosen yet, and the first list render then
     * adopts the plan marked is_default.
     */
    var planId = 0
    var planPrice = 0
    var planName = ""
    /**
     * Payment agency sent to getPayH5: 0 is set by wxBtn and reported as "wechat", 1 is set by
     * zfbBtn and reported as "alipay".
     */
    var agency = 0
    /**
     * Loop condition of MyThread; polling stops once this is true.
     */
    var isCheckComplete = false
    /**
     * Order id from the last payH5 response; checkOrder uses it, so it is empty until a pay link
     * has been received.
     */
    private var mOrderId = ""
    /**
     * Holds the device id read in initData.
     */
    private var mn = ""
    private lateinit var mGetKKConfigViewModel: GetKKConfigViewModel
    private lateinit var progressDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatus(false)
        // Login is skipped when the caller passes isNeedLogin=false; the extra defaults to true.
        if (StorageUtils.getJWT(mContext).isEmpty() && intent.getBooleanExtra("isNeedLogin", true)) {
            startActivityForResult(Intent(mContext, LoginNewActivity::class.java), 2003)
            overridePendingTransition(0, 0)
            // Layout setup waits 2000 ms while the login activity opens on top, so views, dialogs
            // and observers do not exist during that time.
            Handler().postDelayed({
                setContentView(R.layout.activity_vip2)
                initData()
                initLayout()
                initLayout(savedInstanceState)
                initListener()
            }, 2000)
        } else {
            setContentView(R.layout.activity_vip2)
            initData()
            initLayout()
            initLayout(savedInstanceState)
            initListener()
        }

    }

    /**
     * Reads the device id before initLayout runs.
     */
    override fun initData() {
        mn = DeviceUtils.getDeviceId(mContext)
    }

    /**
     * Must run before initListener, because that method uses mPayResultDialog and
     * mGetKKConfigViewModel, which are created here.
     */
    override fun initLayout() {

        setTcView()
        setTitle("")
        setBackBtn(object : View.OnClickListener {
            override fun onClick(v: View?) {
                back()
            }
        })

        progressDialog = ProgressDialog(this)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setMessage("验证中...")
        mPayResultDialog = PayResultDialog(this)
        mPayResultDialog.setCanceledOnTouchOutside(false)
        // The plan list request and the web view setup below both need this view model and the
        // webview view to exist.
        mGetKKConfigViewModel = ViewModelProviders.of(this).get(GetKKConfigViewModel::class.java)
        getPriceList()
        initWebView()
        // Banner height is a quarter of the screen width, for example 1080 / 4 = 270 px, and the
        // carousel advances every 3000 ms.
        QxqViewPagerUtil.onBind()
            .with(fragmentManager.findFragmentById(R.id.fragment_cycle_viewpager_content) as QxqActivityCycleViewPager)
            .setShowPointOrText(false)
            .setIsActivity(true)
            .setWheel(true)
            .setIsMargin(false)
            .setViewPagerHeight(QxqUtils.getWidth(mContext) / 4)
            .setTime(3000)
            .setDataInt(datas)
            .setImageCycleViewListener(object : ImageCycleViewListener {
                override fun onImageClick(position: Int, imageView: View?) {
                }
            })
            .show(applicationContext)

    }

    override fun initListener() {
        mPayResultDialog.setPayListener(object : PayResultDialog.PayListener {
            // A manual check: the result dialog closes, the spinner is shown (message 0), and the
            // same order is checked right away.
            override fun onOk() {
                mPayResultDialog.dismiss()
                mHandler.sendEmptyMessage(0)
                mGetKKConfigViewModel.checkOrder(mContext, mOrderId)
            }

            // Both cancle and onCustom end the polling loop without a confirmed payment.
            override fun cancle() {
                isCheckComplete = true
            }

            override fun onCustom() {
                isCheckComplete = true
                Util.OpenCustom(this@VipActivity)
            }
        })

        //会员列表
        mGetKKConfigViewModel.planListEvent.observe(this, Observer {
            // Each non-null plan list fully rebuilds the priceList container.
            if (it != null) {
                setPriceListView(it)
            }
        })
        //下单成功，返回支付lj
        mGetKKConfigViewModel.payH5Data.observe(this, Observer {
            // A 400 response only hides the spinner; a pay URL is loaded only when data and
            // payinfo are both present.
            if (it != null && it.code == 400) {
                mHandler.sendEmptyMessage(1)
            }
            if (findViewById<X5WebView>(R.id.webview) != null && it != null && it.data != null && it.data!!.payinfo != null) {
                // The order id is stored before the page loads, so the polling started in onResume
                // checks this order.
                mOrderId = it.data!!.id
                findViewById<X5WebView>(R.id.webview).loadUrl(it.data!!.payinfo!!.pay_url)
            }
        })
        //用户支付后，检测支付结果
        mGetKKConfigViewModel.checkOrderData.observe(this, Observer {
            // Every check result hides the spinner first, whether the payment succeeded or not.
            mHandler.sendEmptyMessage(1)
            if (it != null && it.code == 200 && it.data != null) {
                // A non-empty end_date counts as a completed payment.
                if (it.data!!.end_date.isNotEmpty()) {
                    dismissLoadingDialog()
                    PayDiaLogUtil.cancel()
                    isCheckComplete = true
                    MyApplication.isVip = true
                    //支付回调
                    val payFrom = if (agency == 0) "wechat" else "alipay" //wechat ：微信支付、alipay ：支付宝支付
                    // Reads the stored VIP end date before it is overwritten two lines below, so
                    // the event carries the end date from before this payment.
                    MoveActionClick.getInstance().postPay(
                        planPrice,
                        payFrom,
                        planId.toString(),
                        planName,
                        "your_app_id",
                        StorageUtils.getUserId(mContext),
                        StorageUtils.getUserVipEndDate(mContext)
                    )
                    StorageUtils.saveUserVipEndDate(mContext, it.data!!.end_date)
                    StorageUtils.saveUserVipTypeName(mContext, it.data!!.vipname)
                    QxqDialogUtil.getInstance().dialog()
                        .setTitle("提示")
                        .setMessage("支付成功!")
                        .setBtn1Text("确认")
                        .setBtn1Color(ContextCompat.getColor(mContext, R.color.colorAccent))
                        .setBtn1Listener(DialogInterface.OnClickListener { dialog, which ->
                            EventBusUtils.post(
                                EventMessage(
                                    EventbusCode.SET_USER_INFO,
                                    null
                                )
                            )
                            // The SET_USER_INFO event is posted before the screen closes, so
                            // listeners can refresh user data.
                            dialog.dismiss()
                            finish()
                        })
                        .setBtn2Color(ContextCompat.getColor(mContext, R.color.black9))
                        .showDialog(this@VipActivity)
                }
            }
            // Runs after every check result, including the success case.
            mPayResultDialog.show()
        })
        // All three buttons go to onClick, which tells them apart by comparing views.
        findViewById<TextView>(R.id.payBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.wxBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.zfbBtn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The selected agency gets the choose icon on its right; the other button gets the default
        // icon, and each keeps its own brand icon on the left.
        if (v == findViewById<TextView>(R.id.wxBtn)) {
            agency = 0
            val wxDraw = resources.getDrawable(R.mipmap.icon_pay_choose)
            val wxDraw0 = resources.getDrawable(R.mipmap.icon_pay_choose_default)
            val wx = resources.getDrawable(R.mipmap.icon_pay_wx)
            val zfbDraw = resources.getDrawable(R.mipmap.icon_pay_ali)
            /// 这一步必须要做,否则不会显示.
            wxDraw.setBounds(0, 0, wxDraw.minimumWidth, wxDraw.minimumHeight)
            wxDraw0.setBounds(0, 0, wxDraw0.minimumWidth, wxDraw0.minimumHeight)
            wx.setBounds(0, 0, wx.minimumWidth, wx.minimumHeight)
            zfbDraw.setBounds(0, 0, zfbDraw.minimumWidth, zfbDraw.minimumHeight)
            findViewById<TextView>(R.id.wxBtn).setCompoundDrawables(wx, null, wxDraw, null)
            findViewById<TextView>(R.id.zfbBtn).setCompoundDrawables(
                zfbDraw,
                null,
                wxDraw0,
                null
            )
        } else if (v == findViewById<TextView>(R.id.zfbBtn)) {
            agency = 1
            val zfbDraw = resources.getDrawable(R.mipmap.icon_pay_choose)
            val zfbDraw0 = resources.getDrawable(R.mipmap.icon_pay_choose_default)
            val zfb = resources.getDrawable(R.mipmap.icon_pay_ali)
            val wxDraw = resources.getDrawable(R.mipmap.icon_pay_wx)
            /// 这一步必须要做,否则不会显示.
            zfbDraw.setBounds(0, 0, zfbDraw.minimumWidth, zfbDraw.minimumHeight)
            zfbDraw0.setBounds(0, 0, zfbDraw0.minimumWidth, zfbDraw0.minimumHeight)
            zfb.setBounds(0, 0, zfb.minimumWidth, zfb.minimumHeight)
            wxDraw.setBounds(0, 0, wxDraw.minimumWidth, wxDraw.minimumHeight)
            findViewById<TextView>(R.id.wxBtn).setCompoundDrawables(wxDraw, null, zfbDraw0, null)
            findViewById<TextView>(R.id.zfbBtn).setCompoundDrawables(zfb, null, zfbDraw, null)
        } else if (v == findViewById<TextView>(R.id.payBtn)) {
            // Pressing pay without a JWT opens login again instead of creating an order.
            if (StorageUtils.getJWT(mContext).isEmpty()) {
                startActivityForResult(Intent(mContext, LoginNewActivity::class.java), 2003)
                overridePendingTransition(0, 0)
            } else
                goPay()
        }
    }

    private fun initWebView() {
        //设置监听
        findViewById<X5WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Returns true in every case, so the web view never handles navigation by itself.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Web URLs load inside the view, with the current page sent as Referer when there
                // is one.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    if (webView.url != null) {
                        extraHeaders["Referer"] = webView.url
                    }
                    webView.loadUrl(url, extraHeaders)
                } else {
                    // Any other scheme hides the spinner and goes to an external app through
                    // ACTION_VIEW with CATEGORY_BROWSABLE; component and selector are cleared so
                    // only the URI decides the target.
                    mHandler.sendEmptyMessage(1)
                    val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    mIntent.component = null
                    mIntent.selector = null
                    startActivity(mIntent)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

            }
        }

        //设置参数
        val webSettings: WebSettings = findViewById<X5WebView>(R.id.webview).settings
        // JavaScript and DOM storage are turned on below for the loaded payment pages.
        webSettings.allowFileAccess = false
        //设置支持缩放
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        //设置自适应屏幕
        webSettings.useWideViewPort = true
        //设置是否支持多窗口
        webSettings.setSupportMultipleWindows(false)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode: insecure scripts are not loaded
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        findViewById<X5WebView>(R.id.webview).scrollBarStyle =
            View.SCROLLBARS_INSIDE_OVERLAY
        //水平不显示
        findViewById<X5WebView>(R.id.webview).isHorizontalScrollBarEnabled = false
        //垂直不显示
        findViewById<X5WebView>(R.id.webview).isVerticalScrollBarEnabled = false
        // Images load automatically only on API 19 and above.
        webSettings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    //获取商品
    private fun getPriceList() {
        // The result comes back through planListEvent, which is observed in initListener.
        mGetKKConfigViewModel.getPlanList(this)
    }

    @SuppressLint("ResourceAsColor")
    private fun setPriceListView(bean: PlanBean) {
        // The list is rebuilt from scratch on every call, including the call made by a card click.
        findViewById<LinearLayout>(R.id.priceList).removeAllViews()
        // Each card is a third of the screen width minus 10 dp, and 3/7 of the width tall. For
        // example, at 1080 px width and 3x density: (1080 - 30) / 3 = 350 px wide, 1080 * 3 / 7 =
        // 462 px tall.
        val p: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            (QxqUtils.getWidth(mContext) - QxqUtils.dip2px(
                mContext,
                10f
            )) / 3, QxqUtils.getWidth(mContext) * 3 / 7
        )
        for (i in 0 until bean.data.size) {
            val data = bean.data[i]
            // Plans whose is_visible is not 1 are left out.
            if (data.is_visible == 1) {
                val id = data.id
                val planView: View =
                    LayoutInflater.from(mContext).inflate(R.layout.view_vip_price2, null)
                val view: View = planView.findViewById(R.id.view)
                val lay: LinearLayout = planView.findViewById(R.id.lay)
                val layout: CardView = planView.findViewById(R.id.layout)
                val type: TextView = planView.findViewById(R.id.type)
                val price: TextView = planView.findViewById(R.id.price)
                val yPrice: TextView = planView.findViewById(R.id.yPrice)
                val recommend: TextView = planView.findViewById(R.id.des)
                val icon: TextView = planView.findViewById(R.id.icon)
                lay.layoutParams = p

                val recommendImage: ImageView = planView.findViewById(R.id.recommendImage)
                // While nothing is selected, the default plan is highlighted and takes planId.
                // Plans after it in the same loop then go through the id-match branch, for example
                // default at index 1 makes index 2 use id == planId.
                if (planId == 0) {
                    if (data.is_default == 1) {
                        planId = data.id
                        recommendImage.visibility = View.VISIBLE
                        view.visibility = View.GONE
                        type.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        price.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        yPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        recommend.setTextColor(ContextCompat.getColor(mContext, R.color.white))

                        recommend.setBackgroundColor(Color.parseColor("#2A6BEC"))
                        icon.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        layout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.colorAccent
                            )
                        )
                    } else {
                        recommendImage.visibility = View.GONE
                        view.visibility = View.INVISIBLE
                        type.setTextColor(ContextCompat.getColor(mContext, R.color.black9))
                        price.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        yPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black9))
                        recommend.setTextColor(ContextCompat.getColor(mContext, R.color.black6))
                        icon.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        recommend.setBackgroundColor(Color.parseColor("#E7E9F6"))
                        layout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.white
                            )
                        )
                    }
                } else {
                    // After a selection exists, the recommend badge still follows is_default, and
                    // the highlight follows planId.
                    if (data.is_default == 1) {
                        recommendImage.visibility = View.VISIBLE
                    } else {
                        recommendImage.visibility = View.GONE
                    }
                    if (id == planId) {
                        view.visibility = View.GONE
                        type.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        price.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        yPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        recommend.setTextColor(ContextCompat.getColor(mContext, R.color.white))

                        recommend.setBackgroundColor(Color.parseColor("#2A6BEC"))
                        icon.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        layout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.colorAccent
                            )
                        )
                    } else {
                        view.visibility = View.INVISIBLE
                        type.setTextColor(ContextCompat.getColor(mContext, R.color.black9))
                        price.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        yPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black9))
                        recommend.setTextColor(ContextCompat.getColor(mContext, R.color.black6))

                        recommend.setBackgroundColor(Color.parseColor("#E7E9F6"))
                        icon.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        layout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.white
                            )
                        )
                    }
                }

                // Integer division, so fractions are truncated, for example 1990 gives 19. The
                // same applies to original_price below.
                val mPrice = data.price / 100
                // Clicking stores the plan's id, price and name, then redraws with the same bean
                // so only this card is highlighted.
                layout.setOnClickListener {
                    planId = data.id
                    planPrice = mPrice
                    planName = data.show_name
                    setPriceListView(bean)
                }
                recommend.text = data.slogan
                type.text = data.show_name
                price.text = mPrice.toString()
                yPrice.text = "原价:￥" + data.original_price / 100
                yPrice.paint.apply {
                    // Assigning flags replaces the paint's existing flags and leaves only
                    // strike-through.
                    flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                findViewById<LinearLayout>(R.id.priceList).addView(planView)

            }
        }

    }

    private fun goPay() {
        progressDialog.setMessage("获取支付链接...")
        progressDialog.show()
        // Resets the loop flag so the polling started in onResume runs again for the new order.
        isCheckComplete = false
        isClickPay = true
        // The reply arrives through payH5Data; the spinner shown here is hidden on a 400 response
        // or when a non-web URL is opened.
        mGetKKConfigViewModel.getPayH5(
            mContext,
            planId,
            agency
        )
    }

    private fun loadPayResult() {
        mGetKKConfigViewModel.checkOrder(mContext, mOrderId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for both login launches. The screen closes only if the user is already VIP, so a
        // logged-in non-VIP user stays here.
        if (requestCode == 2003 && MyApplication.isVip) {
            finish()
        }
    }

    /**
     * Message 0 shows the progress dialog and message 1 dismisses it if it is showing; other
     * values do nothing.
     */
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (progressDialog.isShowing) progressDialog.dismiss()
            } else if (msg.what == 0) {
                progressDialog.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts polling only on the first resume after goPay, typically when the user returns
        // from the payment app or page.
        if (isClickPay)
            Thread(MyThread()).start()
        isClickPay = false
    }

    // Polls the order status every second until the check completes
    inner class MyThread : Runnable {
        /**
         * isCheckComplete is set by cancle, onCustom, a successful check and onDestroy; any of
         * these ends the loop.
         */
        override fun run() {
            while (!isCheckComplete) {
                loadPayResult()
                Thread.sleep(1000)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the polling loop so no more checks are sent after the screen is gone.
        isCheckComplete = true
    }

    /**
     * Returns 0; onCreate sets the layout itself with setContentView.
     */
    override fun setContentViewId(): Int {
        return 0
    }


    /**
     * Closes with the slide-from-top animation pair; the back button and the back key both use
     * this.
     */
    private fun back() {
        finish()
        overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_from_top)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here. Any other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return false
    }

}
