// The view properties of layout activity_choose_file that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_choose_file

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.jk.pdfconvert.R

/**
 * Each property calls findViewById on every access and caches nothing. The !! throws
 * NullPointerException if the activity's current content view lacks the id, so use these only
 * after activity_choose_file is set.
 */
val Activity.allBtn: TextView get() = findViewById<TextView>(R.id.allBtn)!!
val Activity.wxBtn: TextView get() = findViewById<TextView>(R.id.wxBtn)!!
val Activity.qqBtn: TextView get() = findViewById<TextView>(R.id.qqBtn)!!
val Activity.ddBtn: TextView get() = findViewById<TextView>(R.id.ddBtn)!!
/**
 * Typed as plain View, so only View members are available without a cast.
 */
val Activity.searchBtn: View get() = findViewById<View>(R.id.searchBtn)!!
val Activity.list1: View get() = findViewById<View>(R.id.list1)!!
val Activity.list2: View get() = findViewById<View>(R.id.list2)!!
val Activity.nodataLayout: View get() = findViewById<View>(R.id.nodataLayout)!!
val Activity.loadingLayout: View get() = findViewById<View>(R.id.loadingLayout)!!
val Activity.loadingLayout2: View get() = findViewById<View>(R.id.loadingLayout2)!!
val Activity.edit: EditText get() = findViewById<EditText>(R.id.edit)!!
/**
 * Repeated access repeats the lookup, so keep the result in a local when it is used often.
 */
val Activity.mRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.mRecyclerView)!!
val Activity.mRecyclerView2: RecyclerView get() = findViewById<RecyclerView>(R.id.mRecyclerView2)!!
