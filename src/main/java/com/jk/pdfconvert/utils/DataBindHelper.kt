package com.jk.pdfconvert.utils

import android.widget.ImageView

import androidx.databinding.BindingAdapter

/**
 * JvmStatic lets data binding call this as a static method for app:image with a drawable resource
 * id.
 */
object DataBindHelper {
// give it an attribute name (what you'd use in XML)
    @BindingAdapter("image")
    @JvmStatic
    fun setImageRes(view: ImageView, res: Int) {
        view.setImageResource(res)
    }
}
