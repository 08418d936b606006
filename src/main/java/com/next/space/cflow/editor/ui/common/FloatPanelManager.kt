/*
 * Shows floating panels by priority, so among registered panels only the highest-priority ones
 * stay visible. Entries are held weakly and drop out once a view is collected.
 */
package com.next.space.cflow.editor.ui.common

import android.view.View
import androidx.core.view.isVisible
import java.util.WeakHashMap

object FloatPanelManager {

    const val PRIORITY_LOW = 0
    const val PRIORITY_HIGH = 1

    private var activePanels = WeakHashMap<View, Int>() // WeakHashMap 防止 View 泄漏

    fun showPanel(panel: View, priority: Int) {
        panel.isVisible = true

        // Equal priorities leave both panels visible; an attached higher-priority panel hides the
        // new one, which is still registered.
        activePanels.forEach { (view, p) ->
            if (view != panel) {
                if (p < priority) {
                    // 隐藏低优先级面板
                    view.isVisible = false
                } else if (p > priority) {
                    // 当前面板优先级低，需要隐藏
                    if (view.isAttachedToWindow) {
                        panel.isVisible = false
                    }
                }
            }
        }

        activePanels[panel] = priority
    }

    fun dismissPanel(panel: View) {
        panel.isVisible = false
        // Only a registered panel triggers the restore; among tied priorities, maxByOrNull picks
        // the first entry found.
        if (activePanels.containsKey(panel)) {
            activePanels.remove(panel)
            // 恢复最高优先级
            activePanels.filterKeys { it.isAttachedToWindow }.maxByOrNull { it.value }?.key?.isVisible =
                true
        }
    }
}
