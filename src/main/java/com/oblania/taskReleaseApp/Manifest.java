/*
 * Holds the app's JPUSH_MESSAGE permission name as a string constant.
 */
package com.oblania.taskReleaseApp;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.oblania.taskReleaseApp.permission.JPUSH_MESSAGE";
    }
}
