/*
 * Declares the typed handle for the item_filelist2 layout: six views and five bindable values,
 * namely an image resource id, two strings and two click listeners. The static inflate and bind
 * methods hand R.layout.item_filelist2 to ViewDataBinding, which builds the concrete subclass and
 * passes the mapped views into the protected constructor. The setters are abstract, so the
 * subclass decides which values reach a view. The getters only return the stored field.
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

public abstract class ItemFilelist2Binding extends ViewDataBinding {
  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView reNameBtn;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  /**
   * Boxed so it can be null; the subclass unboxes null to 0 before handing it to the image helper.
   */
  @Bindable
  protected Integer mImage;

  @Bindable
  protected View.OnClickListener mMoreClick;

  @Bindable
  protected String mDes;

  @Bindable
  protected String mName;

  @Bindable
  protected View.OnClickListener mClick;

  /**
   * The order must match the subclass casts from fixed array slots; deleteBtn, reNameBtn,
   * tvContent and tvName are all TextViews, so a swap would compile yet bind the wrong view.
   */
  protected ItemFilelist2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteBtn, ImageView imageView, LinearLayout itemLayout, TextView reNameBtn,
      TextView tvContent, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteBtn = deleteBtn;
    this.imageView = imageView;
    this.itemLayout = itemLayout;
    this.reNameBtn = reNameBtn;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  public abstract void setImage(@Nullable Integer image);

  /**
   * Returns the stored field, whether or not a rebind has shown it yet.
   */
  @Nullable
  public Integer getImage() {
    return mImage;
  }

  public abstract void setMoreClick(@Nullable View.OnClickListener moreClick);

  @Nullable
  public View.OnClickListener getMoreClick() {
    return mMoreClick;
  }

  public abstract void setDes(@Nullable String des);

  @Nullable
  public String getDes() {
    return mDes;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  @NonNull
  public static ItemFilelist2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilelist2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the item takes root's layout params but is not added to it.
    return ViewDataBinding.<ItemFilelist2Binding>inflateInternal(inflater, R.layout.item_filelist2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFilelist2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless variant below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilelist2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item is returned detached and without container layout params.
    return ViewDataBinding.<ItemFilelist2Binding>inflateInternal(inflater, R.layout.item_filelist2, null, false, component);
  }

  public static ItemFilelist2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFilelist2Binding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root inflated from item_filelist2; the binding found for it is cast
    // to this type.
    return (ItemFilelist2Binding)bind(component, view, R.layout.item_filelist2);
  }
}
