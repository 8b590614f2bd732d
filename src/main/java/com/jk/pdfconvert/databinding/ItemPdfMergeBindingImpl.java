/*
 * Fills the merge list item's three text views from the name, time and size strings. Each setter
 * stores its value, sets one dirty bit and asks for a rebind. executeBindings later takes and
 * clears the bits under the lock, then sets only the texts whose own bit or the invalidate-all bit
 * is set. The constructor finds the views once through mapBindings, then calls invalidateAll so
 * the first pass writes all three.
 */
package com.jk.pdfconvert.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.BR;
import com.jk.pdfconvert.R;

/**
 * Binds name, time and size as text. box and bantouming are only looked up by id.
 */
public class ItemPdfMergeBindingImpl extends ItemPdfMergeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.box, 4);
    sViewsWithIds.put(R.id.bantouming, 5);
  }
  @NonNull
  private final android.view.ViewGroup mboundView0;

  public ItemPdfMergeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: 0 is the root, 1 to 3 are the bound texts, 4 and 5 the id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemPdfMergeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass takes the views in the order bantouming, box, name, size, time, which is why
    // the slot indices run 5, 4, 1, 3, 2.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.view.ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    this.name.setTag(null);
    this.size.setTag(null);
    this.time.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This overwrites rather than ORs, so the start value of all ones is replaced. 0x8 alone
        // is enough for executeBindings to set all three texts.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from a setter or invalidateAll until the next executeBindings clears the bits.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.name == variableId) {
      setName((java.lang.String) variable);
    }
    else if (BR.time == variableId) {
      setTime((java.lang.String) variable);
    }
    else if (BR.size == variableId) {
      setSize((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setName(@Nullable java.lang.String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.name);
    super.requestRebind();
  }

  @Override
  public void setTime(@Nullable java.lang.String Time) {
    this.mTime = Time;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.time);
    super.requestRebind();
  }

  @Override
  public void setSize(@Nullable java.lang.String Size) {
    this.mSize = Size;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.size);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the local field count passed up is 0, so there is
    // never a change to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The bits are read and cleared in one locked step. A setter that runs during binding sets a
      // new bit and gets its own rebind.
      mDirtyFlags = 0;
    }
    java.lang.String Name = mName;
    java.lang.String Time = mTime;
    java.lang.String Size = mSize;

    // Each mask is the value's bit plus the invalidate-all bit 0x8.
    if ((dirtyFlags & 0x9L) != 0) {
      // Example: after only setName the flags are 0x1. 0x1 & 0x9 is nonzero, so name is set, while
      // 0x1 & 0xa and 0x1 & 0xc are 0 and the other texts keep their values.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, Name);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, Time);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.size, Size);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): name
      flag 1 (0x2L): time
      flag 2 (0x4L): size
      flag 3 (0x8L): null
    flag mapping end*/
}
