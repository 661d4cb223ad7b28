// Replaces EasyRefreshLayout (com.ajguan.library): a FrameLayout around its content that reports a
// pull-down as onRefreshing and reaching the end of the content as onLoadMore (COMMON_MODEL only).
package com.ajguan.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, it draws no refresh header or load-more footer, and nothing follows the
 * finger. A drag is judged once, on release, by its distance against the touch slop. autoRefresh
 * only posts the refresh listeners, with no animation.
 */
public class EasyRefreshLayout extends FrameLayout {

    public interface EasyEvent {
        void onRefreshing();

        void onLoadMore();
    }

    private final List<EasyEvent> events = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private LoadModel loadMoreModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setLoadMoreModel(LoadModel model) {
        loadMoreModel = model;
    }

    public LoadModel getLoadMoreModel() {
        return loadMoreModel;
    }

    /** Starts a refresh as if the user had pulled down (the listeners run on the next main-loop turn). */
    public void autoRefresh() {
        refreshing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EasyEvent event : new ArrayList<>(events)) event.onRefreshing();
            }
        });
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    private void loadMore() {
        if (loadMoreModel != LoadModel.COMMON_MODEL || loading || refreshing) return;
        loading = true;
        for (EasyEvent event : new ArrayList<>(events)) event.onLoadMore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView list = findList(this);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View content() {
        RecyclerView list = findList(this);
        return list != null ? list : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || content() == null) return false;
        float dy = ev.getY() - downY;
        return dy > touchSlop && !content().canScrollVertically(-1)
                || dy < -touchSlop && !content().canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !refreshing) {
                refreshing = true;
                for (EasyEvent event : new ArrayList<>(events)) event.onRefreshing();
            } else if (dy < -touchSlop) {
                loadMore();
            }
        }
        return true;
    }
}
