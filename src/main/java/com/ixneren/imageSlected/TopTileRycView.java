/*
 * Vertical list of albums that starts hidden and holds its own copy of the rows, which the inner
 * AlbumAdapter reads. setRecycleList replaces that copy and redraws. Each row is built in code,
 * with a square cover and a label of name and count. Taps are not handled here; they are posted to
 * the event bus with the row's TopTitleBean, so any subscriber for that code reacts.
 */
package com.ixneren.imageSlected;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braredor.scan.scanningking.bean.EventBusCode;
import com.braredor.scan.scanningking.bean.EventMessage;
import com.bumptech.glide.Glide;
import com.ixneren.imageSlected.eventbus.EventBusUtils;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's album list (hidden until HiddenAnimUtil opens it): cover, name and count per
 * album; a tap posts EventMessage(SCANIMAGE_SELECTED_PHOTO_ALBUM, album).
 */
public class TopTileRycView extends RecyclerView {

    /**
     * setRecycleList copies into this list, so later changes to the caller's list do not show
     * here.
     */
    private final ArrayList<TopTitleBean> albums = new ArrayList<>();

    public TopTileRycView(Context context) {
        this(context, null);
    }

    public TopTileRycView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // GONE matters here: HiddenAnimUtil.toggle treats any state other than VISIBLE as closed
        // and opens from there.
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new AlbumAdapter());
    }

    public void setRecycleList(ArrayList<TopTitleBean> list) {
        // Cleared first so that a null list empties the album list rather than keeping old rows.
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = QxqUtils.dip2px(context, 8);
            // The cover is 56dp square; row padding is 16dp at the sides and 8dp at top and
            // bottom.
            int side = QxqUtils.dip2px(context, 56);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(Color.LTGRAY);
            row.addView(cover, new LinearLayout.LayoutParams(side, side));
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setPadding(pad * 2, 0, 0, 0);
            row.addView(text);
            return new AlbumHolder(row, cover, text);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            TopTitleBean album = albums.get(position);
            // E.g. an album named Camera with 12 files reads Camera (12).
            holder.text.setText(album.getName() + " (" + album.getCount() + ")");
            // Albums without a cover path start no load.
            if (album.getCoverPath() != null) {
                Glide.with(holder.cover).load(new File(album.getCoverPath())).into(holder.cover);
            }
            // Set again on each bind, so the click always posts the bean now in this row.
            holder.itemView.setOnClickListener(v ->
                    EventBusUtils.post(new EventMessage<>(EventBusCode.SCANIMAGE_SELECTED_PHOTO_ALBUM, album)));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView text;

        /**
         * Keeps the two child views so binding needs no lookups.
         */
        AlbumHolder(LinearLayout row, ImageView cover, TextView text) {
            super(row);
            this.cover = cover;
            this.text = text;
        }
    }
}
