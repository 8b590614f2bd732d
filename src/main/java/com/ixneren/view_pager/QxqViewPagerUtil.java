/*
 * Collects the settings for a QxqActivityCycleViewPager in a fluent Builder and then hands the
 * whole Builder to that pager, which reads the fields itself. onBind() starts a fresh Builder, and
 * each setter stores one value and returns the same Builder for chaining. show() ends the chain by
 * calling bind on the pager given to with(), so the pager sees the field values as they stand at
 * that moment.
 */
package com.ixneren.view_pager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a QxqActivityCycleViewPager: QxqViewPagerUtil.onBind().with(fragment)...show(context).
 */
public class QxqViewPagerUtil {

    public static Builder onBind() {
        return new Builder();
    }

    public static class Builder {
        QxqActivityCycleViewPager fragment;
        boolean showPoint;
        boolean wheel;
        boolean isMargin;
        int viewPagerHeight;
        /**
         * Three seconds unless setTime overrides it.
         */
        int time = 3000;
        /**
         * Starts as an empty list, not null; setDataInt replaces the reference with the caller's
         * own list rather than copying its contents.
         */
        List<Integer> data = new ArrayList<>();
        ImageCycleViewListener listener;

        public Builder with(QxqActivityCycleViewPager fragment) {
            this.fragment = fragment;
            return this;
        }

        /** true shows a dot per page under the images, false no indicator. */
        public Builder setShowPointOrText(boolean showPoint) {
            this.showPoint = showPoint;
            return this;
        }

        /** Whether the pager's host is an activity; the pager itself is the one given to with(). */
        public Builder setIsActivity(boolean isActivity) {
            return this;
        }

        /** Turn the pages by themselves every setTime ms. */
        public Builder setWheel(boolean wheel) {
            this.wheel = wheel;
            return this;
        }

        /** Show a strip of the neighbouring pages at both sides. */
        public Builder setIsMargin(boolean isMargin) {
            this.isMargin = isMargin;
            return this;
        }

        /** Height of the pager in px (0 keeps the layout's). */
        public Builder setViewPagerHeight(int px) {
            this.viewPagerHeight = px;
            return this;
        }

        public Builder setTime(int ms) {
            this.time = ms;
            return this;
        }

        /** Drawable resource ids of the pages. */
        public Builder setDataInt(List<Integer> data) {
            this.data = data;
            return this;
        }

        public Builder setImageCycleViewListener(ImageCycleViewListener listener) {
            this.listener = listener;
            return this;
        }

        public void show(Context context) {
            // Passes this Builder itself rather than a snapshot. with() must have been called
            // first, because fragment is null otherwise and this call then throws a
            // NullPointerException.
            fragment.bind(this);
        }
    }
}
