/*
 * Holds the permission name string used for JPush messaging.
 */
package com.welvaria.tongyou;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.welvaria.tongyou.permission.JPUSH_MESSAGE"; //极光推送
    }
}
