/*
 * Shows a page's snapshot history in a bottom sheet. While resumed, BlockRepository is switched to
 * the snapshot database and the box from getBox(true) is emptied; pause, stop and destroy switch
 * it back. If the passed history has no uuid, a snapshot list for uuid is shown. Otherwise that
 * snapshot is first synced into the database under a progress HUD, and then its details are shown.
 * Destroying either sheet finishes the activity. A matching OpenPageEvent finishes the activity
 * and is reposted tagged as coming from NoteActivity.
 */
package com.next.space.cflow.editor.ui.activity

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent

import android.view.Gravity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.other.SnapshotDTO
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.predicate.OpenablePagePredicate
import com.next.space.cflow.editor.ui.dialog.SnapshotsDetailsFragment
import com.next.space.cflow.editor.ui.dialog.SnapshotsFragment
import com.next.space.cflow.editor.ui.repo.HistoryRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.StatusBarUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class SnapshotsActivity : BaseActivity() {

    /**
     * Falls back to an empty string when the extra is absent.
     */
    private val uuid: String by bindExtra("uuid", "")
    /**
     * Falls back to a new SnapshotDTO() when absent; initView treats a null or blank uuid on it as
     * list mode.
     */
    private val history: SnapshotDTO by bindExtra("history", SnapshotDTO())
    /**
     * Kept so the event handler can dispose its own subscription after the first matching event.
     */
    private var subscribe: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                //设置转换数据库
                BlockRepository.setSwitchSnapshotDataBase(true)
                //清空数据库数据
                BlockRepository.getBox(true).map {
                    // Runs on every resume, after the switch is turned on, so the box is emptied
                    // each time the activity returns to the foreground.
                    it.store.removeAllObjects()
                }.subscribe()
            }

            // The switch is already off after pause; stop and destroy set the same false value
            // again.
            override fun onPause(owner: LifecycleOwner) {
                //设置转换数据库
                BlockRepository.setSwitchSnapshotDataBase(false)
            }

            override fun onStop(owner: LifecycleOwner) {
                //设置转换数据库
                BlockRepository.setSwitchSnapshotDataBase(false)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                //设置转换数据库
                BlockRepository.setSwitchSnapshotDataBase(false)
            }
        })

        subscribe = RxBus.subscribeEvent(OpenPageEvent::class.java)
            .filter(OpenablePagePredicate())
            .filter {
                "SnapshotsActivity" == it.fromActivity
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                // The order is finish, then dispose so this handler gets no further events, then
                // repost for another receiver.
                finish()
                subscribe?.dispose()
                // The event is copied so that the received instance keeps its original
                // fromActivity.
                RxBus.postEvent(it.copy().also {
                    it.fromActivity = "NoteActivity"
                })
            }
        initView()
    }

    private fun initView() {
        // Chooses list mode (no snapshot picked) or detail mode (a snapshot uuid was passed).
        if (history.uuid.isNullOrBlank()) {
            BaseBottomSheetNavigationDialogFragment {
                SnapshotsFragment.newInstance(uuid)
            }.apply {
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        finish()
                    }
                })
                show(supportFragmentManager, SnapshotsFragment::class.java.name)
            }
        } else {
            // In this branch history.uuid is non-blank, so it is non-null and the empty-string
            // fallback is not used.
            HistoryRepository.syncSnapshotsToDb(uuid, history.uuid ?: "")
                .compose(
                    ProgressHUDTransformerImpl<DocInfoDTO>(this as LifecycleOwner).apply {
                        // The HUD shows an empty loading notice and success notice and no error
                        // notice; errors are shown centered by UIErrorTransformer instead.
                        setLoadingNotice("")
                        setSuccessNotice("")
                        setErrorNotice(null)
                    }
                )
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .doOnError {
                    // Any sync failure closes the activity, since subscribe only supplies a
                    // success callback.
                    finish()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this as LifecycleOwner)
                .subscribe(
                    {
                        BaseBottomSheetNavigationDialogFragment {
                            SnapshotsDetailsFragment.newInstance(uuid, history)
                        }.apply {
                            lifecycle.addObserver(object : DefaultLifecycleObserver {
                                override fun onDestroy(owner: LifecycleOwner) {
                                    finish()
                                }
                            })
                            // Uses the same tag as the list sheet, SnapshotsFragment's class name.
                            show(supportFragmentManager, SnapshotsFragment::class.java.name)
                        }
                    },
                )
        }
    }


    /**
     * All exits, including the sheet observers and the event handler, go through this override, so
     * none of them plays a transition animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

}
