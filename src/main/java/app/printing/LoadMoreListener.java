/*
 * One callback that a paging adapter calls so its screen can fetch the next page.
 */
package app.printing;

/**
 * Called by the paging adapters when the list is scrolled near its end.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
