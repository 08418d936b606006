package com.next.space.cflow.dynamic.model

/**
 * One permission as shown in page activity: who holds it and the role's label.
 */
class PermissionValue {

    /** the group, space or user name the permission belongs to */
    var title: String? = null

    /** label of the role, such as editor or reader */
    var value: String? = null

}
