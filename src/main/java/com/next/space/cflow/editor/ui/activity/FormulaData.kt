package com.next.space.cflow.editor.ui.activity

import com.next.space.formula.entity.FormulaInfo

/**
 * One formula of a [FormulaGroup]: title, description, syntax, examples and result type, the same
 * fields the formula dialog reads from [FormulaInfo].
 */
typealias FormulaData = FormulaInfo
