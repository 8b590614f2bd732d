/*
 * Declares the typed handle for the item_filelist layout: nine views and eight bindable values,
 * namely an image resource id, three strings, three click listeners and a View. The static inflate
 * and bind methods pass R.layout.item_filelist to ViewDataBinding, which creates the concrete
 * binding and supplies the mapped views to the protected constructor in its parameter order. The
 * setters are abstract, so what each value does to the views depends on the subclass. The getters
 * here only return the last stored field.
 */
package com.jk.pdfconvert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.R;

public abstract class ItemFilelistBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chooseImage;

  @NonNull
  public final TextView des;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final TextView type;

  @NonNull
  public final ImageView xian;

  /**
   * Boxed so a null can be stored; any unboxing is left to the subclass.
   */
  @Bindable
  protected Integer mImage;

  @Bindable
  protected String mName;

  @Bindable
  protected String mDes;

  @Bindable
  protected String mType;

  @Bindable
  protected View.OnClickListener mClick;

  @Bindable
  protected View.OnClickListener mMoreClick;

  @Bindable
  protected View.OnClickListener mShareClick;

  /**
   * A bound View variable supplied by the caller; getView returns this field, not the layout's
   * root, which comes from getRoot.
   */
  @Bindable
  protected View mView;

  /**
   * The order must match the subclass's casts from the mapped array; chooseImage, imageView,
   * moreBtn, shareBtn and xian are all ImageViews, so swapping two would compile yet bind the
   * wrong view.
   */
  protected ItemFilelistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chooseImage, TextView des, ImageView imageView, LinearLayout llItem,
      ImageView moreBtn, TextView name, ImageView shareBtn, TextView type, ImageView xian) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseImage = chooseImage;
    this.des = des;
    this.imageView = imageView;
    this.llItem = llItem;
    this.moreBtn = moreBtn;
    this.name = name;
    this.shareBtn = shareBtn;
    this.type = type;
    this.xian = xian;
  }

  public abstract void setImage(@Nullable Integer image);

  @Nullable
  public Integer getImage() {
    return mImage;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setDes(@Nullable String des);

  @Nullable
  public String getDes() {
    return mDes;
  }

  public abstract void setType(@Nullable String type);

  @Nullable
  public String getType() {
    return mType;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  public abstract void setMoreClick(@Nullable View.OnClickListener moreClick);

  @Nullable
  public View.OnClickListener getMoreClick() {
    return mMoreClick;
  }

  public abstract void setShareClick(@Nullable View.OnClickListener shareClick);

  @Nullable
  public View.OnClickListener getShareClick() {
    return mShareClick;
  }

  /**
   * Whatever View the caller passes is kept in mView and is separate from the nine view fields
   * above.
   */
  public abstract void setView(@Nullable View view);

  @Nullable
  public View getView() {
    return mView;
  }

  @NonNull
  public static ItemFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated item only borrows root's layout params and is not
    // added to it.
    return ViewDataBinding.<ItemFilelistBinding>inflateInternal(inflater, R.layout.item_filelist, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFilelistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless variant below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item is returned detached and without container layout params.
    return ViewDataBinding.<ItemFilelistBinding>inflateInternal(inflater, R.layout.item_filelist, null, false, component);
  }

  public static ItemFilelistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFilelistBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root inflated from item_filelist; the binding found for it is cast to
    // this type.
    return (ItemFilelistBinding)bind(component, view, R.layout.item_filelist);
  }
}
