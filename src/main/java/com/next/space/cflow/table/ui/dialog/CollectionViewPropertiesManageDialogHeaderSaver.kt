package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewPropertiesManageDialogHeaderSaver(
  private val dialog: CollectionViewPropertiesManageDialog
) : Consumer<Boolean> {
  /**
   * The emitted value is ignored; saving happens for both true and false.
   */
  override fun accept(it: Boolean) {
    dialog.save()
  }
}
