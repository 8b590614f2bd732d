// Stand-in for SmartRefreshLayout v1 (not served): its calls handed on to AndroidX SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Fully qualified: the simple name means SwipeRefreshLayout's own nested OnRefreshListener in here.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A pull calls the listener, as SmartRefreshLayout does.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** SwipeRefreshLayout has no load-more footer, so there is nothing to turn off. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** Shows the refreshing state and calls the listener, as a pull would. */
    public boolean autoRefresh() {
        // Runs even while a refresh already shows, calling the listener again, and always gives
        // true; SmartRefreshLayout starts only when idle and otherwise returns false.
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
