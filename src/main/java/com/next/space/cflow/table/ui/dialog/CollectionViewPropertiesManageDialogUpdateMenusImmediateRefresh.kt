package com.next.space.cflow.table.ui.dialog

import kotlinx.coroutines.CoroutineScope

/**
 * 生命周期已销毁时直接刷新数据。
 */
class CollectionViewPropertiesManageDialogUpdateMenusImmediateRefresh(
  private val dialog: CollectionViewPropertiesManageDialog
) : suspend (CoroutineScope) -> Unit {
  /**
   * Used when the lifecycle is already destroyed, so the refresh happens at once instead of
   * waiting.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    dialog.refreshData()
  }
}
