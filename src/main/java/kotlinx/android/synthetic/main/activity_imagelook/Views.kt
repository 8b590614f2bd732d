// The view properties of layout activity_imagelook that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_imagelook

import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

import com.jk.pdfconvert.R

/**
 * Both are found again on each read; the !! throws when the layout shown has no view of that id,
 * for example before setContentView.
 */
val Activity.mViewPager: ViewPager get() = findViewById<ViewPager>(R.id.mViewPager)!!
val Activity.page: TextView get() = findViewById<TextView>(R.id.page)!!
