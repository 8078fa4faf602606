/*
 * Draws a thin light gray line under each visible row, inset by margin on both sides.
 * getItemOffsets reserves the one pixel that onDraw paints into. Instances are made through the
 * nested Builder.
 */
package com.galsavel.alpaca.app.widget.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每行下方一条 1 像素的细线，左右各缩进 margin 像素
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Thickness in pixels, used both for the reserved space and for the drawn line.
     */
    private static final int SIZE = 1;
    private final Paint paint = new Paint();
    private final int margin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        margin = builder.margin;
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds SIZE pixels below each row, so the line falls in that gap and does not cover the
        // next row.
        outRect.set(0, 0, 0, SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The margin comes on top of the list padding. For example, width 400, no padding and
        // margin 16 give a line from x 16 to 384.
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Only attached children are walked, so the line starts at each visible row's bottom
            // edge.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + SIZE, paint);
        }
    }

    /**
     * Holds the margin, which defaults to 0, until build makes the decoration.
     */
    public static class Builder extends com.galsavel.alpaca.app.widget.Builder<HorizontalDividerItemDecoration> {
        private int margin;

        public Builder(Context context) {
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        @Override
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
