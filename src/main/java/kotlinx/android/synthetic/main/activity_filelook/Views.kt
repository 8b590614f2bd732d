// The view properties of layout activity_filelook that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_filelook

import android.app.Activity
import com.jk.pdfconvert.filelook.SuperFileView

import com.jk.pdfconvert.R

/**
 * Looked up on every read and typed as SuperFileView, so callers use its own methods without a
 * cast.
 */
val Activity.mSuperFileView: SuperFileView get() = findViewById<SuperFileView>(R.id.mSuperFileView)!!
