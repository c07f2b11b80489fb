package androidx.databinding;

/**
 * The mapper DataBindingUtil creates. It holds the app's mapper, whose collectDependencies brings
 * in the module and library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivonia.talk.DataBinderMapperImpl());
  }
}
