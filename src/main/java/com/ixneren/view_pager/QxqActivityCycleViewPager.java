package com.ixneren.view_pager;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner of images (a framework Fragment placed in the layout with a fragment tag): one
 * ImageView page per drawable, turned every setTime ms while resumed when wheel is on, clicks
 * reported to the ImageCycleViewListener. Set up through QxqViewPagerUtil.
 */
public class QxqActivityCycleViewPager extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private QxqViewPagerUtil.Builder config;
    private FrameLayout root;
    private ViewPager viewPager;
    private LinearLayout points;
    private boolean resumed;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = config.data.size();
            if (viewPager != null && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, config.time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        points = new LinearLayout(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        root.addView(points, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPoint(position);
            }
        });
        if (config != null) {
            apply();
        }
        return root;
    }

    void bind(QxqViewPagerUtil.Builder builder) {
        this.config = builder;
        if (root != null) {
            apply();
        }
    }

    private void apply() {
        if (config.viewPagerHeight > 0) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp != null) {
                lp.height = config.viewPagerHeight;
                root.setLayoutParams(lp);
            } else {
                root.setMinimumHeight(config.viewPagerHeight);
            }
        }
        if (config.isMargin) {
            viewPager.setClipToPadding(false);
            viewPager.setPadding(dp(24), 0, dp(24), 0);
            viewPager.setPageMargin(dp(8));
        }
        viewPager.setAdapter(new ImagesAdapter());
        points.removeAllViews();
        if (config.showPoint && config.data.size() > 1) {
            for (int i = 0; i < config.data.size(); i++) {
                View point = new View(getActivity());
                LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(6), dp(6));
                plp.leftMargin = dp(3);
                plp.rightMargin = dp(3);
                points.addView(point, plp);
            }
            markPoint(viewPager.getCurrentItem());
        }
        restartWheel();
    }

    private void markPoint(int position) {
        for (int i = 0; i < points.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            points.getChildAt(i).setBackground(dot);
        }
    }

    private void restartWheel() {
        handler.removeCallbacks(turn);
        if (resumed && config != null && config.wheel && config.data.size() > 1) {
            handler.postDelayed(turn, config.time);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        restartWheel();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(turn);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return config.data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(config.data.get(position));
            image.setOnClickListener(v -> {
                if (config.listener != null) {
                    config.listener.onImageClick(position, v);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
