package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.putFormulaExpr
import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.FormulaDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import formula.ValueType

import io.reactivex.rxjava3.functions.Consumer

//点击插入公式按钮回调
internal class TablePropertyEditDialogInsertedFormulaHandler(
    private val dialog: TablePropertyEditDialog,
    private val formulaDialog: FormulaInsertDialog,
    private val menus: MutableList<BottomSheetMenuDialog.Menu>,
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Any?>) {
        val formulaDTO = it.second
        // Results that are not a FormulaDTO, including a cancelled dialog, leave the schema
        // unchanged.
        if (formulaDTO is FormulaDTO) {
            dialog.newSchema.formula = formulaDTO
            //获取输入公式的结果FormulaExpr 并保存
            dialog.tableVO.tableBlock.putFormulaExpr(dialog.propertyUuid, formulaDialog.formulaExprBox)

            // 保存好formulaExprBox，看类型决定是否要显示numberStyle
            val exprType = formulaDialog.formulaExprBox.exprType
            val isNumber = (exprType == ValueType.TNumber)

            val numberStyleText = applicationContext.getString(R.string.table_number_property_style_text_0)
            if (isNumber) {
                // The check stops the style menu from being added twice when the formula is edited
                // again while it still returns a number.
                if ( menus.none { it.text == numberStyleText } ) {
                    // Index 2 places the style menu after the first two menus, so the list must
                    // already hold at least two.
                    menus.add(2, dialog.createNumberStyleMenu())
                }
                // 显示数字样式
                dialog.clearMenus()
                dialog.addMenuGroupItems(menus)
                dialog.notifyMenusChanged()
            } else {
                // 删除数字样式
                val newMenus = menus.asSequence().filterNot { it.text == numberStyleText }.toList()
                dialog.clearMenus()
                dialog.addMenuGroupItems(newMenus)
                dialog.notifyMenusChanged()
            }

            // Records the resulting expression type for each formula insert, logged at error
            // level.
            val tempTag = Thread.currentThread().stackTrace[2].let { "${it.fileName}-${it.methodName}" }
            var tempLogContext = ""
            tempLogContext += "当前类型 == $exprType"
            enqueueLog(LogLevel.E, tempTag, tempLogContext)
        }
    }
}
