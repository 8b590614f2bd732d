/*
 * Lets DataBindingUtil reach the app's bindings by registering the app's mapper with
 * MergedDataBinderMapper once, at construction.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, which the app's build would generate: it hands on to the app's
 * own mapper (com.jk.pdfconvert.DataBinderMapperImpl).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jk.pdfconvert.DataBinderMapperImpl());
  }
}
