package com.next.space.cflow.dynamic.model

import com.next.space.block.model.table.CollectionSchemaType

/**
 * 用于动态布局的扩展类型。
 *
 * 属性变化显示从 propertyFirstValue 开始计算，参见 getPropDynamicType 函数。
 */
object DynamicExtType {


    // 权限变化类型
    const val PERMISSION_TYPE = 20000

    // 扩展类型目录类型：块标题类型
    const val BLOCK_CAPTION_TYPE = 30000

    // 显示更多
    const val SHOW_MORE = 40000

    // 显示 comment 类型
    const val COMMENT_TYPE = 50000


    // 扩展类型目录类型：属性图标类型
    const val PROPERTY_ICON = 9999

    // 属性第一个类型对应值。
    private const val propertyFirstValue = 10000

    /**
     * 属性类型和 动态布局类型 的转化和映射。
     */
    fun getPropDynamicType(propType: CollectionSchemaType?): Int {
        // A null type maps to the same value as the first enum constant, so both give 10000;
        // ordinal 3 gives 10003. Results stay below 20000 only while the enum has fewer than 10000
        // constants.
        return propType.run {
            this?.ordinal ?: 0
        } + propertyFirstValue
    }
}
