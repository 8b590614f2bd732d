/*
 * Shows the splash layout while a view model fetches the remote configuration, then moves on to
 * MainActivity. initLayout starts the request, and the reply arrives through nameEvent or
 * errorEvent, both observed in initListener. Every outcome ends in skip: a code of 200, any other
 * code, or an error. Only a 200 reply updates the app-wide payment, ad and support-contact values
 * before the screen moves on.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.livedata.GetKKConfigViewModel
import com.jk.pdfconvert.utils.Storage

import org.json.JSONObject

class SplashAdActivity : BaseActivity() {
    private var adClickState: Boolean = false
    private var canJump: Boolean = false
    private var isOnpuase: Boolean = false
    private lateinit var mGetKKConfigViewModel: GetKKConfigViewModel

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_splash
    }

    override fun initData() {
        mGetKKConfigViewModel = ViewModelProviders.of(this).get(GetKKConfigViewModel::class.java)
    }

    override fun initLayout() {
        mGetKKConfigViewModel.getConfig(mContext)
    }

    override fun initListener() {
        mGetKKConfigViewModel.nameEvent.observe(this, Observer {
            val jsonObject = JSONObject(it)
            var code = jsonObject.getInt("code")
            if (code == 200) {
                val jObject = jsonObject.getJSONObject("data")
                var adState = jObject.getBoolean("ad_state")
                MyApplication.payState = jObject.getBoolean("state")
                MyApplication.adState = adState
                // When kf is "qq" the contact value comes from qq_url, otherwise from qiyukf_key;
                // kf itself is saved to storage under "kf".
                if (TextUtils.equals(jObject.getString("kf"), "qq")) {
                    MyApplication.QQurl = jObject.getString("qq_url")
                } else {
                    MyApplication.QQurl = jObject.getString("qiyukf_key")
                }
                Storage.saveString(mContext, "kf", jObject.getString("kf"))
                skip()
            } else {
                skip()
            }
        })
        mGetKKConfigViewModel.errorEvent.observe(this, Observer {
            skip()
        })
    }

    private fun skip() {
        var intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing takes the splash off the back stack, so pressing back in MainActivity does not
        // return here.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //不监听back然后finish掉界面
        return false
    }

    override fun onClick(v: View) {
    }

}
