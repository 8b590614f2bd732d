// The view properties of layout activity_first that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_first

import android.app.Activity
import android.widget.TextView

import com.jk.pdfconvert.R

/**
 * The login packages declare an appName too; the import decides which one a screen reads.
 */
val Activity.appName: TextView get() = findViewById<TextView>(R.id.appName)!!
