/*
 * Resolves layout ids and layout tags to binding classes for this module, and lists the mappers of
 * the modules it depends on so that lookups can fall through to them. getDataBinder turns a
 * framework layout id into a local constant through layoutIds, checks the root view's tag, then
 * builds the matching binding. getLayoutId and convertBrIdToString do the reverse lookups through
 * two holder classes whose tables load on first use. Only item_talk_msg is known here.
 */
package com.brivonia.talk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivonia.talk.databinding.ItemTalkMsgBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must be above zero: SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0
   * as a layout this module does not own.
   */
  private static final int LAYOUT_ITEMTALKMSG = 1;

  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.item_talk_msg, LAYOUT_ITEMTALKMSG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.kdegrupo.kcr.baselibs.DataBinderMapperImpl());
    result.add(new com.brivonia.commontalk.DataBinderMapperImpl());
    result.add(new com.brivonia.community.DataBinderMapperImpl());
    result.add(new com.brivonia.login_ali.DataBinderMapperImpl());
    result.add(new com.brivonia.wzhxl.module_chat.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id maps to 0 and skips straight to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMTALKMSG: {
          // Only this exact tag is accepted; a known layout carrying any other tag throws instead
          // of returning null.
          if ("layout/item_talk_msg_0".equals(tag)) {
            return new ItemTalkMsgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_talk_msg is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here is built from several root views, so this overload only rejects an untagged
    // first view and otherwise returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // For example "layout/item_talk_msg_0" yields R.layout.item_talk_msg, and an unknown tag
    // yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Keys 0 to 8 resolve, e.g. 5 gives "msgListBean"; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "appointTime");
      sKeys.put(2, "currentTeacher");
      sKeys.put(3, "haveServed");
      sKeys.put(4, "lastMsgSpan");
      sKeys.put(5, "msgListBean");
      sKeys.put(6, "teacherAvatar");
      sKeys.put(7, "teacherName");
      sKeys.put(8, "unReadNum");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_talk_msg_0", com.brivonia.talk.R.layout.item_talk_msg);
    }
  }
}
