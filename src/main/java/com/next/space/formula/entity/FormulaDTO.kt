/*
 * Groups formula entries under an English and a Chinese group name.
 */
package com.next.space.formula.entity

class FormulaDTO (
    var groupEn: String?,
    var groupCn: String?,
    val list: List<FormulaInfo>
)
