package com.unicom.wagarpass;

/**
 * Holds permission name constants declared by this application, exposed as plain strings for
 * permission checks.
 */
public final class Manifest {
  public static final class permission {
    /** Allow the application to receive JPush. */
    public static final String JPUSH_MESSAGE = "com.unicom.wagarpass.permission.JPUSH_MESSAGE";
  }
}
