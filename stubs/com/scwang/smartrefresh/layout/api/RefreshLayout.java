// Stand-in for SmartRefreshLayout v1's RefreshLayout interface: the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
