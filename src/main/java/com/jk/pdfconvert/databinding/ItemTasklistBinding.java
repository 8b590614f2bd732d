/*
 * Holds the task list item's eight views and one protected field per bindable variable. A subclass
 * passes the views in through the constructor and implements the six abstract setters. The view
 * fields are final, so they stay fixed for the binding's life, and @Bindable gives each variable a
 * BR id.
 */
package com.jk.pdfconvert.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle on the item_tasklist views. Eight view fields and six bindable values, each value
 * set through an abstract setter.
 */
public abstract class ItemTasklistBinding extends ViewDataBinding {
  @NonNull
  public final TextView des;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView progressBg;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView typeName;

  @NonNull
  public final ImageView xian;

  /**
   * Boxed, so it reads null rather than 0 while no image has been set.
   */
  @Bindable
  protected Integer mImage;

  @Bindable
  protected String mDes;

  @Bindable
  protected String mStatus;

  @Bindable
  protected String mTypeName;

  @Bindable
  protected String mName;

  @Bindable
  protected View.OnClickListener mClick;

  protected ItemTasklistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView des, ImageView imageView, LinearLayout llItem, TextView name, ImageView progressBg,
      TextView status, TextView typeName, ImageView xian) {
    // The local field count tells ViewDataBinding how many observable fields to watch for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.des = des;
    this.imageView = imageView;
    this.llItem = llItem;
    this.name = name;
    this.progressBg = progressBg;
    this.status = status;
    this.typeName = typeName;
    this.xian = xian;
  }

  public abstract void setImage(@Nullable Integer image);

  public abstract void setDes(@Nullable String des);

  public abstract void setStatus(@Nullable String status);

  public abstract void setTypeName(@Nullable String typeName);

  public abstract void setName(@Nullable String name);

  public abstract void setClick(@Nullable View.OnClickListener click);
}
