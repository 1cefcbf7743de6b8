/*
 * Holds the app's custom permission name, which guards push broadcasts sent to this app.
 */
package com.zalnelix.app;

public final class Manifest {
  public static final class permission {
    /**
     * A permission to prevent malicious application sending this app broadcast message containing
     * message and extra fields.
     */
    public static final String JPUSH_MESSAGE="com.zalnelix.app.permission.JPUSH_MESSAGE";
  }
}
