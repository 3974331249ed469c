/*
 * Declares the full name of this app's C2D_MESSAGE permission as a constant.
 */
package com.alnetia.sheepsters;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.alnetia.sheepsters.gcm.permission.C2D_MESSAGE";
  }
}
