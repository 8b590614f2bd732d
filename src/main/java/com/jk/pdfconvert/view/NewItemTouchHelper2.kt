/*
 * Does the same drag-to-reorder work as NewItemTouchHelper, but over a list of strings.
 * getMovementFlags locks the last row, and onMove reorders results by adjacent swaps before
 * notifying mAdapter. clearView then reports the final order through DataCallBack. mAdapter must
 * draw exactly this results list, because adapter positions are used directly as list indexes.
 */
package com.jk.pdfconvert.view

import android.content.Context
import android.os.Vibrator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jk.pdfconvert.base.BaseActivity
import java.util.Collections

class NewItemTouchHelper2(activity: BaseActivity, private val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
                          private val results: List<String>) : ItemTouchHelper.Callback() {

    private val mActivity: BaseActivity
    private var mCallBack: DataCallBack? = null

    private val mVibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


    init {
        this.mActivity = activity
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A zero flag set pins the last row: with 3 strings, index 2 cannot be dragged.
        return if (viewHolder.adapterPosition == results.size - 1) {
            makeMovementFlags(0, 0)
        } else {
            val dragFlags: Int
            val swipeFlags: Int
            // Grids allow four drag directions and lists allow two. Swiping is never enabled.
            if (recyclerView.layoutManager is GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN
                swipeFlags = 0
            } else {
                dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                swipeFlags = 0
            }
            makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        //最后item只能移动到最后item，最后item不能移动到其他item
        if (fromPosition != results.size - 1 && toPosition != results.size - 1) {
            // Dragging down from 0 to 2 swaps (0,1) then (1,2), so the moved string ends at 2 and
            // the others shift up one place. Dragging up runs the mirror sequence.
            if (fromPosition < toPosition) {
                //正在用手指离开屏幕的item的position小于目标item的position，说明用户是往下拖动，那么改变数据集，将每一项item往上挪（每个item的position-1）
                for (i in fromPosition until toPosition) {
                    Collections.swap(results, i, i + 1)
                }
            } else {
                //往上拖,将每一项item往下挪（每个item的position + 1 ）
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(results, i, i - 1)
                }
            }
            // Returns false when either end is the last index, so ItemTouchHelper does not count
            // the move.
            mAdapter.notifyItemMoved(fromPosition, toPosition)
            return true
        } else {
            return false
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Buzzes for 60 ms when a row is picked up.
            mVibrator.vibrate(60)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Hands over the same results list once the drag settles.
        mCallBack?.setData(results)
    }

    fun setDataCallBack(callBack: DataCallBack) {
        this.mCallBack = callBack
    }

    interface DataCallBack {
        fun setData(list: List<String>)
    }

}
