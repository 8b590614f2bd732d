/*
 * Shows a local file in a TbsReaderView that fills this FrameLayout. show() only hands this view
 * to the registered OnGetFilePathListener. displayFile gets the file's extension, checks it with
 * preOpen and opens the file, using a temporary folder under QxqUtils.getSDPath(). onStopDisplay
 * stops the reader.
 */
package com.jk.pdfconvert.filelook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixneren.utils.QxqUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class SuperFileView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private static String TAG = "SuperFileView";
    private Context context;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The reader is built here with this view as its callback. displayFile reuses it and
        // creates a new one only if the field is null.
        mTbsReaderView = getTbsReaderView(context);
        addView(mTbsReaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.context = context;
    }

    private OnGetFilePathListener mOnGetFilePathListener;

    public void setOnGetFilePathListener(OnGetFilePathListener mOnGetFilePathListener) {
        this.mOnGetFilePathListener = mOnGetFilePathListener;
    }


    private TbsReaderView mTbsReaderView;
    private int saveTime = -1;

    private TbsReaderView getTbsReaderView(Context context) {
        return new TbsReaderView(context, this);
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

    }


    public void displayFile(File file) {
        if (file == null || TextUtils.isEmpty(file.toString())) {
            return;
        }
        String tempFolderName = "/TbsReaderTemp";
        // The same path goes to the reader as tempPath. mkdir creates only the last folder level.
        String tempPath = QxqUtils.getSDPath() + tempFolderName;
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.toString());
        bundle.putString(
                "tempPath",
                QxqUtils.getSDPath() + tempFolderName);
        if (mTbsReaderView == null) {
            mTbsReaderView = getTbsReaderView(context);
        }
        // The file opens only when the reader accepts its extension. Otherwise nothing is shown
        // and no error is raised.
        if (mTbsReaderView.preOpen(getFileType(file.toString()), false)) {
            mTbsReaderView.openFile(bundle);
        }
    }

    private String getFileType(String path) {
        String type = "";

        if (TextUtils.isEmpty(path)) {
            return type;
        }

        // Takes the text after the last dot with its case kept: "/docs/report.PDF" gives "PDF",
        // and a path with no dot gives an empty string.
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex <= -1) {
            return type;
        }

        type = path.substring(dotIndex + 1);
        return type;
    }

    /**
     * 开始显示内容
     */
    public void show() {
        // Without a listener this does nothing.
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }

    }

    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView mSuperFileView);
    }



}
