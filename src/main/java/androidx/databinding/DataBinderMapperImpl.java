/*
 * Routes every layout binding lookup through MergedDataBinderMapper, which delegates to the mapper
 * registered under the app's package name.
 */
package androidx.databinding;

/**
 * What the data binding compiler would generate: the mapper DataBindingUtil loads. It adds the
 * app's mapper (com.weldetec.kahvefali.DataBinderMapperImpl, which brings the library mappers it
 * depends on) by its package, so it is loaded when the first layout is bound.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.weldetec.kahvefali");
  }
}
