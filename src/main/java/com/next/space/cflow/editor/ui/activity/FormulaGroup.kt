/*
 * Mutable holder for one formula group: its groupEn and groupCn names and its FormulaData list,
 * all nullable.
 */
package com.next.space.cflow.editor.ui.activity

class FormulaGroup {
    var groupEn: String? = null
    var groupCn: String? = null
    var list: List<FormulaData>? = null
}
