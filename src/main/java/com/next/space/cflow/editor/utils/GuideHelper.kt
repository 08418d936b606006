/*
 * Reacts to guide-task events and completions: init listens for ActivityDetailDTO events on the
 * bus and routes by task uuid to a screen, while complete reports a finished task and then
 * re-fetches the full task list to decide what to show. A medal popup comes first, then 1.5
 * seconds later at most one completion dialog, chosen from counts of completed and non-abandoned
 * tasks. A weak reference to the last shown dialog keeps a second one from opening while it is
 * still visible.
 */
package com.next.space.cflow.editor.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.activity.traverseFragmentTree
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.editor.ui.dialog.GuideDialogAllCompleted
import com.next.space.cflow.editor.ui.dialog.GuideDialogBasicCompleted
import com.next.space.cflow.editor.ui.dialog.GuideDialogFirstCompleted
import com.next.space.cflow.editor.ui.dialog.GuideMedalPopup
import com.next.space.cflow.editor.ui.dialog.NewUserAiRewardsFragment
import com.next.space.cflow.editor.ui.fragment.BasePageFragment
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.CacheType

object GuideHelper {
    fun init(activity: FragmentActivity) {
        // Events are handled on the main thread, the subscription ends with the activity's
        // lifecycle, and events with a null uuid are dropped.
        RxBus.subscribeEvent(ActivityDetailDTO::class.java, false)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(activity)
            .subscribe { item ->
                item.uuid?.let { join(it) }
            }
    }

    private fun join(uuid: String) {
        //新人引导
        if (uuid == GuideTasksV1.UUID_APP_SPACE_GUIDE) {
            DRouter.build("/editor/NewUserGuideActivity")
                .start()
        } else if (uuid == GuideTasksV1.UUID_GUIDE_FIRST_TIME_COPY_TEMPLATE || uuid == "7f32f8fb-8b3c-4b02-b58f-6cdad6466200") {
            openLastPage()
            DRouter.build("/template/TemplateActivity").start()
        } else {
            openLastPage()
        }
    }

    private fun openLastPage() {
        // clearTop is always set; the drawer is asked to close only when not on a pad.
        DRouter.build("/app/NoteActivity")
            .putExtra("clearTop", true)
            .putExtra("closeDrawer", !isPad())
            .start()
    }

    /**
     * Held weakly so a dismissed dialog can be collected; it is read only to skip a new dialog
     * while the old one is showing.
     */
    private var lastDialogRef: WeakReference<DialogFragment>? = null
    private fun getLastDialog(): DialogFragment? {
        return lastDialogRef?.get()
    }

    private fun setLastDialog(value: DialogFragment) {
        lastDialogRef = WeakReference(value)
    }

    fun complete(uuid: String) {
        // With no top FragmentActivity at call time nothing is sent; the popup and dialog follow
        // only when the repository reports true.
        topFragmentActivity?.supportFragmentManager?.let { fm ->
            EditorRepository.completeActivityEvent(uuid, true)
                .subscribe { result ->
                    if (result) {
                        showAlertDialog(fm, uuid)
                    }
                }
        }
    }

    private fun showAlertDialog(
        fragmentManager: FragmentManager,
        lastUuid: String
    ) {
        EditorRepository.getAllActivityEventList(
            ActivityDetailDTO.ActivityState.ALL,
            ActivityDetailDTO.ActivityType.ALL,
            CacheType.onlyRemote
        ).subscribe { item ->
            val basicList = item.basicList ?: emptyList()
            val advancedList = item.advancedList ?: emptyList()
            var last: ActivityDetailDTO? = null
            var isBasic = false
            // The uuid is looked up in the basic tasks first, then the advanced ones; isBasic is
            // true only for a basic match, and if neither list holds it nothing is shown.
            item.basicList?.firstOrNull { it.uuid == lastUuid }?.let {
                last = it
                isBasic = true
            }
            if (last == null) {
                item.advancedList?.firstOrNull { it.uuid == lastUuid }?.let {
                    last = it
                }
            }
            if (last == null) return@subscribe
            // The thread of the list result is not fixed here, so the popup and dialog are moved
            // to the main thread; the dialog follows the medal popup after 1500 ms.
            Observable.just(Unit)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .doOnNext {
                    showMedalPop()
                }
                .delay(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext {
                    // last is non-null here because of the return above.
                    showCompleteDialog(fragmentManager, basicList, advancedList, last!!, isBasic)
                }
                .subscribe()
        }
    }

    private fun showMedalPop() {
        topActivity?.let {
            if (isPad()) {
                // On a pad the popup anchors to the view of the BasePageFragment found in the
                // fragment tree, falling back to the window's decor view when none is found or it
                // has no view.
                val baseFragment = topFragmentActivity?.supportFragmentManager?.let { fm ->
                traverseFragmentTree(fm) { it is BasePageFragment<*> } }
                GuideMedalPopup(it, baseFragment?.view ?: it.window.decorView).startAnim()
            } else {
                GuideMedalPopup(it, it.window.decorView).startAnim()
            }
        }
    }

    private fun showCompleteDialog(
        fragmentManager: FragmentManager,
        basicList: List<ActivityDetailDTO>,
        advancedList: List<ActivityDetailDTO>,
        last: ActivityDetailDTO,
        isBasic: Boolean
    ) {
        // Totals leave out abandoned tasks, so abandoned ones never block the all-completed case,
        // while completed counts run over the full lists.
        val basicCount = basicList.count { it.status != ActivityDetailDTO.ActivityState.ABANDONED }
        val advancedCount = advancedList.count { it.status != ActivityDetailDTO.ActivityState.ABANDONED }
        val basicComplete = basicList.count { it.status == ActivityDetailDTO.ActivityState.COMPLETED }
        val advancedComplete = advancedList.count { it.status == ActivityDetailDTO.ActivityState.COMPLETED }
        if (basicCount + advancedCount == 0) {
            return
        }
        if (getLastDialog()?.dialog?.isShowing == true) return
        //第一次完成引导任务，或者引导任务都已完成
        if (basicComplete + advancedComplete == 1) {
            val dialog = GuideDialogFirstCompleted.newInstance((last.score ?: 0).toInt())
            // Subscribed before the dialog is shown; each emission from the dialog checks whether
            // the selected workspace was created by the logged-in user and, if so, opens the AI
            // rewards bottom sheet.
            dialog.componentObservable
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    Observable.zip(
                        UserProvider.getInstance().getSelectWorkspace(),
                        UserProvider.getInstance().getLoginUser(),
                        BiFunction { block: BlockDTO, user: UserDTO ->
                            Pair(block, user)
                        }
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe { pair ->
                            //如果是自己的空间
                            if (pair.first.createdBy == pair.second.uuid) {
                                val newDialog = BaseBottomSheetNavigationDialogFragment(
                                    SheetStyle.WRAP_CONTENT
                                ) {
                                    NewUserAiRewardsFragment()
                                }
                                newDialog.show(fragmentManager, "NewUserAiRewardsFragment")
                            }
                        }
                }
            showDialog(fragmentManager, dialog)
        } else if (basicComplete == basicCount && advancedComplete == advancedCount) {
            showDialog(fragmentManager, GuideDialogAllCompleted.newInstance((last.score ?: 0).toInt()))
        } else if (isBasic && basicComplete == basicCount) {
            // Reached only for a basic task: with basic 3 of 3 done and advanced 0 of 2, the sum
            // is 3 and not everything is done, so this dialog shows.
            showDialog(fragmentManager, GuideDialogBasicCompleted())
        }
    }

    private fun showDialog(
        fragmentManager: FragmentManager,
        dialog: DialogFragment
    ) {
        // Recorded before show so that the showing check in showCompleteDialog sees this dialog;
        // every dialog here uses the same tag.
        setLastDialog(dialog)
        dialog.show(
            fragmentManager,
            "guide-helper"
        )
    }
}
