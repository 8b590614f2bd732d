/*
 * Declares the views and the three string variables of the merge-list cell. A concrete subclass
 * fills the final view fields through this constructor and implements the setters, which store
 * into the protected m-fields.
 */
package com.jk.pdfconvert.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle on the item_pdf_merge views (a grid cell of the merge list). Three bindable texts:
 * name, time and size.
 */
public abstract class ItemPdfMergeBinding extends ViewDataBinding {
  @NonNull
  public final View bantouming;

  @NonNull
  public final ImageView box;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView time;

  @Bindable
  protected String mName;

  @Bindable
  protected String mTime;

  @Bindable
  protected String mSize;

  protected ItemPdfMergeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bantouming, ImageView box, TextView name, TextView size, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bantouming = bantouming;
    this.box = box;
    this.name = name;
    this.size = size;
    this.time = time;
  }

  public abstract void setName(@Nullable String name);

  public abstract void setTime(@Nullable String time);

  public abstract void setSize(@Nullable String size);
}
