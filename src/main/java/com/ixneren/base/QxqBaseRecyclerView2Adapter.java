/*
 * Supplies a RecyclerView with rows from a shared list plus an optional trailing footer, and
 * leaves holder creation, binding and row types to subclasses. getItemCount adds one for the
 * footer while load-more is on. getItemViewType maps every position past the data to
 * ITEM_TYPE_FOOTER, and onCreateViewHolder and the bind methods send that type to a built-in text
 * view instead of the subclass. Both update methods and setIsLoadMore notify the RecyclerView
 * themselves, so callers need not.
 */
package com.ixneren.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the list adapters: rows come from {@link #list}; subclasses make and bind the holders
 * and give each row's type. While load-more is on (the default) a footer row follows the data.
 */
public abstract class QxqBaseRecyclerView2Adapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must differ from every value getItemType returns; a data row of this type would get the
     * footer view and never be bound.
     */
    public static final int ITEM_TYPE_FOOTER = -1000;

    private final Context baseContext;
    protected List<T> list = new ArrayList<>();
    private boolean isLoadMore = true;

    public QxqBaseRecyclerView2Adapter(Context context) {
        this.baseContext = context;
    }

    public abstract RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType);

    /** payloads is empty for a full bind. */
    public abstract void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    public abstract int getItemType(int position);

    /** Shows this list (kept, not copied); null shows nothing. */
    public void update(List<T> list) {
        this.list = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Replaces one row. */
    public void update(int position, T item) {
        // Out-of-range positions, the footer's included, are ignored without notice.
        if (position >= 0 && position < list.size()) {
            list.set(position, item);
            notifyItemChanged(position);
        }
    }

    /** The row's item, or null outside the data rows. */
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With three items and load-more on, the count is 4 and position 3 is the footer.
        return list.size() + (isLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses >= so that any position from the list size on reads as the footer, not only the one
        // right after the data.
        return position >= list.size() ? ITEM_TYPE_FOOTER : getItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOOTER) {
            TextView footer = new TextView(baseContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setText("加载中...");
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return getHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Sends the plain bind through the payload variant with an empty list, so subclasses
        // implement only onMyBindViewHolder.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The footer's text is set when it is created, so it needs no binding.
        if (getItemViewType(position) != ITEM_TYPE_FOOTER) {
            onMyBindViewHolder(holder, position, payloads);
        }
    }
}
