/*
 * Builds its screen in code (title bar, image grid, bottom bar), loads every image from MediaStore
 * on a ThreadManager thread and then shows them on the main thread. The grid's adapter owns the
 * picked list, and onPick reacts to each tap, either refreshing the bottom bar or, in single mode,
 * returning at once. Results go back through setResult: either one path, cropped off the main
 * thread when asked, or the whole pick list when OK is tapped in multi mode.
 */
package com.ixneren.photopick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixneren.imageSlected.ImagineBean;
import com.ixneren.imageSlected.ImportBottomView;
import com.ixneren.imageSlected.ImportImageRycView;
import com.ixneren.imageSlected.ThreadManager;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks images from the device's media. EXTRA_MODE 11: one image, returned at once as "cropPhoto"
 * (its path; centre-cut to crop_w:crop_h first when iscrop is set and both are above 0).
 * EXTRA_MODE 12: up to EXTRA_MAX images (EXTRA_PICKED already ticked), returned on OK as
 * "photoList" (ArrayList of ImageInfo).
 */
public class PhotoPickActivity extends AppCompatActivity {

    private ImportImageRycView grid;
    private ImportBottomView bottom;
    private boolean single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode counts as single; any value other than 11 means multi.
        single = getIntent().getIntExtra("EXTRA_MODE", 11) == 11;
        // Single mode forces a cap of 1, so the adapter replaces picks rather than adding them.
        int max = single ? 1 : getIntent().getIntExtra("EXTRA_MAX", 9);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar(this, "选择图片"));
        grid = new ImportImageRycView(this);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        bottom = new ImportBottomView(this);
        bottom.setMaxSelectedNum(max);
        bottom.setListerner(this::returnList);
        // In single mode the bar is hidden, because a tap already returns the result.
        bottom.setVisibility(single ? View.GONE : View.VISIBLE);
        root.addView(bottom);
        setContentView(root);

        grid.getAdapter().setMaxSelectedNum(max);
        grid.getAdapter().setOnSelectListener(this::onPick);
        // The MediaStore query runs off the main thread; the result comes back through
        // runOnUiThread because views may only be touched there.
        ThreadManager.getInstance().execute(() -> {
            ArrayList<ImagineBean> images = queryImages();
            runOnUiThread(() -> show(images));
        });
    }

    /** A bar with a back button and the title. */
    static TextView titleBar(Activity activity, String title) {
        TextView bar = new TextView(activity);
        int pad = QxqUtils.dip2px(activity, 14);
        bar.setPadding(pad, pad, pad, pad);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setTextColor(Color.BLACK);
        bar.setText("〈  " + title);
        bar.setOnClickListener(v -> activity.finish());
        return bar;
    }

    private ArrayList<ImagineBean> queryImages() {
        ArrayList<ImagineBean> images = new ArrayList<>();
        // A null projection asks for all columns; try-with-resources closes the cursor even if the
        // loop throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    ImagineBean bean = new ImagineBean();
                    bean.setMediaType(2);
                    bean.setFilePath(path);
                    // The time is the file's last change; a missing file gives 0 and sorts last.
                    bean.setTime(new File(path).lastModified());
                    images.add(bean);
                }
            }
        }
        // Newest first: comparing b to a reverses the natural order.
        Collections.sort(images, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return images;
    }

    private void show(ArrayList<ImagineBean> images) {
        ArrayList<ImagineBean> selected = grid.getAdapter().getHaveSelectedBean();
        // Pre-ticks images whose path matches an ImageInfo from the caller; a path not found on
        // the device is skipped, and the contains check keeps duplicates out.
        ArrayList<?> picked = (ArrayList<?>) getIntent().getSerializableExtra("EXTRA_PICKED");
        if (picked != null) {
            for (Object info : picked) {
                for (ImagineBean bean : images) {
                    if (bean.getFilePath().equals(((ImageInfo) info).getPath()) && !selected.contains(bean)) {
                        bean.setSelect(true);
                        selected.add(bean);
                    }
                }
            }
        }
        grid.setRecycleList(images);
        // Runs after the pre-picks so the bar shows, e.g., 2/9 at the start.
        bottom.initView(selected);
    }

    private void onPick() {
        ArrayList<ImagineBean> selected = grid.getAdapter().getHaveSelectedBean();
        if (!single) {
            // Multi mode only updates the count; the result waits for OK.
            bottom.initView(selected);
        } else if (!selected.isEmpty()) {
            returnOne(selected.get(0).getFilePath());
        }
    }

    private void returnOne(String path) {
        int cropW = getIntent().getIntExtra("crop_w", 0);
        int cropH = getIntent().getIntExtra("crop_h", 0);
        // Cropping needs the flag and both sizes above 0; otherwise the path is returned
        // unchanged.
        boolean crop = getIntent().getBooleanExtra("iscrop", false) && cropW > 0 && cropH > 0;
        ThreadManager.getInstance().execute(() -> {
            // Decoding and writing a bitmap is slow, so this runs on a pool thread, and only
            // setting the result and finish go back to the UI thread.
            String result = crop ? centreCrop(path, cropW, cropH) : path;
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra("cropPhoto", result));
                finish();
            });
        });
    }

    /** The largest centred cut of ratio w:h, saved as a JPEG in the cache; the original if unreadable. */
    private String centreCrop(String path, int w, int h) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return path;
        }
        // Full width is tried first: a 1000x800 image at ratio 1:1 gives 1000x1000, which is too
        // tall, so the cut falls back to 800x800, placed at x 100, y 0.
        int cutW = src.getWidth();
        int cutH = cutW * h / w;
        if (cutH > src.getHeight()) {
            cutH = src.getHeight();
            cutW = cutH * w / h;
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cutW) / 2, (src.getHeight() - cutH) / 2, cutW, cutH);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamp gives each crop its own file name unless two are made in the same
        // millisecond.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            // A write failure falls back to the uncropped path.
            return path;
        }
    }

    private void returnList() {
        ArrayList<ImageInfo> list = new ArrayList<>();
        // The returned list keeps the order of picking.
        for (ImagineBean bean : grid.getAdapter().getHaveSelectedBean()) {
            list.add(new ImageInfo(bean.getFilePath()));
        }
        setResult(RESULT_OK, new Intent().putExtra("photoList", list));
        finish();
    }
}
