/*
 * Base list adapter that holds paging settings and relays refresh and load-more requests to the
 * listener given at construction. onMoreLoad adds the stored page size, 20 unless changed, to the
 * caller's index.
 */
package com.academy.coupling.widgets;

import android.widget.BaseAdapter;

/**
 * 페이지 더보기기능등 제공의 기본 어댑터클래스
 */
abstract public class MoreBaseAdapter extends BaseAdapter {

    public interface OnMoreLoadListener {
        void onTopTheRefresh();

        void onMoreLoad(int index, int pageSize);
    }

    OnMoreLoadListener moreListener;
    private int pageSize = 20;
    private int total_size;


    public MoreBaseAdapter(OnMoreLoadListener listener) {
        this.moreListener = listener;
    }

    public MoreBaseAdapter(OnMoreLoadListener listener, int page_size) {
        this(listener);
        this.pageSize = page_size;
    }

    public MoreBaseAdapter(OnMoreLoadListener listener, int page_size, int totalSize) {
        this(listener, page_size);
        this.total_size = totalSize;
    }

    public void setTotalSize(int size) {
        this.total_size = size;
    }

    public void setPageSize(int page_size) {
        this.pageSize = page_size;
    }

    public int getTotalSize() {
        // A total of zero or less means unset. For example, total 0 with 35 rows gives 35, and
        // total 120 gives 120.
        return total_size <= 0 ? getCount() : total_size;
    }

    /**
     * The listener is called with no null check, so a null listener fails here.
     */
    public void onMoreLoad(int index) {
        moreListener.onMoreLoad(index, pageSize);
    }

    public void onTopTheRefresh() {
        moreListener.onTopTheRefresh();
    }

}
