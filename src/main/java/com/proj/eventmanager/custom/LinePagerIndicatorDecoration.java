/*
 * Draws page-indicator lines over a list that uses a LinearLayoutManager, and reserves room under
 * every item for them. Sizes are dp values converted with the system display density.
 */
package com.proj.eventmanager.custom;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a row of short lines under a horizontal list, one for each page, the shown page's line
 * highlighted.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (16 * density);
    private final float lineLength = 16 * density;
    private final float linePadding = 4 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = parent.getAdapter().getItemCount();
        // At density 2 with 3 items, lines are 32 px with 8 px gaps, so the total is 3×32+2×8=112;
        // in a 400 px wide list the first line starts at x=144, centring the row.
        float totalLength = lineLength * itemCount + linePadding * Math.max(0, itemCount - 1);
        float start = (parent.getWidth() - totalLength) / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;
        // Is -1 when no item is visible, and then no line is highlighted.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            float x = start + i * (lineLength + linePadding);
            c.drawLine(x, y, x + lineLength, y, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the indicator height below it so the lines don't cover its content.
        outRect.bottom = indicatorHeight;
    }
}
