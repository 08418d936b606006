package com.next.space.cflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.activity.findAncestorWithType
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.kmm.entity.Block
import com.next.space.kmm.entity.BlockStatus
import com.next.space.kmm.entity.SpaceType
import com.zenrorel.application.activity.getTopFragmentActivity

/**
 * BlockDTO 到 kmm Block 映射
 */
private fun BlockDTO.toKmmBlock() =
  Block(
    id = uuid ?: "",
    parentId = parentId ?: "",
    spaceId = spaceId ?: "",
    title = title ?: "",
    type = type?.let { com.next.space.kmm.entity.BlockType.valueOf(it.name) },
    blockType = planType?.let { it.toKmmBlockType() },
    status = status?.let { BlockStatus.valueOf(it.name) }
  )

/**
 * The when must cover every PlanType; each AppSumo tier maps onto the Personal or Team space type.
 */
private fun PlanType.toKmmBlockType(): SpaceType {
  return when (this) {
    PlanType.FREE_PERSONAL -> SpaceType.FreePersonal
    PlanType.PERSONAL, PlanType.APPSUMO_TIER1 -> SpaceType.Personal
    PlanType.FREE_TEAM -> SpaceType.FreeTeam
    PlanType.SMALL_TEAM -> SpaceType.SmallTeam
    PlanType.TEAM, PlanType.APPSUMO_TIER2, PlanType.APPSUMO_TIER3, PlanType.APPSUMO_TIER4 -> SpaceType.Team
  }
}

/**
 * 跳转到付费页
 */
internal fun goInternalPay(lifecycleOwner: LifecycleOwner,spaceId:String, payFrom: PayFrom) {
  // The nearest Fragment ancestor is tried first, then a FragmentActivity ancestor, then the top
  // activity; if all are null, nothing opens.
  findAncestorWithType<Fragment>(lifecycleOwner)?.let { fragment ->
    UserWidgetProvider.getInstance().jumpPayPage(fragment,spaceId,payFrom)
      .subscribe()
  } ?: findAncestorWithType<FragmentActivity>(lifecycleOwner)
    ?.let {
      // Each subscribe() drops its result and passes no error handler.
      UserWidgetProvider.getInstance().jumpPayPage(it,spaceId,payFrom)
        .subscribe()
    }
    ?:  getTopFragmentActivity()
      ?.let {
        UserWidgetProvider.getInstance().jumpPayPage(it,spaceId,payFrom)
          .subscribe()
      }
}
