/*
 * Supplies the shared KMM layer with Android-side data and navigation. Icon, workspace and block
 * lookups await the first value of Rx streams from the app repositories and providers. When a
 * stream is empty they fall back to empty DTOs, empty strings or null, and results are mapped into
 * KMM types by the private extension functions. navNativeDestination decides which NavDestination
 * values open natively. It resolves a LifecycleOwner from the caller's AppUiContext or the top
 * FragmentActivity. Payment goes through goInternalPay and the upgrade pagers open in bottom
 * sheets. The upgrade web page is wired to KmmDependenciesProviderImplUpgradePaidNotifier so
 * payment completion is broadcast.
 */
package com.next.space.cflow

import android.content.Context
import android.graphics.drawable.Drawable
import android.project.com.editor_provider.EditorProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.activity.findAncestorWithType
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.drawable.fromWorkspaceNoWrapper
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.navcontroll.navFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.config.RouterTable
import com.next.space.cflow.editor.ui.activity.SubscriptionWebFragment
import com.next.space.cflow.repo.GooglePayClient
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.fragment.AIOrdersFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceAiQuotaFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerAIFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerCapacityFragment
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmm.common.AppIconType
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.entity.Block
import com.next.space.kmm.entity.BlockStatus
import com.next.space.kmm.entity.SpaceType
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.net.FlowusApi
import com.next.space.kmm.pay.KmmGlobalPayClient
import com.next.space.kmm.pay.PayContext
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.awaitFirstOrDefault
import kotlinx.coroutines.rx3.awaitFirstOrNull

/**
 * BlockDTO 到 kmm Block 映射
 */
private fun BlockDTO.toKmmBlock() =
  Block(
    uuid = uuid ?: "",
    parentId = parentId ?: "",
    spaceId = spaceId ?: "",
    title = title ?: "",
    type = type?.let { com.next.space.kmm.entity.BlockType.valueOf(it.name) },
    spaceType = planType?.let { it.toKmmBlockType() },
    status = status?.let { BlockStatus.valueOf(it.name) }
  )

/**
 * The when has no else branch, so adding a PlanType constant fails compilation here until it is
 * mapped. The AppSumo tiers fold into existing plans: APPSUMO_TIER1 becomes Personal and
 * APPSUMO_TIER3 becomes Team.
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
  // Tries the owner's nearest Fragment ancestor, then its nearest FragmentActivity ancestor, then
  // the top FragmentActivity. Each let yields the non-null Disposable from subscribe, so the elvis
  // chain moves on only when a lookup returns null. If all three are null, no pay page opens and
  // nothing is reported to the caller.
  lifecycleOwner.findAncestorWithType(Fragment::class.java)?.let { fragment ->
    UserWidgetProvider.getInstance().jumpPayPage(fragment,spaceId,payFrom)
      .subscribe()
  } ?: lifecycleOwner.findAncestorWithType(FragmentActivity::class.java)
    ?.let {
      UserWidgetProvider.getInstance().jumpPayPage(it,spaceId,payFrom)
        .subscribe()
    }
    ?:  getTopFragmentActivity()
      ?.let {
        UserWidgetProvider.getInstance().jumpPayPage(it,spaceId,payFrom)
          .subscribe()
      }
}

class KmmDependenciesProviderImpl : KmmDependenciesProvider {

    override fun isPrepare(): Boolean {
        KmmApp.isAbroad()
        return false
    }

    override suspend fun getAppIconDrawable(
        id: String,
        appIconType: AppIconType
    ): Drawable {
        // An empty id means the current context: the selected page, the selected workspace or the
        // logged-in user. A non-empty id is looked up directly. Each branch awaits the first
        // emission and substitutes an empty DTO when the stream completes without one. A missing
        // record therefore still yields an icon built from blank fields instead of failing.
        val mixedDrawable = when (appIconType) {
            AppIconType.Block -> {
                if (id.isEmpty()) {
                    UserProvider.getInstance().getSelectPage().awaitFirstOrDefault(BlockDTO()).let {
                        MixedIconDrawable.fromBlockIcon(it)
                    }
                } else {
                    BlockRepository.getNoteInDb(id).awaitFirstOrDefault(BlockDTO()).let {
                        MixedIconDrawable.fromBlockIcon(it)
                    }
                }
            }

            AppIconType.Workspace -> {
                if (id.isEmpty()) {
                    UserProvider.getInstance().selectWorkspace.awaitFirstOrDefault(BlockDTO())
                        .let { MixedIconDrawable.fromWorkspaceNoWrapper(it) }
                } else {
                    WorkspaceRepository.getWorkspace(id).awaitFirstOrDefault(BlockDTO())
                        .let { MixedIconDrawable.fromWorkspaceNoWrapper(it) }
                }
            }

            AppIconType.User -> {
                if (id.isEmpty()) {
                    UserProvider.getInstance().loginUser.awaitFirstOrDefault(UserDTO()).let {
                        MixedIconDrawable.fromUser(it)
                    }
                } else {
                    // getUser is converted to an Observable so the same awaitFirstOrDefault call
                    // used by the other branches applies here.
                    UserRepository.getUser(id).toObservable().awaitFirstOrDefault(UserDTO()).let {
                        MixedIconDrawable.fromUser(it)
                    }
                }
            }

            else -> throw RuntimeException()
        }
        // Every branch produces a MixedIconDrawable, and the Drawable returned is whatever
        // applyToPainter builds from it.
        return mixedDrawable.applyToPainter()
    }

    override suspend fun getSelectedWorkspaceId(): String {
        //Optimization，Prevent block when selectedWorkspace has a value in Provider
        val uuid = UserProvider.getInstance().selectedWorkspaceSync?.uuid
        if (uuid != null) return uuid

        // Otherwise waits for the first selected workspace. An empty stream, or a workspace
        // without a uuid, gives an empty string.
        return UserProvider.getInstance().selectWorkspace.awaitFirstOrNull()?.uuid ?: ""
    }

    override suspend fun getBlock(id: String): Block? {
        // The local database is tried first. getPage(id) is evaluated when the chain is built, but
        // it is subscribed only if the database stream completes without emitting. Null is
        // returned when neither source emits.
        return BlockRepository.getNoteInDb(id)
            .switchIfEmpty(BlockRepository.getPage(id))
            .awaitFirstOrNull()
            ?.toKmmBlock()
    }

    override fun getGlobalPayClient(
        payContext: PayContext
    ): KmmGlobalPayClient {
        // The pay client is bound to the activity carried in the PayContext.
        return GooglePayClient(payContext.activity)
    }

    override fun navNativeDestination(
        destination: NavDestination,
        appUiContext: AppUiContext?
    ): Boolean {
        // Returns true when the destination was handled natively and false to leave it to the
        // caller. False covers Payment and PaymentAI on abroad builds, no LifecycleOwner being
        // found, and any destination type not listed.
        when (destination) {
            is NavDestination.Payment -> {
                if (KmmApp.isAbroad()) {
                    return false
                }
                val lifecycleOwner =
                    appUiContext?.lifecycleOwner ?: getTopFragmentActivity()
                    ?: return false
                // from is compared with each PayFrom value; an unmatched or null value falls back
                // to SET_VERSION. A null spaceId is passed as an empty string.
                goInternalPay(
                    lifecycleOwner,
                    destination.spaceId ?: "",
                    PayFrom.entries.firstOrNull { it.value == destination.from } ?: PayFrom.SET_VERSION
                )
                return true
            }

            is NavDestination.PaymentAI -> {
                if (KmmApp.isAbroad()) {
                    return false
                }
                // The fragment is created before the owner check, so it is simply dropped when no
                // owner is found and false is returned.
                val fragment = WorkspaceUpgradePagerAIFragment.newInstance(
                    destination.spaceId ?: "",
                    PayFrom.entries.firstOrNull { it.value == destination.from } ?: PayFrom.SET_VERSION,
                    null
                )
                val lifecycleOwner =
                    appUiContext?.lifecycleOwner ?: getTopFragmentActivity()
                    ?: return false
                // The upgrade pager is wrapped in a bottom sheet shown on the owner's fragment
                // manager and tagged with the fragment's class name. A null fragmentManager throws
                // at the !!.
                BaseBottomSheetNavigationDialogFragment {
                    fragment
                }.show(lifecycleOwner.fragmentManager!!, fragment.javaClass.name)
                return true
            }

            is NavDestination.PaymentCapacity -> {
                // Unlike the other two payment routes, there is no abroad check here, and an
                // unmatched from falls back to CAPACITY.
                val fragment = WorkspaceUpgradePagerCapacityFragment.newInstance(
                    destination.spaceId ?: "",
                    PayFrom.entries.firstOrNull { it.value == destination.from } ?: PayFrom.CAPACITY,
                    null
                )
                val lifecycleOwner =
                    appUiContext?.lifecycleOwner ?: getTopFragmentActivity()
                    ?: return false
                BaseBottomSheetNavigationDialogFragment {
                    fragment
                }.show(lifecycleOwner.fragmentManager!!, fragment.javaClass.name)
                return true
            }

            NavDestination.AiUsageDetail -> {
                // Both AI pages read the workspace id only from the synchronous cache, so an empty
                // string is passed when it is not loaded yet. A null owner is handed to
                // navFragment as is.
                navFragment(
                    appUiContext?.lifecycleOwner,
                    WorkspaceAiQuotaFragment(UserProvider.getInstance().selectedWorkspaceSync?.uuid ?: "")
                )
                return true
            }

            NavDestination.AiOrderDetail -> {
                navFragment(
                    appUiContext?.lifecycleOwner,
                    AIOrdersFragment.newInstance(UserProvider.getInstance().selectedWorkspaceSync?.uuid ?: "")
                )
                return true
            }

            is NavDestination.SubscriptionPage -> {
                // Subscription pages pass no owner and force the full-page sheet style. The
                // recommend variant builds its fragment from the target block id alone.
                navFragment(
                    null,
                    SubscriptionWebFragment.newInstance(
                        destination.pageId,
                        destination.spaceId ?: "",
                        destination.isMarket
                    ),
                    SheetStyle.FULL_PAGE
                )
                return true
            }

            is NavDestination.SubscriptionRecommendPage -> {
                navFragment(
                    null,
                    SubscriptionWebFragment.newInstance(
                        destination.recommend.targetBlockId
                    ),
                    SheetStyle.FULL_PAGE
                )
                return true
            }

            is NavDestination.WebView -> {
                navFragment(
                    appUiContext?.lifecycleOwner,
                    WebViewFragment.newInstance(destination.url)
                )
                return true
            }

            is NavDestination.Upgrade -> {
                val url = FlowusApi.Pays.getUpgradeUrl(destination.spaceId)
                val owner = appUiContext?.lifecycleOwner
                val fragment = WebViewFragment.newInstance(
                    url,
                    special = RouterTable.Common.WebView.WebViewSpecialPage.Upgrade,
                )
                // Subscribing before navFragment attaches the notifier to the fragment's component
                // stream. Each emission, delivered on the main thread, then broadcasts a
                // PayCompleteEvent for this destination's spaceId.
                fragment.componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(
                        KmmDependenciesProviderImplUpgradePaidNotifier(destination)
                    )
                navFragment(owner, fragment)
                return true
            }

            else -> return false
        }
    }

    override fun displayPageWithId(context: Context, pageId: String) {
        EditorProvider.instance.startReleasePageDisplay(context, pageId)
    }

    /**
     * asFlow gives a cold Flow that subscribes to the Rx source again each time it is collected.
     */
    override fun getRecommendTableListPlatform(): Flow<List<SubscriptionRecommend>> {
        return TableRepository.getRecommendTableList().asFlow()
    }
}
