package com.next.space.cflow.table.ui.dialog

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/**
 * 挂起直到协程被取消；若此时生命周期已销毁则刷新数据。
 */
class CollectionViewPropertiesManageDialogUpdateMenusDestroyRefresh(
  private val lifecycle: Lifecycle,
  private val dialog: CollectionViewPropertiesManageDialog
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // Suspends until cancelled; the refresh can only run from the finally block below.
      awaitCancellation()
    } finally {
      // Cancellation for other reasons, with the lifecycle not yet destroyed, skips the refresh.
      if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dialog.refreshData()
      }
    }
  }
}
