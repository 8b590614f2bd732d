package com.jk.pdfconvert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.R;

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

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setTime(@Nullable String time);

  @Nullable
  public String getTime() {
    return mTime;
  }

  public abstract void setSize(@Nullable String size);

  @Nullable
  public String getSize() {
    return mSize;
  }

  @NonNull
  public static ItemPdfMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemPdfMergeBinding>inflateInternal(inflater, R.layout.item_pdf_merge, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemPdfMergeBinding bind(@NonNull View view) {
    return (ItemPdfMergeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_pdf_merge);
  }
}
