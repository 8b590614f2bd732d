// The view properties of layout activity_login that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.jk.pdfconvert.R

/**
 * Each read searches the window again and nothing is kept; a missing id ends in a
 * NullPointerException from the !!.
 */
val Activity.closeBtn: View get() = findViewById<View>(R.id.closeBtn)!!
val Activity.loginBtn: View get() = findViewById<View>(R.id.loginBtn)!!
val Activity.wxLogin: View get() = findViewById<View>(R.id.wxLogin)!!
val Activity.appName: TextView get() = findViewById<TextView>(R.id.appName)!!
val Activity.checkboxmsg: TextView get() = findViewById<TextView>(R.id.checkboxmsg)!!
val Activity.yzmBtn: TextView get() = findViewById<TextView>(R.id.yzmBtn)!!
/**
 * The two inputs are EditTexts and checkbox is a CheckBox, so callers read the typed text and the
 * checked state straight from these properties.
 */
val Activity.phoneEdit: EditText get() = findViewById<EditText>(R.id.phoneEdit)!!
val Activity.yzmEdit: EditText get() = findViewById<EditText>(R.id.yzmEdit)!!
val Activity.checkbox: CheckBox get() = findViewById<CheckBox>(R.id.checkbox)!!
