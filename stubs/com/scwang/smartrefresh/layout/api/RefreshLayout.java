// Stand-in for SmartRefreshLayout v1's RefreshLayout interface: the type OnRefreshListener hands over.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no methods, unlike SmartRefreshLayout's RefreshLayout, which has calls such as
 * finishRefresh.
 */
public interface RefreshLayout {
}
