/*
 * Lists the files and folders of a directory with a type icon, name, modified time and entry
 * count, and forwards row taps to a listener. It keeps its own selection, chooseList, of absolute
 * paths: update clears it, allChoose fills it with every listed path, and getChooseList hands out
 * that same list. Taps go to the OnRecyclerViewListener with the adapter position, so
 * setOnRecyclerViewListener must be called before the user can tap a row.
 */
package com.jk.pdfconvert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.R;
import com.jk.pdfconvert.databinding.ItemAllfileBinding;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.base.adapter_base.OnRecyclerViewListener;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardListAdapter extends QxqBaseRecyclerView2Adapter<File> {

    public static final int ITEM_TYPE_CONTENT_JHS = 1;
    private Context mContext;
    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Holds absolute paths rather than positions.
     */
    private List<String> chooseList = new ArrayList<String>();
    private int image_w = 100;

    public SDCardListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Icons are square, a sixth of the screen width per side, e.g. 180 px on a 1080 px wide
        // screen.
        image_w = QxqUtils.getWidth(mContext) / 6;
    }

    @Override
    public void update(List<File> list) {
        // A new list drops the old selection before the rows rebind.
        chooseList.clear();
        super.update(list);
    }

    /**
     * Clearing first leaves the selection empty, so the check passes for any non-empty list and
     * each call selects every path; an empty list leaves nothing selected.
     */
    public void allChoose() {
        chooseList.clear();
        if (chooseList.size() != list.size()) {
            for (int i = 0; i < list.size(); i++) {
                chooseList.add(list.get(i).getAbsolutePath());
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getChooseList() {
        // Returns the adapter's own list, so a caller's changes to it change the selection.
        return chooseList;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        ItemAllfileBinding mBinding = DataBindingUtil.
                inflate(LayoutInflater.from(mContext), R.layout.item_allfile, parent, false);
        return new MyFileSdCardHolder(mBinding);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            if (viewHolder instanceof MyFileSdCardHolder) {
                ((MyFileSdCardHolder) viewHolder).bindData(getItem(position));
            }
        }
    }

    @Override
    public int getItemType(int position) {
        return ITEM_TYPE_CONTENT_JHS;
    }

    public class MyFileSdCardHolder extends RecyclerView.ViewHolder {

        private ItemAllfileBinding mBinding;

        public MyFileSdCardHolder(ItemAllfileBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }

        public void bindData(File t) {
            // Lowercased so the extension checks match any case, e.g. REPORT.PDF gets the pdf
            // icon.
            final String path = t.getAbsolutePath().toLowerCase();
            mBinding.setClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, which can differ from the bind position if
                    // rows moved since.
                    onRecyclerViewListener.onItemClick(v, getAdapterPosition());
                }
            });
            mBinding.image.getLayoutParams().width = image_w;
            mBinding.image.getLayoutParams().height = image_w;
            // Directories are checked first, so a folder named like x.pdf still gets the folder
            // icon.
            if (t.isDirectory()) {
                // 文件夹
                mBinding.image.setImageResource(R.mipmap.ic_file);
            } else if (path.endsWith(".pdf")) {
                // pdf
                mBinding.image.setImageResource(R.mipmap.icon_pdf);
            } else if (path.endsWith(".doc") || path.endsWith(".docx")) {
                // word
                mBinding.image.setImageResource(R.mipmap.icon_word);
            } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                // ppt
                mBinding.image.setImageResource(R.mipmap.icon_ppt);
            } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
                // excel
                mBinding.image.setImageResource(R.mipmap.icon_excel);
            } else if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")) {
                // image
                mBinding.image.setImageResource(R.mipmap.icon_image);
            } else {
                // other files: no icon, so a recycled row does not keep the previous item's icon
                mBinding.image.setImageResource(0);
            }
            mBinding.name.setText(t.getName());
            // listFiles returns null for plain files, so they show a count of 0; a folder with 12
            // entries shows (12).
            File[] files = t.listFiles();
            int size = 0;
            if (files != null) {
                size = files.length;
            }
            mBinding.ver.setText(QxqUtils.getDateToString(t.lastModified(), "yyyy/MM/dd HH:mm") + "(" + size + ")");
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
}
