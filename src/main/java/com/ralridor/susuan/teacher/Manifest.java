package com.ralridor.susuan.teacher;

public final class Manifest {
  /**
   * Both permission names are prefixed with this package, com.ralridor.susuan.teacher.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.ralridor.susuan.teacher.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.ralridor.susuan.teacher.permission.RECEIVE_MSG";
  }
}
