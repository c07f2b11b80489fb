package com.brivonia.talk;

/**
 * Binding ids of the app: the same names and values as the lookup in this package's
 * DataBinderMapperImpl. Id 0, _all, means every property changed.
 */
public class BR {
  public static final int _all = 0;

  public static final int appointTime = 1;

  public static final int currentTeacher = 2;

  public static final int haveServed = 3;

  public static final int lastMsgSpan = 4;

  public static final int msgListBean = 5;

  public static final int teacherAvatar = 6;

  public static final int teacherName = 7;

  public static final int unReadNum = 8;
}
