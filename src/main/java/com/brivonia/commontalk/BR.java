package com.brivonia.commontalk;

/**
 * Binding ids of commontalk, the @Bindable properties of MsgListBean: the same names and values
 * as the lookup in this package's DataBinderMapperImpl. Id 0, _all, means every property changed.
 */
public class BR {
  public static final int _all = 0;

  public static final int appointTime = 1;

  public static final int currentTeacher = 2;

  public static final int haveServed = 3;

  public static final int lastMsgSpan = 4;

  public static final int teacherAvatar = 5;

  public static final int teacherName = 6;

  public static final int unReadNum = 7;
}
