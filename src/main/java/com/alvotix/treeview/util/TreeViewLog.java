/*
 * Logging hooks that take a tag and a message and discard both.
 */
package com.alvotix.treeview.util;

public class TreeViewLog {

    private final static boolean isDebug = false;

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
