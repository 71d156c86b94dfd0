/*
 * Holds one app-specific permission name as a string constant.
 */
package com.torrivel.mall;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.torrivel.mall.permission.JPUSH_MESSAGE";
  }
}
