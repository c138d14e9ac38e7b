/*
 * Measures and places children as grid cells in child order; onMeasure and onLayout both take the
 * cell count from getCellCount and step through rows the same way, so layout relies on the heights
 * measured just before it. The setters only store values and request a new measure and layout
 * pass.
 */
package com.zalnetro.guagua.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid, row by row: each cell is width / cols wide, and each row is as
 * tall as its tallest child. With auto fit (the default) the row count follows the number of
 * children; without it only the first cols * rows children are shown.
 */
public class SimpleTableView extends ViewGroup {

    /**
     * Every cell width is divided by this, so it must be at least one.
     */
    private int cols = 1;
    private int rows = 1;
    private boolean autoFitColsRows = true;

    public SimpleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColsAndRows(int cols, int rows) {
        this.cols = cols;
        this.rows = rows;
        requestLayout();
    }

    public void setAutoFitColsRows(boolean autoFitColsRows) {
        this.autoFitColsRows = autoFitColsRows;
        requestLayout();
    }

    private int getCellCount() {
        // Example: 10 children, cols 3, rows 2, auto fit off gives min(10, 6) = 6 cells.
        return autoFitColsRows ? getChildCount() : Math.min(getChildCount(), cols * rows);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder: 100 px inside the padding with 3 columns gives 33
        // px cells and 1 px left unused at the right.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / cols;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0, count = getCellCount(); i < count; i++) {
            View child = getChildAt(i);
            // The width is forced to the cell, and the height is left free so the child reports
            // its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes on its last column or on the last cell, so a partial final row still
            // adds its height: 7 cells in 3 columns add three row heights.
            if (i % cols == cols - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / cols;
        int top = getPaddingTop();
        int rowHeight = 0;
        int cells = getCellCount();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            // Children past the cell count get a zero-size frame at the origin, so they take no
            // visible space.
            if (i >= cells) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + (i % cols) * cellWidth;
            // Each child keeps its own measured height rather than the row height, so shorter
            // cells sit at the top of their row.
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Only a full row moves top down; a partial last row needs no advance because no cell
            // follows it.
            if (i % cols == cols - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
