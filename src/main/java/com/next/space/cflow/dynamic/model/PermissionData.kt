/*
 * Holds a permission change as current, before and after values.
 */
package com.next.space.cflow.dynamic.model

class PermissionData {

    var current: PermissionValue? = null // 当前权限值

    /**
     * 变更前后的权限值。
     */
    var before: PermissionValue? = null
    var after: PermissionValue? = null

}
