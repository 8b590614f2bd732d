// The view properties of layout activity_share_other2pdf that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_share_other2pdf

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jk.pdfconvert.R

val Activity.image: ImageView get() = findViewById<ImageView>(R.id.image)!!
/**
 * Short names such as name and des: inside a class that has a member of the same name, the member
 * wins over these extensions, so the view is not read there.
 */
val Activity.name: TextView get() = findViewById<TextView>(R.id.name)!!
val Activity.des: TextView get() = findViewById<TextView>(R.id.des)!!
val Activity.itemLayout: View get() = findViewById<View>(R.id.itemLayout)!!
