/*
 * Holds the app's push-message permission name as a compile-time string constant.
 */
package com.allezo.business;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.xfgm.business.permission.JPUSH_MESSAGE";
  }
}
