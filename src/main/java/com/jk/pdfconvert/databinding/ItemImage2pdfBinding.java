package com.jk.pdfconvert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.R;

/**
 * Typed handle on the item_image2pdf views (a grid cell: picture, number, checkbox and the
 * selection overlay). No bindable values.
 */
public abstract class ItemImage2pdfBinding extends ViewDataBinding {
  @NonNull
  public final View bantouming;

  @NonNull
  public final ImageView box;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView index;

  protected ItemImage2pdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bantouming, ImageView box, ImageView image, TextView index) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bantouming = bantouming;
    this.box = box;
    this.image = image;
    this.index = index;
  }

  @NonNull
  public static ItemImage2pdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemImage2pdfBinding>inflateInternal(inflater, R.layout.item_image2pdf, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemImage2pdfBinding bind(@NonNull View view) {
    return (ItemImage2pdfBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_image2pdf);
  }
}
