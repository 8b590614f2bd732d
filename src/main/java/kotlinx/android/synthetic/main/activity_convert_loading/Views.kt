// The view properties of layout activity_convert_loading that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_convert_loading

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.jk.pdfconvert.R

/**
 * Each property searches the activity's window again on every read and keeps nothing. The !! turns
 * a missing id into a NullPointerException, so reading one before setContentView, or on a screen
 * that shows another layout, fails at once.
 */
val Activity.fileName: TextView get() = findViewById<TextView>(R.id.fileName)!!
val Activity.loadingImage: View get() = findViewById<View>(R.id.loadingImage)!!
val Activity.progressText: TextView get() = findViewById<TextView>(R.id.progressText)!!
val Activity.cancelBtn: View get() = findViewById<View>(R.id.cancelBtn)!!
val Activity.backBtn: View get() = findViewById<View>(R.id.backBtn)!!
val Activity.message: TextView get() = findViewById<TextView>(R.id.message)!!
