/*
 * GridView that asks an OnMoreLoadListener for the next page when scrolling reaches the last item,
 * and forwards item clicks with positions shifted by topPosition. The constructors register this
 * view as the grid's own click, long-click and scroll listener, so callers' listeners go through
 * the overridden setters and are called from onItemClick and onItemLongClick. setFooterLine arms
 * load-more by setting useMore and isMore. scrollListener then fires notifyMore and clears isMore
 * until scrolling turns idle again. A refresh pull is judged in onTouchEvent only while useRefresh
 * is set.
 */
package com.academy.coupling.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.academy.coupling.util.Logger;

public class MoreGridView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @SuppressWarnings("unused")
    private static final Object sync_obj = new Object();
    /**
     * 该类的日志类型
     */
    private boolean isDebug = true;
    /**
     * 自动更新
     */
    private boolean useRefresh = false;
    /**
     * 更多
     */
    private boolean useMore = false;
    /**
     * 刷新状态
     */
    private boolean isTop;
    /**
     * 更多状态
     */
    private boolean isMore;
    /**
     * 刷新块
     */
    private View header;
    /**
     * 刷新高度
     */
    private int mRefreshViewHeight;
    /**
     * 更多块
     */
    private View footer;
    /**
     * 总数
     */
    private int totalSize = 0;
    /**
     * 最后索引
     */
    private int lastIndex;
    /**
     * 当前滚动状态
     */
    private int mCurrentScrollState;
    /**
     * 리스트 페이지크기
     */
    private int pageSize;
    /**
     * 터치 시작 Y좌표
     */
    private float mLastMotionY;
    /**
     * 스크롤이 시작되었는가 여부
     */
    private boolean init;
    /**
     * 목록이 시작하는 위치(오유를 보정하기 위하여)
     */
    private int topPosition = 0;
    /**
     * 갱신을 위한 당김 거리
     */
    private int offY = 150;
    private Context mContext;
    /**
     * 页面事件Click
     */
    private OnItemClickListener itemClickListener;
    /**
     * 항목 LongClick 리스너
     */
    private OnItemLongClickListener itemLongClickListener;

    /**
     * 목록갱신/더보기에 대한 호출(콜백)
     */
    private OnMoreLoadListener mlistener;

    public MoreGridView(Context context) {
        super(context);
        init(context);
    }

    public MoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Shared by all constructors. init starts false so onScroll does nothing until the first
     * non-idle scroll state, which keeps layout passes from triggering load-more before the user
     * scrolls.
     */
    void init(Context context) {
        this.mContext = context;
        init = false;
        // The superclass setter is used here because the overridden one only stores a caller's
        // listener and would leave the grid with no click listener.
        super.setOnItemClickListener(this);
        super.setOnItemLongClickListener(this);
        setOnScrollListener(scrollListener);
    }

    /**
     * The flag is inverted: true turns load-more off and false turns it on.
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

    public void visibleHeader() {
        if (header != null)
            header.setVisibility(View.VISIBLE);
    }

    public void goneHeader() {
        if (header != null)
            header.setVisibility(View.GONE);
        if (isDebug)
            Logger.i("goneHeader");
    }

    public void goneHeader(int top_rows) {
        if (header != null)
            header.setVisibility(View.GONE);

        // The row is top_rows modulo 20, so 45 selects row 5 and 20 selects row 0.
        setSelection(top_rows % 20);
    }

    /**
     * 设置Footer来Support累计功能
     */
    public void setFooterLine(int page_size) {
        // A page size of 0 leaves the load-more settings unchanged. Otherwise both flags are set,
        // so the first scroll to the end already triggers a request.
        if (page_size != 0) {
            this.pageSize = page_size;
            footer = new LinearLayout(mContext);
            measureView(footer);

            useMore = true;
            isMore = true;
        }
    }

    public void setUseMore(boolean flag) {
        useMore = flag;
    }

    /**
     * 滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int lastItemIndex;
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isDebug)
                    Logger.d("## onTouchEvent motion=down " + y);
                // Start of the gesture, compared with the lift point on ACTION_UP to measure the
                // pull.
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
                        // A pull counts when the finger moved down more than offY pixels. Down at
                        // 100 and up at 300 gives -200, which is below -150, so a refresh is
                        // requested. Up at 200 gives -100, so the view snaps back to topPosition
                        // instead.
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
        // Every action still reaches GridView's own handling, so scrolling and clicks keep
        // working, and its return value is passed on.
        return super.onTouchEvent(event);
    }

    /**
     * 更新
     */
    private void notifyRefresh() {
        if (useRefresh && mlistener != null) {
            if (isDebug)
                Logger.v("### notifyRefresh");
            // setTopSelection only posts the move, so the listener runs first and the selection
            // change happens afterwards from the UI thread's queue.
            this.setTopSelection();

            mlistener.onTopTheRefresh();
        }
    }

    /**
     * 更多
     */
    private void notifyMore(int lastItemIndex, int pageSize) {
        if (useMore && mlistener != null) {
            // A total of zero means unknown, so any index passes. Otherwise the index must be
            // below the total: total 60 allows index 40 but not 60, which stops requests once
            // every item is loaded.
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
        setTopSelection();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setPostSelecttion(final int row) {
        // This is posted like setTopSelection, so calling it right after setAdapter runs after the
        // adapter's own posted move, and this row wins.
        post(new Runnable() {
            @Override
            public void run() {

                setSelection(row);
            }
        });
    }

    /**
     * 移动到底层
     */
    public void setBottonSelection() {
        if (isDebug)
            Logger.i("getLastVisiblePosition()" + getChildCount());
        post(new Runnable() {
            @Override
            public void run() {
                // The last item, wherever the grid is scrolled.
                setSelection(getCount() - 1);
            }
        });
    }

    /**
     * 移动到顶部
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
     * 计算View的大小
     */
    private void measureView(View view) {
        // Measures a detached view, using MATCH_PARENT by WRAP_CONTENT params when it has none.
        // Height is exact for a positive fixed height, otherwise unspecified so the view takes its
        // natural height.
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
        // Only stores the listener; clicks reach it through onItemClick, which shifts the
        // position.
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(
            OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    // 항목 위치를 topPosition만큼 보정하여 리스너에 전달한다.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With topPosition 1, grid position 3 reaches the listener as 2; with 0 the position is
        // passed unchanged.
        if (itemClickListener != null)
            itemClickListener.onItemClick(parent, view, position - topPosition, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes on the listener's answer: a consumed long click is not followed by a normal click.
        return itemLongClickListener != null
                && itemLongClickListener.onItemLongClick(parent, view, position - topPosition, id);
    }

    OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any drag or fling marks scrolling as started, and each return to idle re-arms isMore
            // so the next gesture can request another page.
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
            // One past the last visible position: first 10 with 8 visible gives 18, which equals
            // totalItemCount 18 only when the last item is on screen.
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
                // A non-idle state is required so that a relayout while resting at the end does
                // not request a page.
                if (useMore && mCurrentScrollState != SCROLL_STATE_IDLE && isMore) {
                    if (isDebug)
                        Logger.d("### visible" + firstVisibleItem + "/" + lastItemIndex + " size=" + totalItemCount);
                    if (totalItemCount == (lastItemIndex)) {
                        // Cleared before the callback so later onScroll calls in the same gesture
                        // skip the request until scrolling goes idle.
                        isMore = false;
                        // The index is reduced by topPosition so it counts data items only.
                        notifyMore(lastItemIndex - topPosition, pageSize);
                    }
                }
            }
        }
    };

    public interface OnMoreLoadListener {
        // 갱신기능
        void onTopTheRefresh();

        // 더보기기능
        void onMoreLoad(int lastItemIndex, int pageSize);
    }
}
