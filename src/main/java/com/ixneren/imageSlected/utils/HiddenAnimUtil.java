/*
 * Opens and closes one view by animating its layout height between 0 and a fixed pixel height,
 * deciding the direction from the view's visibility at each toggle. Opening makes the view visible
 * before growing it; closing shrinks it and hides it only when the animation ends.
 */
package com.ixneren.imageSlected.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Opens a hidden view by growing it to the given height, or closes a shown one, and turns the
 * arrow to match (down when open).
 */
public class HiddenAnimUtil {

    private static final long DURATION = 300;

    private final View target;
    private final ImageView arrow;
    private final int height;

    private HiddenAnimUtil(View target, ImageView arrow, int height) {
        this.target = target;
        this.arrow = arrow;
        this.height = height;
    }

    /**
     * The context is not used.
     */
    public static HiddenAnimUtil newInstance(Context context, View target, ImageView arrow, int height) {
        return new HiddenAnimUtil(target, arrow, height);
    }

    public void toggle() {
        // VISIBLE means open; GONE and INVISIBLE both count as closed.
        final boolean open = target.getVisibility() == View.VISIBLE;
        ValueAnimator animator = open ? ValueAnimator.ofInt(height, 0) : ValueAnimator.ofInt(0, height);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // Each frame's value becomes the height, and setLayoutParams triggers a new layout.
            lp.height = (int) a.getAnimatedValue();
            target.setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (open) {
                    target.setVisibility(View.GONE);
                }
            }
        });
        // Shown before the start so the growing height is visible from the first frame.
        if (!open) {
            target.setVisibility(View.VISIBLE);
        }
        animator.start();
        if (arrow != null) {
            // The rotation is absolute, so repeated toggles alternate between 0 and 180 degrees
            // rather than adding up.
            arrow.animate().rotation(open ? 0 : 180).setDuration(DURATION).start();
        }
    }
}
