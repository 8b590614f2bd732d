/*
 * Keeps the file-list row's views in step with its bindable variables through a dirty-flag
 * bitmask. Each setter stores its value, sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the whole mask under the lock and writes only the views
 * whose bit, or the all-views bit 0x80, is set. invalidateAll sets only 0x80, so the next pass
 * refreshes every view; the constructor relies on this for the first bind.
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
 * Binds the image, name, type and des, and attaches click to the row, moreClick to moreBtn and
 * shareClick to shareBtn. chooseImage and xian are only looked up by id; view is only stored.
 */
public class ItemFilelistBindingImpl extends ItemFilelistBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps the ids of views that no expression touches to their slots, so that mapBindings still
    // finds chooseImage and xian.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chooseImage, 7);
    sViewsWithIds.put(R.id.xian, 8);
  }

  public ItemFilelistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: 0 is the root (llItem), 1 to 6 are the bound views, 7 and 8 the id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ItemFilelistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass constructor's parameter order, not the slot numbers. For
    // example, slot 7 (chooseImage) is passed first and slot 0 (llItem) fourth.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[8]
        );
    // The bound views carried layout tags so that mapBindings could find them; those tags are
    // cleared once the views are mapped.
    this.des.setTag(null);
    this.imageView.setTag(null);
    this.llItem.setTag(null);
    this.moreBtn.setTag(null);
    this.name.setTag(null);
    this.shareBtn.setTag(null);
    this.type.setTag(null);
    setRootTag(root);
    // Makes the first executeBindings write every view before any variable is set, so each view
    // first receives null, or 0 for the image after unboxing.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs: pending per-variable bits are dropped because 0x80 alone
        // already selects every view. It also replaces the all-ones start value of mDirtyFlags
        // during construction.
        mDirtyFlags = 0x80L;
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
    // An unknown id returns false, so the caller can tell that this layout has no such variable; a
    // value of the wrong type fails its cast.
    if (BR.image == variableId) {
      setImage((java.lang.Integer) variable);
    }
    else if (BR.name == variableId) {
      setName((java.lang.String) variable);
    }
    else if (BR.des == variableId) {
      setDes((java.lang.String) variable);
    }
    else if (BR.type == variableId) {
      setType((java.lang.String) variable);
    }
    else if (BR.click == variableId) {
      setClick((android.view.View.OnClickListener) variable);
    }
    else if (BR.moreClick == variableId) {
      setMoreClick((android.view.View.OnClickListener) variable);
    }
    else if (BR.shareClick == variableId) {
      setShareClick((android.view.View.OnClickListener) variable);
    }
    else if (BR.view == variableId) {
      setView((android.view.View) variable);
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
      // The lock guards the flag word shared with executeBindings. Setting a bit here is a
      // read-modify-write that must not interleave with the read-and-clear done there.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.image);
    super.requestRebind();
  }

  @Override
  public void setName(@Nullable java.lang.String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.name);
    super.requestRebind();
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
  public void setType(@Nullable java.lang.String Type) {
    this.mType = Type;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.type);
    super.requestRebind();
  }

  @Override
  public void setClick(@Nullable android.view.View.OnClickListener Click) {
    this.mClick = Click;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.click);
    super.requestRebind();
  }

  @Override
  public void setMoreClick(@Nullable android.view.View.OnClickListener MoreClick) {
    this.mMoreClick = MoreClick;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.moreClick);
    super.requestRebind();
  }

  @Override
  public void setShareClick(@Nullable android.view.View.OnClickListener ShareClick) {
    this.mShareClick = ShareClick;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BR.shareClick);
    super.requestRebind();
  }

  // Not bound to any view, so no rebind is requested
  @Override
  public void setView(@Nullable android.view.View View) {
    this.mView = View;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing under one lock means a setter that runs during this pass sets a fresh
      // bit and gets its own rebind, rather than being cleared unseen.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Fields are copied to locals so the whole pass works from one snapshot, even if a setter
    // replaces a field in the meantime.
    java.lang.Integer Image = mImage;
    java.lang.String Name = mName;
    java.lang.String Des = mDes;
    java.lang.String Type = mType;
    android.view.View.OnClickListener Click = mClick;
    android.view.View.OnClickListener MoreClick = mMoreClick;
    android.view.View.OnClickListener ShareClick = mShareClick;

    // Each mask is the value's bit plus the invalidate-all bit 0x80.
    if ((dirtyFlags & 0x81L) != 0) {
      // safeUnbox turns a null Integer into 0 instead of throwing; what 0 means is up to
      // DataBindHelper.setImageRes.
      com.jk.pdfconvert.utils.DataBindHelper.setImageRes(this.imageView, androidx.databinding.ViewDataBinding.safeUnbox(Image));
    }
    // Example: after setName alone the mask is 0x02, so only this block runs. After invalidateAll
    // the mask is 0x80, which every block's mask contains.
    if ((dirtyFlags & 0x82L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, Name);
    }
    if ((dirtyFlags & 0x84L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.des, Des);
    }
    if ((dirtyFlags & 0x88L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.type, Type);
    }
    if ((dirtyFlags & 0x90L) != 0) {
      // A null listener removes the row's click handler; a non-null one also makes the row
      // clickable.
      this.llItem.setOnClickListener(Click);
    }
    if ((dirtyFlags & 0xa0L) != 0) {
      this.moreBtn.setOnClickListener(MoreClick);
    }
    if ((dirtyFlags & 0xc0L) != 0) {
      this.shareBtn.setOnClickListener(ShareClick);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): image
      flag 1 (0x2L): name
      flag 2 (0x4L): des
      flag 3 (0x8L): type
      flag 4 (0x10L): click
      flag 5 (0x20L): moreClick
      flag 6 (0x40L): shareClick
      flag 7 (0x80L): null
    flag mapping end*/
}
