/*
 * Renders PDF page thumbnails into ImageViews, one page at a time on a single worker thread, and
 * caches the bitmaps by pdfName plus page index. A call tags the view with that key and shows a
 * cached bitmap at once. Otherwise it clears the view, renders off the UI thread and sets the
 * result only if the tag still matches.
 */
package com.jk.pdfconvert.utils

import android.app.Activity
import android.graphics.Bitmap
import android.util.LruCache
import android.widget.ImageView

import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import java.util.concurrent.Executors

/**
 * Page thumbnails of a PDF: renders one page at a time on a worker thread and keeps the results by
 * pdfName + page.
 */
class PreviewUtils private constructor() {

    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Sized in KB at an eighth of the heap limit, for example 32768 KB for a 256 MB heap. Each
     * bitmap is weighed by its byte count in KB.
     */
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount / 1024
        }
    }

    fun loadBitmapFromPdf(activity: Activity, imageView: ImageView, pdfiumCore: PdfiumCore?, pdfDocument: PdfDocument?, pdfName: String?, pageIndex: Int) {
        if (pdfiumCore == null || pdfDocument == null || pageIndex < 0) {
            return
        }
        val key = "$pdfName$pageIndex"
        imageView.tag = key
        val cached = cache.get(key)
        if (cached != null) {
            imageView.setImageBitmap(cached)
            return
        }
        imageView.setImageBitmap(null)
        // The view's layout height, or 400 px when that height is 0 or negative (wrap_content or
        // match_parent).
        val targetHeight = if (imageView.layoutParams.height > 0) imageView.layoutParams.height else 400
        executor.execute {
            val bitmap = try {
                // Holds the core's lock for the whole open, measure and render step.
                synchronized(pdfiumCore) {
                    pdfiumCore.openPage(pdfDocument, pageIndex)
                    val pageWidth = pdfiumCore.getPageWidthPoint(pdfDocument, pageIndex)
                    val pageHeight = pdfiumCore.getPageHeightPoint(pdfDocument, pageIndex)
                    val height = targetHeight
                    // The width keeps the page's aspect ratio: a 612 x 792 pt page at height 400
                    // gives 400 * 612 / 792 = 309 px.
                    val width = Math.max(1, height * pageWidth / Math.max(1, pageHeight))
                    val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    pdfiumCore.renderPageBitmap(pdfDocument, bmp, pageIndex, 0, 0, width, height)
                    bmp
                }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) {
                cache.put(key, bitmap)
                activity.runOnUiThread {
                    // A recycled view may have been given another page since this render started;
                    // the tag check drops the stale result.
                    if (imageView.tag == key) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    companion object {
        private val sInstance = PreviewUtils()

        @JvmStatic
        fun getInstance(): PreviewUtils {
            return sInstance
        }
    }
}
