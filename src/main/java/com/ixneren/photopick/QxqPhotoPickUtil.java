/*
 * Launches the photo picker and preview screens with extras that select single-pick, multi-pick or
 * preview behaviour, then turns their results into callbacks. Single picks use request code 13
 * with a maximum of 1, while list picks and previews share request code 14. The context must be an
 * Activity, and the caller must forward its onActivityResult here so the two codes reach the
 * matching callback.
 */
package com.ixneren.photopick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixneren.utils.QxqStorage;

import java.util.ArrayList;

public class QxqPhotoPickUtil {

    /**
     * Each newInstance call replaces this static reference with a fresh object.
     */
    public static QxqPhotoPickUtil mPhotoPickUtil;

    public static QxqPhotoPickUtil newInstance() {
        return mPhotoPickUtil = new QxqPhotoPickUtil();
    }

    public int mMaxPick = 9;

    /**
     * The two-argument-shorter startPhotoPickToOne overload passes 0 and 0 for cropping, not these
     * 3:2 defaults.
     */
    public int crop_w = 3;
    public int crop_h = 2;

    public void startPhotoPickToOne(Context context, boolean isCrop, boolean isNotCamera) {
        startPhotoPickToOne(context, 0, 0, isCrop, isNotCamera);
    }

    public void startPhotoPickToOne(Context context, int crop_w, int crop_h, boolean isCrop, boolean isNotCamera) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 11);
        intent.putExtra("EXTRA_MAX", 1);
        intent.putExtra("crop_w", crop_w);
        intent.putExtra("crop_h", crop_h);
        intent.putExtra("iscrop", isCrop);
        intent.putExtra("isNotCamera", isNotCamera);
        ((Activity) context).startActivityForResult(intent, 13);
    }

    public void startPhotoPickToList(Context context, ArrayList<ImageInfo> pickedlist) {
        // Uses mMaxPick, so the limit is 9 unless the field was changed.
        startPhotoPickToList(context, mMaxPick, pickedlist);
    }

    public void startPhotoPickToList(Context context, int maxNum, ArrayList<ImageInfo> pickedlist) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 12);
        intent.putExtra("EXTRA_MAX", maxNum);
        intent.putExtra("EXTRA_PICKED", pickedlist);
        ((Activity) context).startActivityForResult(intent, 14);
    }

    //查看大图，picklist 同时作为 PICK_DATA 和 ALL_DATA 传递
    public void startPhotoPickToSeeImage(Context context, int maxnum, ArrayList<ImageInfo> picklist, int click_num) {
        Intent intent = new Intent(context, PhotoPickDetailActivity.class);
        intent.putExtra("PICK_DATA", picklist);
        intent.putExtra("EXTRA_MAX", maxnum);
        intent.putExtra("ALL_DATA", picklist);
        intent.putExtra("PHOTO_BEGIN", click_num);
        String folderName = QxqStorage.getString(context, "folderParam");
        folderName = folderName.equals("所有图片") ? "" : folderName; //"所有图片"目录传空目录名
        intent.putExtra("FOLDER_NAME", folderName);
        intent.putExtra("is_activity", "false");
        ((Activity) context).startActivityForResult(intent, 14);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, PhotoPickResult result) {
        // Any other request code, or a result that is not RESULT_OK such as a cancel, produces no
        // callback.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // The cropped path arrives in the "cropPhoto" extra and gets its prefix from ImageInfo
            // before reaching OneImage.
            result.OneImage(ImageInfo.pathAddPreFix(data.getExtras().getString("cropPhoto")));
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            result.ListImage((ArrayList<ImageInfo>) data.getSerializableExtra("photoList"));
        }
    }
}
