// The view properties of layout activity_image2pdf that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_image2pdf

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.jk.pdfconvert.R

/**
 * None of these cache the view: every read runs findViewById again, and the !! throws when the
 * layout shown lacks the id.
 */
val Activity.btnLayout: View get() = findViewById<View>(R.id.btnLayout)!!
/**
 * Typed as TextView, as is allChooseBtn below, so callers can set their text without a cast.
 */
val Activity.rightBtn: TextView get() = findViewById<TextView>(R.id.rightBtn)!!
val Activity.chooseLayout: View get() = findViewById<View>(R.id.chooseLayout)!!
val Activity.allChooseBtn: TextView get() = findViewById<TextView>(R.id.allChooseBtn)!!
val Activity.hbBtn: View get() = findViewById<View>(R.id.hbBtn)!!
val Activity.deleteBtn: View get() = findViewById<View>(R.id.deleteBtn)!!
val Activity.mRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.mRecyclerView)!!
