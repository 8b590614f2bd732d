/*
 * Shows either the user agreement or the privacy policy, chosen by the "type" intent extra, by
 * fetching its text from the server into the content TextView. initData reads the extra, and
 * initLayout sets up the title bar and then calls getData, which picks the title and endpoint.
 */
package com.jk.pdfconvert.activity

import android.view.View
import android.widget.TextView
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.utils.Util
import com.ixneren.http.OnHttpCallBackListener
import com.ixneren.utils.QxqHttpUtil
import org.json.JSONObject

class XYActivity:BaseActivity() {
    /**
     * A value of 1, also the default when the extra is absent, selects the agreement. Any other
     * value selects the privacy policy.
     */
    private var type=1
    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_xy
    }

    override fun initData() {
        type=intent.getIntExtra("type",1)
    }

    override fun onClick(v: View?) {
    }

    override fun initListener() {
    }

    override fun initLayout() {
        setTcView()
        setBackBtn()
        getData()
    }

    private fun getData(){
        var api="agreement"
        if(type==1){
            setTitle("用户协议")
        }else{
            setTitle("隐私政策")
            api="privacy-policy"
        }
        val url = String.format(
            "api/soft/%s?soft=%s&channel=%s", api, "YOUR_SOFT_ID",
            Util.getChannelName(mContext)
        )
        QxqHttpUtil.getInstance().get("http://api.example/"+url, object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                val jsonObject=JSONObject(json)
                val data=jsonObject.getJSONObject("data")
                // The response key is the endpoint name with hyphens turned into underscores, so
                // privacy-policy reads data.privacy_policy. Each {appname} placeholder is replaced
                // with the app_name string.
                findViewById<TextView>(R.id.content).text=data.getString(api.replace("-","_")).replace("{appname}",getString(R.string.app_name))
            }

            // Errors are ignored, so the content view keeps whatever the layout gave it.
            override fun onError(error: String) {
            }
        })
    }


}
