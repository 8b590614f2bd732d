/*
 * Declares the typed handle for the item_allfile layout: four view fields taken from the inflated
 * tree and one bindable click listener. The static inflate and bind methods hand the layout
 * resource to ViewDataBinding, which builds the concrete subclass and calls the protected
 * constructor with the views already located. Callers assign the listener through setClick, whose
 * subclass override marks it dirty and schedules a rebind, while getClick only reads the stored
 * field.
 */
package com.jk.pdfconvert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.R;

public abstract class ItemAllfileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView ver;

  /**
   * Written only by the subclass's setClick; getClick can return a new value before
   * executeBindings has put it on the layout.
   */
  @Bindable
  protected View.OnClickListener mClick;

  /**
   * The subclass passes the views from fixed slots of its mapped array, so the order of these
   * parameters must match its casts.
   */
  protected ItemAllfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, ConstraintLayout layout, TextView name, TextView ver) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.layout = layout;
    this.name = name;
    this.ver = ver;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  @NonNull
  public static ItemAllfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAllfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated item only takes root's layout params and is not added
    // to it.
    return ViewDataBinding.<ItemAllfileBinding>inflateInternal(inflater, R.layout.item_allfile, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAllfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless variant below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAllfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout params from a container and is returned
    // detached.
    return ViewDataBinding.<ItemAllfileBinding>inflateInternal(inflater, R.layout.item_allfile, null, false, component);
  }

  public static ItemAllfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAllfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root inflated from item_allfile; the binding found for it is cast to
    // this type.
    return (ItemAllfileBinding)bind(component, view, R.layout.item_allfile);
  }
}
