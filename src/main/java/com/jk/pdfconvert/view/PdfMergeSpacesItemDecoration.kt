/*
 * Computes each cell's insets from its column within the grid.
 */
package com.jk.pdfconvert.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacePx around and between the cells of a grid.
 */
class PdfMergeSpacesItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            // No adapter position, for example while an item is being removed, means no offsets.
            return
        }
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        outRect.left = spacePx - column * spacePx / spanCount
        // Example with 3 columns and 30 px: column 0 gets 30/10, column 1 gets 20/20 and column 2
        // gets 10/30, so each inner gap is 10 + 20 = 30 px.
        outRect.right = (column + 1) * spacePx / spanCount
        if (position < spanCount) {
            outRect.top = spacePx
        }
        outRect.bottom = spacePx
    }
}
