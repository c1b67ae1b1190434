/*
 * ListView that adds an optional pull-to-refresh header row and load-more paging, reports both to
 * an OnMoreLoadListener, and passes item clicks on with positions shifted past the header row.
 * setHeaderLine installs the header, sets topPosition to 1 and turns useRefresh on; onTouchEvent
 * then requests a refresh when a drag from the top is long enough. setFooterLine turns load-more
 * on. scrollListener requests the next page when the last row comes into view during a scroll and
 * the loaded data row count is a whole multiple of pageSize. isMore blocks repeat requests until
 * scrolling is idle again.
 */
package com.academy.coupling.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.academy.coupling.util.Logger;

public class MoreListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @SuppressWarnings("unused")
    private static final Object sync_obj = new Object();
    /**
     * 該類的日志類型
     */
    private boolean isDebug = true;
    /**
     * 自動更新
     */
    private boolean useRefresh = false;
    /**
     * 更多
     */
    private boolean useMore = false;
    /**
     * 更新狀態
     */
    private boolean isTop;
    /**
     * 更多狀態
     */
    private boolean isMore;
    /**
     * 更新視點
     */
    private View header;
    /**
     * 刷新高度
     */
    private int mRefreshViewHeight;
    /**
     * 更多視點
     */
    private View footer;
    /**
     * 總數
     */
    private int totalSize = 0;
    /**
     * 最後索引
     */
    private int lastIndex;
    /**
     * 當前捲軸情況
     */
    private int mCurrentScrollState;
    /**
     * 頁面大小
     */
    private int pageSize;
    /**
     * 觸控開始的Y座標
     */
    private float mLastMotionY;
    /**
     * 是否已開始捲動
     */
    private boolean init;
    /**
     * 表格初始化置
     */
    private int topPosition = 0;
    /**
     * 更新所需的拉動距離
     */
    private int offY = 150;
    private Context mContext;
    /**
     * 頁面事件Click
     */
    private OnItemClickListener itemClickListener;
    /**
     * 頁面事件LongClick
     */
    private OnItemLongClickListener itemLongClickListener;
    /**
     * 目錄事件更新或更多處理
     */
    private OnMoreLoadListener mlistener;

    public MoreListView(Context context) {
        super(context);
        init(context);
    }

    public MoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Registers this view as the list's own click, long-click and scroll listener through super,
     * because the overridden setters only store a caller's listener. onScroll stays inactive until
     * the first non-idle scroll state.
     */
    void init(Context context) {
        this.mContext = context;
        init = false;
        super.setOnItemClickListener(this);
        super.setOnItemLongClickListener(this);
        setOnScrollListener(scrollListener);
    }

    /**
     * true turns load-more off and false turns it on.
     */
    public void init(boolean flag) {
        useMore = !flag;
    }

    public void setPageSize(int page_size) {
        this.pageSize = page_size;
    }

    public void setTotalSize(int totalSize) {
        if (isDebug)
            Logger.i("?\uc88f\uae49?\u044a\uc520\uf9dd??\uba85\ub63f.." + totalSize);
        this.totalSize = totalSize;
    }

    public void setOnMoreLoadListener(OnMoreLoadListener listener) {
        this.mlistener = listener;
    }

    /**
     * 設定更新標識
     */
    public void setHeaderLine(View view) {
        // The caller's view is wrapped in a centered LinearLayout and measured so its height is
        // known before the wrapper is added as a list header. On older platform versions,
        // addHeaderView must be called before setAdapter.
        LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout header_line = new LinearLayout(mContext);
        header_line.setGravity(Gravity.CENTER);

        // Data rows now start at list position 1. Click positions, top selection and load-more
        // indexes all subtract this offset.
        topPosition = 1;
        header = view;
        header_line.addView(header, dlp);
        measureView(header_line);
        mRefreshViewHeight = header.getMeasuredHeight();

        addHeaderView(header_line);
        useRefresh = true;
        // Only the inner view is hidden; the wrapper row stays in the list, so topPosition still
        // counts it.
        header.setVisibility(View.GONE);
    }

    /**
     * 表示更新標識
     */
    public void visibleHeader() {
        if (header != null)
            header.setVisibility(View.VISIBLE);
    }

    /**
     * 隱藏更新標識
     */
    public void goneHeader() {
        if (header != null)
            header.setVisibility(View.GONE);
        if (isDebug)
            Logger.i("goneHeader");
    }

    public void goneHeader(int top_rows) {
        if (header != null)
            header.setVisibility(View.GONE);

        // Selects top_rows modulo 20, so 25 gives row 5.
        setSelection(top_rows % 20);
    }

    /**
     * 爲了提供目錄事件Footer連結表格準備
     */
    public void setFooterLine(int page_size) {
        // Zero leaves the load-more state as it was. Otherwise both flags are set, so the first
        // scroll to the end can send a request.
        if (page_size != 0) {
            this.pageSize = page_size;
            footer = new LinearLayout(mContext);
            measureView(footer);

            useMore = true;
            isMore = true;
        }
    }

    /**
     * Footer連結斷開
     */
    public void removeFooterLine() {
        // Removal goes through the header list with the footer view; topPosition keeps counting
        // the refresh header row if one is installed.
        if (footer != null)
            removeHeaderView(footer);

        topPosition = getHeaderViewsCount();
        useMore = false;
    }

    /**
     * 更多情況
     */
    public void setUseMore(boolean flag) {
        useMore = flag;
    }

    /**
     * 捲軸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int lastItemIndex;
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isDebug)
                    Logger.d("## onTouchEvent motion=down " + y);
                // Start point of the gesture, used on ACTION_UP to measure the pull.
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled())
                    setVerticalScrollBarEnabled(true);

                int totalItemCount = 0;
                if (getAdapter() != null)
                    totalItemCount = getAdapter().getCount() - topPosition;
                lastItemIndex = getLastVisiblePosition();
                int firstItemIndex = getFirstVisiblePosition();

                if (isDebug)
                    Logger.d("## visible" + firstItemIndex + "/" + lastItemIndex
                            + " size=" + totalItemCount + " onTouchEvent motion=up " + y);

                if (useRefresh) {

                    if (firstItemIndex == 0) {
                        // Pull test: down at 50 and up at 250 gives -200, below -150, so a refresh
                        // is requested. Up at 150 gives -100, so the list scrolls past the header
                        // row back to topPosition.
                        if ((mLastMotionY - y) < -offY) {
                            notifyRefresh();
                        } else {
                            setSelection(topPosition);

                        }
                        break;
                    }
                }

                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 更新
     */
    private void notifyRefresh() {
        if (useRefresh && mlistener != null) {
            if (isDebug)
                Logger.v("### notifyRefresh");
            // The move to topPosition is only posted, so it happens after the listener call
            // returns.
            this.setTopSelection();

            mlistener.onTopTheRefresh();
        }
    }

    /**
     * 更多
     */
    private void notifyMore(int lastItemIndex, int pageSize) {
        if (useMore && mlistener != null) {
            // A total of 0 means unknown and lets any index through. Total 60 lets index 40
            // through but blocks 60, so requests stop once all rows are loaded.
            if (totalSize == 0 || (totalSize > 0 && lastItemIndex < totalSize)) {
                if (isDebug)
                    Logger.v("### notifyMore lastIndex=" + lastItemIndex + " / pageSize=" + pageSize);
                mlistener.onMoreLoad(lastItemIndex, pageSize);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Posted so the scroll to the first data row runs after setAdapter has returned.
        setTopSelection();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setPostSelecttion(final int row) {
        post(new Runnable() {
            @Override
            public void run() {

                setSelection(row);
            }
        });
    }

    /**
     * 移動到底部
     */
    public void setBottonSelection() {
        if (isDebug)
            Logger.i("getLastVisiblePosition()" + getChildCount());
        post(new Runnable() {
            @Override
            public void run() {
                // The last row, wherever the list is scrolled.
                setSelection(getCount() - 1);
            }
        });
    }

    /**
     * 移動到頂部
     */
    public void setTopSelection() {
        if (isDebug)
            Logger.i("setTopSelection");
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(topPosition);
            }
        });
    }

    /**
     * measure the view
     */
    private void measureView(View view) {
        // Uses MATCH_PARENT by WRAP_CONTENT when the view has no params. Height is exact for a
        // positive fixed value and unspecified otherwise, which gives the natural height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int height = lp.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, childHeightSpec);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(
            OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    // 依topPosition修正項目位置後轉交給聽取者
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the refresh header, list position 1 is the first data row and reaches the listener
        // as 0; position 3 becomes 2.
        if (itemClickListener != null)
            itemClickListener.onItemClick(parent, view, position - topPosition, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemLongClickListener != null)
            itemLongClickListener.onItemLongClick(parent, view, position - topPosition, id);
        // The listener's answer is not passed on; returning false tells the list the long click
        // was not consumed.
        return false;
    }

    OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any drag or fling marks scrolling as started, and each return to idle re-arms isMore
            // for the next gesture.
            if (scrollState != SCROLL_STATE_IDLE)
                init = true;

            if (scrollState == SCROLL_STATE_IDLE)
                isMore = true;

            mCurrentScrollState = scrollState;

            if (isDebug)
                Logger.e("### onScrollStateChanged " + scrollState + " isMore=" + isMore);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // One past the last visible row: first 30 with 11 visible gives 41, equal to
            // totalItemCount 41 when the last row shows.
            int lastItemIndex = firstVisibleItem + visibleItemCount;
            if (isDebug)
                Logger.i("## " + mCurrentScrollState + " getFirstVisiblePosition ( )=" + getFirstVisiblePosition() + "\t lastItemIndex=" + lastItemIndex + "/" + totalItemCount);

            if (!init)
                return;

            // During a fling reaching row 0, the view is pushed back past the header
            // row.
            if (useRefresh && (getFirstVisiblePosition() == 0) && mCurrentScrollState == SCROLL_STATE_FLING) {
                setSelection(topPosition);
            }

            if (totalItemCount > 0) {
                if (isDebug)
                    Logger.e("### onScroll " + (useMore) + " isMore=" + isMore + " mCurrentScrollState=" + mCurrentScrollState);
                // A non-idle state is required so that relayouts while resting at the end send no
                // request.
                if (useMore && mCurrentScrollState != SCROLL_STATE_IDLE && isMore) {
                    if (isDebug)
                        Logger.d("### visible" + firstVisibleItem + "/" + lastItemIndex + " size=" + totalItemCount);
                    // Only full pages trigger a request. With pageSize 20 and one header, 41 rows
                    // leave 40 data rows and 40 % 20 is 0, so the next page is requested. 35 data
                    // rows means the last page came back short, and nothing is requested. pageSize
                    // must be nonzero while load-more is on, or the modulo throws
                    // ArithmeticException.
                    if (totalItemCount == (lastItemIndex) && ((totalItemCount - topPosition) % pageSize) == 0) {
                        // Cleared before the callback so the rest of the gesture sends no second
                        // request.
                        isMore = false;
                        // For example, lastItemIndex 41 minus one header row passes 40.
                        notifyMore(lastItemIndex - topPosition, pageSize);
                    }
                }
            }
        }
    };

    public interface OnMoreLoadListener {
        // 更新功能
        void onTopTheRefresh();

        // 更多功能
        void onMoreLoad(int lastItemIndex, int pageSize);
    }
}
