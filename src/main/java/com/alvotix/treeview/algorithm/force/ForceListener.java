/*
 * Declares a single no-argument refresh callback for implementers.
 */
package com.alvotix.treeview.algorithm.force;

public interface ForceListener {
    void refresh();
}
