/*
 * Turns an inflated row view into its generated binding object for seven item layouts of the app.
 * A layout resource id is first mapped to a small internal number, and the view's tag must then
 * equal that layout's exact tag string before the matching binding class is built. Reverse lookups
 * turn a tag string back into a layout id and a binding property number back into its name. One
 * library mapper is reported as a dependency.
 */
package com.jk.pdfconvert;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jk.pdfconvert.databinding.ItemAllfileBindingImpl;
import com.jk.pdfconvert.databinding.ItemChooseFileBindingImpl;
import com.jk.pdfconvert.databinding.ItemFilelist2BindingImpl;
import com.jk.pdfconvert.databinding.ItemFilelistBindingImpl;
import com.jk.pdfconvert.databinding.ItemImage2pdfBindingImpl;
import com.jk.pdfconvert.databinding.ItemPdfMergeBindingImpl;
import com.jk.pdfconvert.databinding.ItemTasklistBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because the lookup returns 0 for an unknown layout id, and 0 is
   * the "not ours" value checked in getDataBinder.
   */
  private static final int LAYOUT_ITEMALLFILE = 1;

  private static final int LAYOUT_ITEMCHOOSEFILE = 2;

  private static final int LAYOUT_ITEMFILELIST = 3;

  private static final int LAYOUT_ITEMFILELIST2 = 4;

  private static final int LAYOUT_ITEMIMAGE2PDF = 5;

  private static final int LAYOUT_ITEMPDFMERGE = 6;

  private static final int LAYOUT_ITEMTASKLIST = 7;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_allfile, LAYOUT_ITEMALLFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_choose_file, LAYOUT_ITEMCHOOSEFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filelist, LAYOUT_ITEMFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filelist2, LAYOUT_ITEMFILELIST2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image2pdf, LAYOUT_ITEMIMAGE2PDF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pdf_merge, LAYOUT_ITEMPDFMERGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tasklist, LAYOUT_ITEMTASKLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table yields 0, so the switch is skipped and null is returned; a layout
    // outside the seven gets no binding from this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag cannot be matched, so it fails at once instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMALLFILE: {
          // The tag must match exactly; a known layout with any other tag throws instead of
          // falling through to another case.
          if ("layout/item_allfile_0".equals(tag)) {
            return new ItemAllfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_allfile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHOOSEFILE: {
          if ("layout/item_choose_file_0".equals(tag)) {
            return new ItemChooseFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_choose_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILELIST: {
          if ("layout/item_filelist_0".equals(tag)) {
            return new ItemFilelistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filelist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILELIST2: {
          if ("layout/item_filelist2_0".equals(tag)) {
            return new ItemFilelist2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filelist2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGE2PDF: {
          if ("layout/item_image2pdf_0".equals(tag)) {
            return new ItemImage2pdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image2pdf is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPDFMERGE: {
          if ("layout/item_pdf_merge_0".equals(tag)) {
            return new ItemPdfMergeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pdf_merge is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTASKLIST: {
          if ("layout/item_tasklist_0".equals(tag)) {
            return new ItemTasklistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tasklist is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // With no views there is nothing to inspect, so the result is null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked; a missing tag throws, otherwise the
    // method ends in null as it does for unknown layouts.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag absent from the map both give 0, the same value the forward lookup uses
    // for an unknown layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray returns null for an id with no entry, so ids outside 0 to 13 produce null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Only one dependency is listed: the mapper from the data binding library's baseAdapters
    // package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the BR constants number for number; adding or renumbering a BR field without changing
   * this table makes convertBrIdToString return the wrong name or null.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
      sKeys.put(2, "des");
      sKeys.put(3, "from");
      sKeys.put(4, "image");
      sKeys.put(5, "moreClick");
      sKeys.put(6, "name");
      sKeys.put(7, "shareClick");
      sKeys.put(8, "size");
      sKeys.put(9, "status");
      sKeys.put(10, "time");
      sKeys.put(11, "type");
      sKeys.put(12, "typeName");
      sKeys.put(13, "view");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder: each tag string here must be the same one that
   * method compares against, or getLayoutId and binding disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/item_allfile_0", R.layout.item_allfile);
      sKeys.put("layout/item_choose_file_0", R.layout.item_choose_file);
      sKeys.put("layout/item_filelist_0", R.layout.item_filelist);
      sKeys.put("layout/item_filelist2_0", R.layout.item_filelist2);
      sKeys.put("layout/item_image2pdf_0", R.layout.item_image2pdf);
      sKeys.put("layout/item_pdf_merge_0", R.layout.item_pdf_merge);
      sKeys.put("layout/item_tasklist_0", R.layout.item_tasklist);
    }
  }
}
