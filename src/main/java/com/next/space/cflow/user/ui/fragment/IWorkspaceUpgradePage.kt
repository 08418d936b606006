package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.widget.BottomBarHelper
import com.next.space.cflow.user.ui.widget.WorkspaceUpgradeDataHelper

/**
 * Contract for a page inside the workspace upgrade flow; the pager sets both helpers before it
 * asks the page for anything.
 */
interface IWorkspaceUpgradePage {
  var isShown: Boolean
  var spaceInfoHelper: WorkspaceUpgradeDataHelper
  var bottomBarHelper: BottomBarHelper
  fun updatePayInfo()
  fun pay()
}
