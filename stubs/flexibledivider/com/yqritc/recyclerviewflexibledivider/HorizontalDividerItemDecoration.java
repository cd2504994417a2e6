/*
 * A small stand-in for HorizontalDividerItemDecoration of the RecyclerView-FlexibleDivider library
 * (com.yqritc:recyclerview-flexibledivider), compiled with the app. It keeps only what the app
 * calls: the Builder with paint, showLastDivider and build, and the MarginProvider interface.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal line with the given paint under each row of a vertical list, and under the
 * last row only when showLastDivider was asked for. Each row is given room below it for the
 * line's stroke width, so the hairline of a 0-width paint takes no room.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final boolean mShowLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = builder.mPaint;
        mShowLastDivider = builder.mShowLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int strokeWidth = (int) mPaint.getStrokeWidth();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float y = child.getBottom() + params.bottomMargin + child.getTranslationY() + strokeWidth / 2f;
            c.drawLine(left, y, right, y, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Every row has a divider except the last, unless showLastDivider was asked for. A row that is
     * being removed (no adapter position) has none.
     */
    private boolean hasDivider(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int lastPosition = adapter != null ? adapter.getItemCount() - 1 : -1;
        return mShowLastDivider || position < lastPosition;
    }

    /**
     * Supplies the left and right insets of each divider.
     */
    public interface MarginProvider {

        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    /**
     * Both setters return the Builder, so they may be chained in either order.
     */
    public static class Builder {

        private Paint mPaint = new Paint();
        private boolean mShowLastDivider = false;

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            mPaint = paint;
            return this;
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
