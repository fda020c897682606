/*
 * Lays out child views left to right in rows, wrapping when a child would overflow, and can move
 * shorter children so each row is vertically centred. onMeasure measures the children, records
 * each row's height in lineHeights and sums the rows into contentHeight. onLayout repeats the same
 * wrapping rule to place the children, and collects the current row in currentLine so alignLine
 * can centre it before the next row starts. Children come from XML or from a FlowAdapter, whose
 * change callback re-inflates them all.
 */
package com.lordelor.mall.ui.search.view.flowview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lordelor.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局（类似TagLayout），可选将每一行的子视图垂直居中
 */
public class FlowLayout extends ViewGroup implements OnChangeListener {

    private static final boolean DEBUG = false;

    private FlowAdapter adapter;
    private boolean centerVertically;

    /**
     * onLayout uses the width stored by the latest onMeasure.
     */
    protected int measuredWidth;
    protected int measuredHeight;
    protected int contentHeight;

    /**
     * 当前行的视图保存在这里
     */
    private LineInfo currentLine = new LineInfo();

    protected int lineCount;
    // 记录每一行的最大高度，key为行号，value为这一行中的最大子视图高度
    protected SparseArray<Float> lineHeights = new SparseArray<>();

    private class LineInfo {
        // 每一行的高度
        int height;
        // 当前行所有的子视图
        List<ChildEntry> children = new ArrayList<>();
        // 当前行的上端坐标
        float top;

        public void clear() {
            if (children.size() > 0)
                children.clear();
            height = 0;
            top = 0;
        }
    }

    /**
     * A child placed in the current row, with its height including vertical margins; alignLine
     * compares this height with the row height.
     */
    private class ChildEntry {
        View view;
        int height;

        public ChildEntry(View v, int h) {
            view = v;
            height = h;
        }
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        centerVertically = a.getBoolean(0, false);
        a.recycle();
        readAttributes(context, attrs);
    }

    /**
     * Empty hook called from the constructor, so an override such as LineFlowLayout's runs before
     * the subclass's field initializers and constructor body.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
    }


    /**
     * Measures each child once and applies the same wrapping rule as onLayout, so the heights
     * recorded here match the rows drawn there.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每次重新计算尺寸
        lineHeights.clear();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        // 宽度适应父容器，高度是子视图占的总高度,注意考虑宽度不足的情况，还要计算行数
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthVal;
        } else {
            // 非精确模式，宽度适应屏幕
            DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
            // Any other mode, AT_MOST included, ignores the parent's size and takes the full
            // screen width.
            measuredWidth = outMetrics.widthPixels;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // 子视图个数
        int childCount = getChildCount();
        int startX = paddingLeft;
        // 当前行号
        int lineIndex = 0;
        contentHeight = 0;

        int lineHeight = 0;

        int cWidth = 0;
        int cHeight = 0;

        // 减去右边距剩下的可用宽度
        int usableWidth = measuredWidth - paddingRight;
        float halfWidth = usableWidth / 2;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // 测量当前view的尺寸
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // 必须在measureChild方法之后才能获取到它的宽和高
            cWidth = childView.getMeasuredWidth();
            cHeight = childView.getMeasuredHeight();
            ViewGroup.MarginLayoutParams cParams = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = cWidth + cParams.leftMargin + cParams.rightMargin;
            int childHeight = cHeight + cParams.topMargin + cParams.bottomMargin;


            // A child stays on the row when the row is still in its left half or the child fits,
            // and wraps only when both fail. Example: usable width 1000, startX 600, child 450
            // wide: 600 is not below 500 and 1050 exceeds 1000, so the child starts a new row.
            if (startX < halfWidth || startX + childWidth <= usableWidth) {

                int w = startX + childWidth;
                // Example: usable width 1000, startX 300, child 900 wide. 300 < 500 keeps it on
                // the row, and its width becomes the remaining 700 less its horizontal margins.
                if (w > usableWidth) {
                    ViewGroup.LayoutParams childParams = childView.getLayoutParams();
                    int fitWidth = usableWidth - (startX) - cParams.rightMargin - cParams.leftMargin;
                    if (fitWidth != childParams.width) {
                        // The width is written into the child's own layout params, so it persists
                        // into later measure passes.
                        childParams.width = fitWidth;
                        childView.setLayoutParams(childParams);
                        // 重新测量，如果不重新测量无法布局到最大宽度
                        measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                    }
                }

                // childWidth still holds the width from before fitting, so startX can pass
                // usableWidth, and the next child then wraps.
                startX += childWidth;

                // 这个要结合子视图中的marginTop等来判断
                lineHeight = Math.max(lineHeight, childHeight);
                lineHeights.put(lineIndex, (float) lineHeight);


            } else {
                // 换行了
                lineIndex++;
                // A finished row's height is added only when a later child wraps; the last row is
                // added after the final child below.
                contentHeight += lineHeight;
                lineHeight = childHeight;
                lineHeights.put(lineIndex, (float) lineHeight);

                startX = paddingLeft;
                startX += childWidth;
            }


            if (i == getChildCount() - 1) {
                // 最后一个布局到手后将最后一行的行高添加到总高度里面去
                contentHeight += lineHeight;
            }
        }
        // 高度自适应
        contentHeight += paddingTop;
        contentHeight += paddingBottom;
        // An exact height from the parent wins over the rows' total; with no children,
        // contentHeight is only the vertical padding and lineHeights stays empty.
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightVal;
        } else {
            measuredHeight = contentHeight;
        }

        // 给根ViewGroup设置宽/高度
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML children margin params; onMeasure and onLayout cast every child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Places children by their measured sizes. A child wraps only when the row has reached its
     * middle and the child overflows, which negates onMeasure's rule.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // currentX starts at the left padding, so the rows end where onMeasure's usableWidth does:
        // at the width less the right padding.
        int layoutWidth = measuredWidth - getPaddingRight();

        int currentX = getPaddingLeft();
        int startY = getPaddingTop();
        // The rows of an earlier pass are dropped, aligned or not.
        currentLine.clear();
        // 当前行的上端坐标
        currentLine.top = startY;
        int cWidth = 0;
        int cHeight = 0;
        // 当前行的最大高度
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            cWidth = childView.getMeasuredWidth();
            cHeight = childView.getMeasuredHeight();
            ViewGroup.MarginLayoutParams cParams = (MarginLayoutParams) childView.getLayoutParams();
            // 已经包含了内部padding
            int childWidth = cWidth + cParams.leftMargin + cParams.rightMargin;
            int childHeight = cHeight + cParams.topMargin + cParams.bottomMargin;

            // Example: layoutWidth 1000, currentX 520, child 500 wide: 520 >= 500 and 1020 > 1000,
            // so the child wraps.
            if (currentX >= layoutWidth / 2 && currentX + childWidth > layoutWidth) {
                if (centerVertically)
                    // 换行前先将上一行的子视图垂直居中
                    alignLine();

                startY += lineHeight;

                currentX = getPaddingLeft();

                childView.layout(currentX + cParams.leftMargin, startY + cParams.topMargin,
                        currentX + cParams.leftMargin + cWidth, startY + cParams.topMargin + cHeight);

                // currentLine.children is emptied only by alignLine, so without vertical centring
                // it keeps collecting children until the next layout pass.
                currentLine.height = childHeight;
                // 添加到当前行中
                currentLine.children.add(new ChildEntry(childView, childHeight));

                // 记录行的top坐标
                currentLine.top = startY;

                currentX += childWidth;

                lineHeight = childHeight;
            } else {
                // Reached only for a child that overflows while the row is still in its left half.
                // Its right edge is cut to the usable width, e.g. layoutWidth 1000, right margin 8
                // and child padding 12 give a right edge of 980.
                if (currentX + childWidth > layoutWidth) {

                    int actualRight = layoutWidth - cParams.rightMargin - childView.getPaddingRight();

                    childView.layout(currentX + cParams.leftMargin, startY + cParams.topMargin,
                            actualRight, startY + cParams.topMargin + cHeight);

                } else {
                    childView.layout(currentX + cParams.leftMargin, startY + cParams.topMargin,
                            currentX + cParams.leftMargin + cWidth, startY + cParams.topMargin + cHeight);
                }

                // 每行的高度为行内最大的子视图的高度
                lineHeight = Math.max(lineHeight, childHeight);

                currentLine.height = lineHeight;

                currentLine.children.add(new ChildEntry(childView, childHeight));

                currentX += childWidth;
            }

            // The last row has no following wrap to trigger alignLine, so it is centred here.
            if (i == getChildCount() - 1) {
                if (centerVertically)
                    alignLine();
            }
        }
    }

    /**
     * 将当前行中较矮的子视图垂直居中，然后清空当前行
     */
    private void alignLine() {
        // Only entries shorter than the row move. Margins count in the comparison but not in the
        // centring. Example: row top 100, row height 80, child measured 41: (80 - 41) / 2 is
        // integer division giving 19, so the child spans 119 to 160.
        List<ChildEntry> lastViews = currentLine.children;
        for (int j = 0; j < lastViews.size(); j++) {
            View view = lastViews.get(j).view;
            int lineHeight = lastViews.get(j).height;
            if (lineHeight < this.currentLine.height) {
                float childEndY = this.currentLine.top + (this.currentLine.height - view.getMeasuredHeight()) / 2;
                view.layout(view.getLeft(), (int) childEndY, view.getRight(), (int) childEndY + view.getMeasuredHeight());
            }
        }
        this.currentLine.clear();
    }

    /**
     * A null adapter is ignored and the previous one kept; registering this layout as the listener
     * makes notifyDataChanged rebuild the children.
     */
    public void setAdapter(FlowAdapter adapter) {
        if (adapter == null)
            return;
        this.adapter = adapter;
        adapter.setListener(this);
        refreshViews(adapter);
    }

    @Override
    public void onChange() {
        if (adapter != null) {
            refreshViews(adapter);
        }
    }

    /**
     * Every child is removed, then one view per position is inflated without a parent, bound, and
     * added with wrap-content margin params whose margins are zero.
     */
    private void refreshViews(FlowAdapter adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            View item = View.inflate(getContext(), adapter.getItemLayout(position), null);
            adapter.bindView(position, item);
            addView(item, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
