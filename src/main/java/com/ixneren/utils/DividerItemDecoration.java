package com.ixneren.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 px line of the given colour resource after each item: below it for a vertical list
 * (RecyclerView.VERTICAL), right of it for a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
