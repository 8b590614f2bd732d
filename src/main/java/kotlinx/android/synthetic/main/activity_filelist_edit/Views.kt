// The view properties of layout activity_filelist_edit that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_filelist_edit

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.jk.pdfconvert.R

/**
 * Unlike shareBtn below, these look the view up again on every read, so each read returns whatever
 * the window's tree holds for that id at that moment.
 */
val Activity.backBtn: View get() = findViewById<View>(R.id.backBtn)!!
// Kept on first use, as the plugin's view cache does: the list's rows hold views of the same id.
val Activity.shareBtn: View get() = window.decorView.getTag(R.id.shareBtn) as View?
    ?: findViewById<View>(R.id.shareBtn)!!.also { window.decorView.setTag(R.id.shareBtn, it) }
/**
 * allChooseBtn is a plain View here but a TextView in activity_image2pdf; a screen gets the one
 * from the package it imports.
 */
val Activity.deleteBtn: View get() = findViewById<View>(R.id.deleteBtn)!!
val Activity.allChooseBtn: View get() = findViewById<View>(R.id.allChooseBtn)!!
val Activity.mRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.mRecyclerView)!!
