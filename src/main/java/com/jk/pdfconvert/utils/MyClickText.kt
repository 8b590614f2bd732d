/*
 * A clickable span for agreement text; a tap on it opens XYActivity.
 */
package com.jk.pdfconvert.utils

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.jk.pdfconvert.activity.XYActivity

/**
 * A link in the agreement text: opens XYActivity with the "type" extra (1 user agreement, 2 privacy
 * policy), drawn in the given colour without underline.
 */
class MyClickText(private val context: Context, private val type: Int, private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(context, XYActivity::class.java)
        intent.putExtra("type", type)
        context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Replaces the default link look: the span's own colour instead of the theme's link
        // colour, and no underline.
        ds.color = color
        ds.isUnderlineText = false
    }
}
