// The view properties of layout activity_login_zj that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_login_zj

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.jk.pdfconvert.R

/**
 * These are the same names as in activity_login, in a package of their own. A file that imports
 * both packages' properties would find these names ambiguous.
 */
val Activity.loginBtn: View get() = findViewById<View>(R.id.loginBtn)!!
val Activity.appName: TextView get() = findViewById<TextView>(R.id.appName)!!
val Activity.checkboxmsg: TextView get() = findViewById<TextView>(R.id.checkboxmsg)!!
val Activity.checkbox: CheckBox get() = findViewById<CheckBox>(R.id.checkbox)!!
