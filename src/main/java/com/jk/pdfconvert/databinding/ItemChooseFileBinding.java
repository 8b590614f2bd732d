/*
 * Declares the typed handle for the item_choose_file layout: seven views and six bindable values,
 * namely an image resource id, four strings and a click listener. The static inflate and bind
 * methods pass R.layout.item_choose_file to ViewDataBinding, which creates the concrete subclass
 * and supplies the views to the protected constructor in a fixed order. Each setter is abstract
 * here, so the subclass records a dirty bit and schedules a rebind. The getters only return the
 * last stored value, which may not be on screen yet.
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

public abstract class ItemChooseFileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bLayout;

  @NonNull
  public final TextView from;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView xian;

  /**
   * Held as a boxed Integer so it can be null; the subclass unboxes null to 0 before passing it on
   * as a resource id.
   */
  @Bindable
  protected Integer mImage;

  @Bindable
  protected String mName;

  @Bindable
  protected String mTime;

  @Bindable
  protected String mSize;

  @Bindable
  protected String mFrom;

  @Bindable
  protected View.OnClickListener mClick;

  /**
   * The order must match the casts in the subclass constructor, which take views from fixed slots
   * of the mapped array; name, size, time and from are all TextViews, so swapping two would
   * compile yet bind the wrong view.
   */
  protected ItemChooseFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bLayout, TextView from, ImageView imageView, TextView name, TextView size,
      TextView time, ImageView xian) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bLayout = bLayout;
    this.from = from;
    this.imageView = imageView;
    this.name = name;
    this.size = size;
    this.time = time;
    this.xian = xian;
  }

  public abstract void setImage(@Nullable Integer image);

  /**
   * Returns the stored field, even if the rebind that shows it has not run.
   */
  @Nullable
  public Integer getImage() {
    return mImage;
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

  public abstract void setFrom(@Nullable String from);

  @Nullable
  public String getFrom() {
    return mFrom;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  @NonNull
  public static ItemChooseFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChooseFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the item takes root's layout params but is not added to it.
    return ViewDataBinding.<ItemChooseFileBinding>inflateInternal(inflater, R.layout.item_choose_file, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChooseFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless variant below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChooseFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the item is not attached and gets no parent layout params
    // until it is added somewhere.
    return ViewDataBinding.<ItemChooseFileBinding>inflateInternal(inflater, R.layout.item_choose_file, null, false, component);
  }

  public static ItemChooseFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChooseFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root inflated from item_choose_file; the binding found for it is cast
    // to this type.
    return (ItemChooseFileBinding)bind(component, view, R.layout.item_choose_file);
  }
}
