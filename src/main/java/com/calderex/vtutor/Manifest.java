/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.calderex.vtutor;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calderex.vtutor.permission.JPUSH_MESSAGE";
    }
}
