/*
 * Two permission states; allow is true only for ALLOW.
 */
package com.next.space.cflow.user.ui.fragment

enum class PermissionDesc(val allow: Boolean) {
    ALLOW(true),
    REMOVE(false);
}
