package com.next.space.cflow.user.router

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.ui.fragment.ActivityEventFragment
import com.next.space.cflow.user.ui.fragment.PosterShareFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceGuestsFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerCapacityFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerFragment
import com.zenrorel.arch.fragment.XXFFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * The user part's screens that other parts open; DRouter creates it through
 * com.didi.drouter.proxy.com_next_space_cflow_user_router_UserWidgetProviderImpl.
 */
class UserWidgetProviderImpl : UserWidgetProvider {

    override fun getPosterShareFragment(title: String, posterList: ArrayList<String>): XXFFragment<Any> {
        return PosterShareFragment.newInstance(title, posterList)
    }

    override fun getWorkspaceGuestsFragment(spaceId: String): XXFFragment<Unit> {
        // The guests page reports no result (its type parameter is Unit?), so it serves as a
        // Unit page.
        @Suppress("UNCHECKED_CAST")
        return WorkspaceGuestsFragment.newInstance(spaceId) as XXFFragment<Unit>
    }

    override fun jumpPayPage(fragment: Fragment, spaceId: String, payFrom: PayFrom, selectPlansId: String): Observable<Boolean> {
        return showPayPage(fragment.childFragmentManager, spaceId, payFrom, selectPlansId)
    }

    override fun jumpPayPage(activity: FragmentActivity, spaceId: String, payFrom: PayFrom, selectPlansId: String): Observable<Boolean> {
        return showPayPage(activity.supportFragmentManager, spaceId, payFrom, selectPlansId)
    }

    override fun getActivityEventFragment(): XXFFragment<Unit> {
        return ActivityEventFragment()
    }

    /**
     * Opens the upgrade (or, for capacity, the storage) purchase sheet of spaceId, or of the
     * selected workspace when spaceId is empty, and emits whether a payment was completed there.
     */
    private fun showPayPage(
        fragmentManager: FragmentManager,
        spaceId: String,
        payFrom: PayFrom,
        selectPlansId: String,
    ): Observable<Boolean> {
        val space = if (spaceId.isNotEmpty()) {
            Observable.just(spaceId)
        } else {
            UserProvider.getInstance().getSelectWorkspace().map { it.uuid.orEmpty() }.take(1)
        }
        return space
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap { id ->
                val payPage = if (payFrom == PayFrom.CAPACITY) {
                    WorkspaceUpgradePagerCapacityFragment.newInstance(id, payFrom, selectPlansId)
                } else {
                    WorkspaceUpgradePagerFragment.newInstance(id, payFrom, selectPlansId)
                }
                BaseBottomSheetNavigationDialogFragment(SheetStyle.FORM_SHEET(true, true)) { payPage }
                    .show(fragmentManager, "pay_page")
                payPage.componentObservable.map { it.second }
            }
    }
}
