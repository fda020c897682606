package com.lordelor.mall.main.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Outer list whose rows may hold inner lists ({@link ChildRecyclerView}). Scrolled to its end, it leaves drags
 * that start on such a row to the inner list, takes upward scroll from inner lists while it can still scroll
 * down, and takes the downward scroll an inner list has left over at its top. With a sticky height, a
 * match_parent row is sized to the list's height less that height, so the list stops with the row that far
 * below its top.
 */
public class ParentRecyclerView extends RecyclerView implements NestedScrollingParent2 {

    private int stickyHeight = 0;
    private boolean childDrag = false;

    public ParentRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStickyHeight(int stickyHeight) {
        this.stickyHeight = stickyHeight;
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (stickyHeight > 0 && lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT && getHeight() > 0) {
            lp.height = getHeight() - stickyHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            childDrag = !canScrollVertically(1) && holdsList(findChildViewUnder(e.getX(), e.getY()));
        }
        if (childDrag) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    private static boolean holdsList(View view) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView || holdsList(child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0 && canScrollVertically(1) && getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            int top = last.getTop();
            scrollBy(0, dy);
            consumed[1] = top - last.getTop();
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }
}
