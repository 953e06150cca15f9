/*
 * Listener with one no-argument hook, onLoadMore, for a load-more event.
 */
package com.fenlenor.kapishgroup.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
