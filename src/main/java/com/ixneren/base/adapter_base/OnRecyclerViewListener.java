/*
 * Callback pair that a list calls with the tapped row's view and adapter position.
 */
package com.ixneren.base.adapter_base;

import android.view.View;

/**
 * Row click and long click of a list.
 */
public interface OnRecyclerViewListener {

    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
