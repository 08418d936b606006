/*
 * Holds a property change as current, before and after values.
 */
package com.next.space.cflow.dynamic.model

class PropertyData {
    var current: PropertyValue? = null // 当前属性值
    var before: PropertyValue? = null // 变更前后的属性值
    var after: PropertyValue? = null
}
