/*
 * Sets itself up as a four-column grid around its own ImportImageAdapter and passes lists and
 * redraw requests through to it.
 */
package com.ixneren.imageSlected;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The picker's image grid (ImportImageAdapter), date headers across the whole row.
 */
public class ImportImageRycView extends RecyclerView {

    public ImportImageRycView(Context context) {
        this(context, null);
    }

    public ImportImageRycView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final ImportImageAdapter adapter = new ImportImageAdapter(context);
        GridLayoutManager manager = new GridLayoutManager(context, ImportImageAdapter.SPAN);
        // Header rows take all columns, so each date starts its own line; images take one. The
        // lookup asks the same adapter instance that holds the data.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? ImportImageAdapter.SPAN : 1;
            }
        });
        setLayoutManager(manager);
        setAdapter(adapter);
    }

    @Nullable
    @Override
    public ImportImageAdapter getAdapter() {
        // The constructor always sets an ImportImageAdapter, so the cast holds unless another
        // adapter is set later.
        return (ImportImageAdapter) super.getAdapter();
    }

    /** Shows these rows (images and date headers). */
    public void setRecycleList(ArrayList<ImagineBean> list) {
        getAdapter().setData(list);
    }

    /** Redraws the rows, e.g. after the picks changed. */
    public void notifyDataSetEdit() {
        getAdapter().notifyDataSetChanged();
    }
}
