/*
 * Lets the user reorder a RecyclerView by dragging rows, while keeping the final row fixed at the
 * end. ItemTouchHelper asks getMovementFlags which rows may move and calls onMove for each step
 * over another row. onMove swaps entries in the shared results list and tells mAdapter. When the
 * drag ends, clearView hands that same list to the DataCallBack set through setDataCallBack.
 */
package com.jk.pdfconvert.view

import android.content.Context
import android.os.Vibrator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.bean.FileAdapterBean
import java.util.Collections

class NewItemTouchHelper(activity: BaseActivity, private val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
                         private val results: ArrayList<FileAdapterBean>) : ItemTouchHelper.Callback() {

    private val mActivity: BaseActivity
    private var mCallBack: DataCallBack? = null

    /**
     * Used only as a short touch cue when a row is picked up.
     */
    private val mVibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


    init {
        this.mActivity = activity
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The row at index results.size - 1 gets no flags, so it can never be picked up; with 5
        // entries, index 4 stays put.
        return if (viewHolder.adapterPosition == results.size - 1) {
            makeMovementFlags(0, 0)
        } else {
            val dragFlags: Int
            val swipeFlags: Int
            // Grid rows may also move sideways, while other layout managers allow only up and
            // down. Swipe flags are 0 in both branches.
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
            // Adjacent swaps slide the dragged entry to its target: from 1 to 3 swaps (1,2) then
            // (2,3). Upward, from 3 to 1 swaps (3,2) then (2,1).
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
            // The list is reordered before the adapter is notified, so rebinding shows the new
            // order.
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
            // Any non-idle state gives a 60 ms buzz; the release to idle is silent.
            mVibrator.vibrate(60)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs when the drag finishes and passes the results list itself, so the listener sees
        // every swap made during the drag.
        mCallBack?.setData(results)
    }

    fun setDataCallBack(callBack: DataCallBack) {
        this.mCallBack = callBack
    }

    interface DataCallBack {
        fun setData(list: ArrayList<FileAdapterBean>)
    }

}
