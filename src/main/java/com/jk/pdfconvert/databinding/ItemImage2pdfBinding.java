/*
 * Gives adapters direct final references to the four cell views, so they need no findViewById. The
 * subclass constructor sets them once, in the order bantouming, box, image, index.
 */
package com.jk.pdfconvert.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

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
    // ItemImage2pdfBindingImpl passes 0 here, since the layout watches no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.bantouming = bantouming;
    this.box = box;
    this.image = image;
    this.index = index;
  }
}
