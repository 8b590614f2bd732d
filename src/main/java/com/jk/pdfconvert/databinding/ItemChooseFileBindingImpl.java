/*
 * Concrete binding for item_choose_file that pushes six values onto five views. Four strings go
 * into the from, name, size and time text views, an image resource id goes into imageView through
 * DataBindHelper.setImageRes, and a click listener goes onto the root ConstraintLayout. Each
 * setter stores its value, sets its own bit in mDirtyFlags, notifies observers of the property id
 * and requests a rebind. executeBindings takes and clears the flags under the instance lock, then
 * updates only the views whose bit, or the 0x40 bit from invalidateAll, is present.
 */
package com.jk.pdfconvert.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.BR;
import com.jk.pdfconvert.R;

public class ItemChooseFileBindingImpl extends ItemChooseFileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only bLayout and xian are listed, at slots 6 and 7; they are mapped by id and never receive
    // a value, while slots 1 to 5 hold the bound views and slot 0 the root.
    sViewsWithIds.put(R.id.b_layout, 6);
    sViewsWithIds.put(R.id.xian, 7);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ItemChooseFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root, five bound views and the two id-mapped ones.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ItemChooseFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        );
    this.from.setTag(null);
    this.imageView.setTag(null);
    // The root is kept in its own field because the click listener is set on it and the base class
    // has no field for it.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.name.setTag(null);
    this.size.setTag(null);
    this.time.setTag(null);
    // Attaches this binding to the root after the bound views' tags are cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is not any setter's bit, but it is inside every mask in executeBindings, so this
        // one value makes all six bindings refresh.
        mDirtyFlags = 0x40L;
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
    // Each BR id maps to one setter; a value of the wrong type throws ClassCastException from the
    // cast, and an unknown id returns false.
    if (BR.from == variableId) {
      setFrom((java.lang.String) variable);
    }
    else if (BR.image == variableId) {
      setImage((java.lang.Integer) variable);
    }
    else if (BR.name == variableId) {
      setName((java.lang.String) variable);
    }
    else if (BR.click == variableId) {
      setClick((android.view.View.OnClickListener) variable);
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
  public void setFrom(@Nullable java.lang.String From) {
    this.mFrom = From;
    synchronized(this) {
      // Bit 0x1 belongs to from; the bit of each property is listed in the flag mapping at the end
      // of the class.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.from);
    super.requestRebind();
  }

  @Override
  public void setImage(@Nullable java.lang.Integer Image) {
    this.mImage = Image;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.image);
    super.requestRebind();
  }

  @Override
  public void setName(@Nullable java.lang.String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.name);
    super.requestRebind();
  }

  @Override
  public void setClick(@Nullable android.view.View.OnClickListener Click) {
    this.mClick = Click;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.click);
    super.requestRebind();
  }

  @Override
  public void setTime(@Nullable java.lang.String Time) {
    this.mTime = Time;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.time);
    super.requestRebind();
  }

  @Override
  public void setSize(@Nullable java.lang.String Size) {
    this.mSize = Size;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.size);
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
      // The flags are taken and cleared together under the lock, so a concurrent setter's bit
      // lands either in this snapshot or in the next pass.
      mDirtyFlags = 0;
    }
    // Fields are copied after the flags are cleared; a setter that runs after this point sets its
    // bit again, so its value is applied on the next pass.
    java.lang.String Name = mName;
    java.lang.String Time = mTime;
    java.lang.String Size = mSize;
    java.lang.String From = mFrom;
    android.view.View.OnClickListener Click = mClick;
    java.lang.Integer Image = mImage;
    int imageValue = 0;

    // Example: after setName and setClick alone the flags are 0x4 | 0x8 = 0xC; 0xC & 0x41 = 0, so
    // from is skipped, while the 0x48 and 0x44 checks match and only the listener and the name
    // text are updated.
    if ((dirtyFlags & 0x41L) != 0) {
      if((dirtyFlags & 0x41L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.from, From);
      }
    }
    if ((dirtyFlags & 0x42L) != 0) {
      if((dirtyFlags & 0x42L) != 0) {
        // safeUnbox turns a null Integer into 0, so setImageRes always receives a primitive int.
        imageValue = androidx.databinding.ViewDataBinding.safeUnbox(Image);
        com.jk.pdfconvert.utils.DataBindHelper.setImageRes(this.imageView, imageValue);
      }
    }
    if ((dirtyFlags & 0x48L) != 0) {
      if((dirtyFlags & 0x48L) != 0) {
        // After setClick(null) the null is passed through unchanged.
        this.mboundView0.setOnClickListener(Click);
      }
    }
    if ((dirtyFlags & 0x44L) != 0) {
      if((dirtyFlags & 0x44L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, Name);
      }
    }
    if ((dirtyFlags & 0x60L) != 0) {
      if((dirtyFlags & 0x60L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.size, Size);
      }
    }
    if ((dirtyFlags & 0x50L) != 0) {
      if((dirtyFlags & 0x50L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, Time);
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): from
      flag 1 (0x2L): image
      flag 2 (0x4L): name
      flag 3 (0x8L): click
      flag 4 (0x10L): time
      flag 5 (0x20L): size
      flag 6 (0x40L): null
    flag mapping end*/
}
