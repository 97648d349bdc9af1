/*
 * Holds the app's custom permission name as a string constant.
 */
package com.zenvenex.lybike;

public final class Manifest {

  public static final class permission {
    public static final String lybike = "getui.permission.GetuiService.com.zenvenex.lybike";
  }
}
