/*
 * Privacy consent screen. It turns each occurrence of the two agreement titles in the intro text
 * into a clickable link. Confirming stores the consent flag, starts the SDKs through
 * MyApplication.init and opens FirstActivity. Cancelling ends the process.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.utils.AppNameUtils
import com.jk.pdfconvert.utils.MyClickText
import com.jk.pdfconvert.utils.Storage
import kotlin.system.exitProcess

class AppSerectOnceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_serect_activity)
        setView()
    }

    private fun setView() {
        (findViewById<TextView>(R.id.tv_app_appname)).setText(AppNameUtils.getAppName(applicationContext))
        (findViewById<TextView>(R.id.tv_content)).setMovementMethod(ScrollingMovementMethod.getInstance())
        // The spans are set on the same SpannableString, so both calls add links to one text. The
        // second argument is the type passed to MyClickText: 2 for the privacy title and 1 for the
        // user-agreement title.
        var str = SpannableString(resources.getString(R.string.serect_intro))
        setTxtSpan(str, 2, "《隐私政策》")
        setTxtSpan(str, 1, "《用户协议》")
        (findViewById<TextView>(R.id.tv_content)).setText(str)
        (findViewById<TextView>(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance())
        (findViewById<TextView>(R.id.tv_content)).setHighlightColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.sure).setOnClickListener {
            // The flag is saved before init so that on later launches MyApplication.onCreate runs
            // init itself.
            Storage.saveBoolean(this,"firstOpenApp",true)
            MyApplication.init(application)
            startActivity(Intent(this@AppSerectOnceActivity, FirstActivity::class.java))
            finish()
            // Zero animation resources turn off the transition between the two screens.
            overridePendingTransition(0, 0)
        }
        findViewById<TextView>(R.id.canle).setOnClickListener {
            // Ends the whole process without saving the flag, so the consent screen appears again
            // on the next launch.
            exitProcess(0)
        }
    }

    /**
     * Splitting the text on the title gives the pieces between its occurrences, and each link
     * starts where the rebuilt prefix ends. For "a《用户协议》b《用户协议》c" the pieces are [a, b, c]: the
     * first link covers 1..7, the prefix grows to length 8, and the second link covers 8..14. If
     * the title is absent there is one piece and no link is added.
     */
    private fun setTxtSpan(str: SpannableString, type: Int, rePlaceTxt: String) {
        var string = str.toString()
        val list = string.split(rePlaceTxt)
        var str1 = list[0]
        for (i in 0..list.size - 2) {
            str.setSpan(
                MyClickText(this, type, Color.parseColor("#14A0F8")),
                str1.length,
                str1.length + rePlaceTxt.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            str1 += rePlaceTxt
            str1 += list[i + 1]
        }
    }

    /**
     * Returns false without calling super, so no key event reaches the default handling; the back
     * key does not close this screen by this path.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
