package com.next.space.formula.entity

/**
 * Kind of item a formula can reference: property, constant or function.
 */
enum class FormulaType {
    PROP,  //属性
    CONSTANTS, // 常量
    FUNCTION // 方法
}
