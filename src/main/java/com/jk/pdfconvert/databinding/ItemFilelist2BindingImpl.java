/*
 * Concrete binding for item_filelist2 that applies three of its five values: an image resource id
 * to imageView through DataBindHelper.setImageRes, des to tvContent and name to tvName. Those
 * three setters store the value, set a bit in mDirtyFlags, notify observers and request a rebind.
 * executeBindings takes and clears the bits under the instance lock and refreshes the matching
 * views. itemLayout, reNameBtn and deleteBtn are found by id and receive nothing from this class.
 */
package com.jk.pdfconvert.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.BR;
import com.jk.pdfconvert.R;

public class ItemFilelist2BindingImpl extends ItemFilelist2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 4 to 6 are the id-only views; slots 1 to 3 hold imageView, tvName and tvContent, and
    // slot 0 holds the root LinearLayout.
    sViewsWithIds.put(R.id.item_layout, 4);
    sViewsWithIds.put(R.id.reNameBtn, 5);
    sViewsWithIds.put(R.id.deleteBtn, 6);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemFilelist2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root, three bound views and three id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ItemFilelist2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.imageView.setTag(null);
    // The root is kept privately; only its tag is cleared here.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvContent.setTag(null);
    this.tvName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 falls inside all three masks in executeBindings (0x21, 0x24, 0x28), so the first
        // pass sets the image and both texts.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // moreClick and click are accepted and return true, though setting them changes no view.
    boolean variableSet = true;
    if (BR.image == variableId) {
      setImage((java.lang.Integer) variable);
    }
    else if (BR.moreClick == variableId) {
      setMoreClick((android.view.View.OnClickListener) variable);
    }
    else if (BR.des == variableId) {
      setDes((java.lang.String) variable);
    }
    else if (BR.name == variableId) {
      setName((java.lang.String) variable);
    }
    else if (BR.click == variableId) {
      setClick((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setImage(@Nullable java.lang.Integer Image) {
    this.mImage = Image;
    synchronized(this) {
      // Bit 0x1 is image, des uses 0x4 and name 0x8; bits 0x2 and 0x10 are never set by this
      // class.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.image);
    super.requestRebind();
  }

  // Not bound to any view, so no rebind is requested
  @Override
  public void setMoreClick(@Nullable android.view.View.OnClickListener MoreClick) {
    this.mMoreClick = MoreClick;
  }

  @Override
  public void setDes(@Nullable java.lang.String Des) {
    this.mDes = Des;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.des);
    super.requestRebind();
  }

  @Override
  public void setName(@Nullable java.lang.String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.name);
    super.requestRebind();
  }

  // Not bound to any view, so no rebind is requested
  @Override
  public void setClick(@Nullable android.view.View.OnClickListener Click) {
    this.mClick = Click;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing under the lock before the fields are read means a setter that runs during this
      // pass sets its bit again and triggers another pass.
      mDirtyFlags = 0;
    }
    java.lang.String Des = mDes;
    java.lang.String Name = mName;
    java.lang.Integer Image = mImage;
    int imageValue = 0;

    // Example: setDes alone leaves 0x4; 0x4 & 0x21 = 0 and 0x4 & 0x28 = 0, so only tvContent is
    // updated.
    if ((dirtyFlags & 0x21L) != 0) {
      if((dirtyFlags & 0x21L) != 0) {
        // A null image becomes 0 through safeUnbox before it reaches setImageRes.
        imageValue = androidx.databinding.ViewDataBinding.safeUnbox(Image);
        com.jk.pdfconvert.utils.DataBindHelper.setImageRes(this.imageView, imageValue);
      }
    }
    if ((dirtyFlags & 0x24L) != 0) {
      if((dirtyFlags & 0x24L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, Des);
      }
    }
    if ((dirtyFlags & 0x28L) != 0) {
      if((dirtyFlags & 0x28L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, Name);
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): image
      flag 2 (0x4L): des
      flag 3 (0x8L): name
      flag 5 (0x20L): null
    flag mapping end*/
}
