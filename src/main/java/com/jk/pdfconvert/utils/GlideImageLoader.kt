/*
 * Implements the Qiyu chat SDK's image loader on Glide. loadImageSync answers only from Glide's
 * cache; loadImage fetches asynchronously and reports through the listener.
 */
package com.jk.pdfconvert.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * Loads the customer-service chat's images with Glide.
 */
class GlideImageLoader(context: Context?) : UnicornImageLoader {

    /**
     * The application context, so the loader does not keep an Activity alive. A null context makes
     * both loads do nothing.
     */
    private val context: Context? = context?.applicationContext

    /** Only what Glide already holds in memory; null otherwise (this must not block). */
    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        val ctx = context ?: return null
        return try {
            // With onlyRetrieveFromCache a miss fails the request, and get() then throws, which
            // the catch turns into null.
            Glide.with(ctx).asBitmap().load(uri).onlyRetrieveFromCache(true)
                .submit(size(width), size(height)).get()
        } catch (e: Exception) {
            null
        }
    }

    override fun loadImage(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        val ctx = context ?: return
        Glide.with(ctx).asBitmap().load(uri).into(object : CustomTarget<Bitmap>(size(width), size(height)) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener?.onLoadComplete(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener?.onLoadFailed(null)
            }

            // Nothing to release here, because the bitmap has already been handed to the listener.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun size(value: Int): Int {
        // Zero or negative means no size was asked for, so Glide loads the image at its own size;
        // 300 stays 300.
        return if (value > 0) value else Target.SIZE_ORIGINAL
    }
}
