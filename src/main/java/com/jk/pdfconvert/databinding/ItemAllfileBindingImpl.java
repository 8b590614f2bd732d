/*
 * Concrete binding for item_allfile that wires one value, the click listener, onto the root
 * ConstraintLayout. Its state lives in mDirtyFlags: setClick sets bit 0x1, invalidateAll sets bit
 * 0x2, and both request a rebind. executeBindings later takes and clears the bits under the
 * instance lock and reapplies the listener when either bit is present. Each access to the flags is
 * synchronized on this instance, so concurrent setters cannot drop each other's bits.
 */
package com.jk.pdfconvert.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.BR;
import com.jk.pdfconvert.R;

public class ItemAllfileBindingImpl extends ItemAllfileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The numbers are slots in the array mapBindings returns; slot 0 is the root, which the
    // private constructor reads as layout.
    sViewsWithIds.put(R.id.image, 1);
    sViewsWithIds.put(R.id.name, 2);
    sViewsWithIds.put(R.id.ver, 3);
  }

  public ItemAllfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 4 sizes that array: the root plus the three id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemAllfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the root's view tag once mapping is done; setRootTag then attaches this binding to
    // the root so a later bind on the same view finds it.
    this.layout.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings to apply mClick, which stays null until setClick runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Any other id returns false so the caller learns the layout has no such variable; a value
    // that is not a listener throws ClassCastException.
    if (BR.click == variableId) {
      setClick((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClick(@Nullable android.view.View.OnClickListener Click) {
    this.mClick = Click;
    synchronized(this) {
      // OR keeps bits set by earlier calls that have not been bound yet.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.click);
    super.requestRebind();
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
      // Clearing before the views are touched means a setter called during this pass sets fresh
      // bits and schedules another pass instead of being lost.
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener click = mClick;

    // Example: after setClick alone the flags are 0x1 and 0x1 & 0x3 = 0x1, so the listener is
    // reapplied; when no bit is set the pass does nothing.
    if ((dirtyFlags & 0x3L) != 0) {
      if((dirtyFlags & 0x3L) != 0) {
        this.layout.setOnClickListener(click);
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): click
      flag 1 (0x2L): null
    flag mapping end*/
}
