/*
 * Holds the app-scoped JPUSH_MESSAGE permission name as a string constant.
 */
package com.dorrivex.baihui;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorrivex.baihui.permission.JPUSH_MESSAGE";
    }
}
