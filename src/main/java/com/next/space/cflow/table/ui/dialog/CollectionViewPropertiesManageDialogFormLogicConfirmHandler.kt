package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs the continuation only when the user confirmed; a false result does nothing.
 */
internal class CollectionViewPropertiesManageDialogFormLogicConfirmHandler(
  private val onContinue: () -> Unit
) : Consumer<Boolean> {
  override fun accept(confirmed: Boolean) {
    if (confirmed) {
      onContinue()
    }
  }
}
