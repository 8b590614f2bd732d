// The view properties of layout activity_ziplook that its screen uses, written by hand in place of the
// kotlin-android-extensions plugin.
package kotlinx.android.synthetic.main.activity_ziplook

import android.app.Activity
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import com.jk.pdfconvert.R

/**
 * Typed as SwipeRecyclerView so callers reach that class's own methods without a cast; looked up,
 * and checked by the !!, on every read.
 */
val Activity.mRecyclerView: SwipeRecyclerView get() = findViewById<SwipeRecyclerView>(R.id.mRecyclerView)!!
