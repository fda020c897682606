/*
 * Flow layout whose measured height covers only the first maxLines rows, so later rows are laid
 * out below that height.
 */
package com.lordelor.mall.ui.search.view.flowview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lordelor.mall.R;

/**
 *  支持最大行数，例如限制为两行时不显示第3行
 */
 public class LineFlowLayout extends FlowLayout {

    private static final int DEFAULT_LINES = 2;

    /**
     * Assigned by readAttributes during the super constructor; a field initializer would run
     * afterwards and overwrite it.
     */
    private int maxLines;

    public LineFlowLayout(Context context) {
        super(context);
    }

    public LineFlowLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public LineFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineFlowLayout);
        // 默认两行
        maxLines = a.getInt(0, DEFAULT_LINES);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the full measurement first to fill lineHeights, then replaces the height, ignoring
        // an exact height from the parent. Example: rows 40, 50 and 60 with maxLines 2 and padding
        // 10 top and bottom give 110.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentHeight = 0;
        int lineSize = lineHeights.size();

        lineSize = Math.min(lineSize, maxLines);

        // 只累加前maxLines行的高度
        for (int i = 0; i < lineSize; i++) {
            float lineHeight = lineHeights.get(i);
            contentHeight += lineHeight;
        }
        contentHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, contentHeight);
    }
}
