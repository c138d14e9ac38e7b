package com.zalnetro.ptrlistviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding its own "refreshing" header above the refreshable view T (a list or a
 * grid, an AbsListView). Dragging the list down from its top past a threshold and letting go starts
 * a refresh where the mode allows it; setRefreshing starts one from code. Either way the refresh
 * listener is called and the layout stays refreshing until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START
    }

    public static enum AnimationStyle {
        ROTATE
    }

    public static interface OnRefreshListener<V extends View> {

        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static interface OnLastItemVisibleListener {

        public void onLastItemVisible();
    }

    private Mode mode = Mode.PULL_FROM_START;
    private T refreshableView;
    private TextView headerView;
    private boolean refreshing;
    private boolean lastItemVisible;
    private OnRefreshListener<T> onRefreshListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;

    private int touchSlop;
    private int pullThreshold;
    private float downY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    /**
     * The view is made with the layout's XML attributes, so list or grid attributes written on the
     * layout (android:numColumns, android:divider ...) reach it.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pullThreshold / 4, 0, pullThreshold / 4);
        headerView.setVisibility(GONE);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        refreshableView = createRefreshableView(context, attrs);
        // The layout keeps the XML id; the inner view must not share it.
        refreshableView.setId(NO_ID);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Called once each time the last row comes into view.
                boolean visible = totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
                lastItemVisible = visible;
            }
        });
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh from code and calls the refresh listener; the header shows only when
     * showHeader is true. Does nothing while a refresh is running.
     */
    public void setRefreshing(boolean showHeader) {
        if (!refreshing) {
            refreshing = true;
            showHeader(showHeader, "正在刷新...");
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        showHeader(false, null);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    private void showHeader(boolean show, String text) {
        headerView.setText(text);
        headerView.setVisibility(show ? VISIBLE : GONE);
    }

    private boolean canPull() {
        if (mode != Mode.PULL_FROM_START || refreshing) {
            return false;
        }
        AbsListView list = (AbsListView) refreshableView;
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    /**
     * Takes the gesture from the list once it is dragged down while the list shows its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            beingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !beingDragged) {
            beingDragged = event.getY() - downY > touchSlop && canPull();
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the list left the down event unhandled.
                downY = event.getY();
                beingDragged = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    beingDragged = distance > touchSlop && canPull();
                }
                if (beingDragged) {
                    showHeader(distance > 0, distance > pullThreshold ? "松开刷新" : "下拉刷新");
                }
                return beingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    showHeader(false, null);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > pullThreshold) {
                        setRefreshing(true);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
