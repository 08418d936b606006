/*
 * Entry screen for incoming app URIs: it checks login first, sends logged-out users to the splash
 * route, and otherwise routes by the URI host. Logged-in flow goes onCreate, then dispatch, which
 * either shows a toast, brings up NoteActivity, creates a note, or parses an open-url. A parsed
 * page id is handed to dispatchOpenPage, which loads the block and the workspace list before
 * choosing a screen. Most branches finish this activity once they have handed off.
 */
package com.next.space.cflow.ui

import android.net.Uri
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.router.withClearTask
import com.next.space.cflow.arch.router.withSingleTop
import com.next.space.cflow.arch.router.startRoute
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.config.RouterTable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.kmm.net.core.parseAppOpenUrl
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.AndroidActivityStackProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class SchemeDispatcherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty result or an error counts as logged out. Results are observed on the main
        // thread because both branches start activities, and the subscription is bound to this
        // activity's lifecycle.
        UserProvider.Companion.getInstance()
            .isLogin()
            .defaultIfEmpty(false)
            .onErrorReturnItem(false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this).subscribe {
                if (it) {
                    dispatch()
                } else {
                    // withClearTask makes the splash screen replace the current task instead of
                    // stacking on it.
                    DRouter.build("/user/splash").withClearTask().start()
                    finish()
                }
            }
    }

    private fun dispatch() {
        // The intent's data URI is preferred, and the parcelable "uri" extra is the fallback. The
        // value is null when neither is present.
        val dataUri = intent.data ?: intent.extras?.getParcelable("uri") as Uri?

        val element = Thread.currentThread().stackTrace[2]
        // The frame at index 2 of the current thread's stack trace supplies the file and method
        // names used as the log tag.
        enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "dataUri == $dataUri")

        // A null URI or a URI without a host falls through to the else branch.
        when (dataUri?.host) {
            "search" -> {
                ToastUtils.showToast(applicationContext.getString(R.string.unrealized))
                finish()
            }

            "invite" -> {
                ToastUtils.showToast(applicationContext.getString(R.string.unrealized))
                finish()
            }

            "pay" -> {
                // If a NoteActivity is already in the activity stack, finishing this screen is
                // enough to show it again. Otherwise a new one is started single-top.
                val noteActivity =
                    AndroidActivityStackProvider.getAllActivity().firstOrNull { it::class.java == NoteActivity::class.java }
                noteActivity?.let { activity ->
                    finish()
                } ?: run {
                    DRouter.build("/app/NoteActivity").withSingleTop()
                        .start(this)
                    finish()
                }
            }

            "create_page" -> {
                DataTrackerUtils.trackEvent("haptic_touch", "touch_type" to "new_page")
                // defaultIfEmpty turns an empty completion into one Unit, so finish still runs.
                // onErrorComplete ends the stream with no item, so on error the subscribe lambda,
                // and finish with it, does not run.
                BlockRepository.createNote(supportFragmentManager)
                    .defaultIfEmpty(Unit)
                    .onErrorComplete()
                    .bindLifecycle(this)
                    .subscribe {
                        finish()
                    }
            }

            else -> {
                // A null URI at this point has nothing to dispatch.
                if (dataUri == null) {
                    finish()
                    return
                }
                // A null parse result skips both checks below and ends in the web view route.
                val openUrl = dataUri.toString().parseAppOpenUrl()
                if (!openUrl?.pageId.isNullOrEmpty()) {
                    // The empty-string fallback is never reached, because the check above
                    // guarantees a non-empty page id.
                    dispatchOpenPage(openUrl?.pageId ?: "", openUrl?.anchorId)
                    return
                }

                // An open target opens NoteActivity with a dialog key, workspace id and payment
                // source as extras.
                if (openUrl?.open != null) {
                    finish()
                    DRouter.build("/app/NoteActivity")
                        .putExtra(
                            "open_dialog",
                            openUrl.open?.string
                        )
                        .putExtra("workspaceId", openUrl.spaceId)
                        .putExtra("pay_from", openUrl.payFrom)
                        .withSingleTop()
                        .start(this)
                    return
                }

                finish()
                // Any URI not matched above opens in the in-app web view.
                RouterTable.Common.WebView(dataUri.toString()).startRoute()
            }
        }
    }

    private fun dispatchOpenPage(pageId: String, anchorId: String? = null) {
        BlockRepository.getNoteInfo(pageId)
            .flatMap { block ->
                WorkspaceRepository.getAll()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { spaces ->
                        val space = spaces.find { it.uuid == block.spaceId }
                        if (space == null) {
                            // The page's workspace is not among the user's workspaces, so it is
                            // shown through the shared-page display instead of NoteActivity.
                            EditorProvider.getInstance().startSharePageDisplay(this, block.uuid ?: "")
                            return@doOnNext
                        }
                        val req =
                            DRouter.build("/app/NoteActivity")
                                .putExtra("pageId", block.uuid)
                                .putExtra("workspaceId", block.spaceId)
                                .putExtra("clearTop", true)
                        if (!anchorId.isNullOrEmpty()) {
                            req.putExtra("ExtraKey.anchorId", anchorId)
                        }
                        req.withSingleTop()
                            .start(this@SchemeDispatcherActivity)
                    }
            }
            .onErrorResumeNext { error ->
            if (error is IllegalArgumentException) {
                // An IllegalArgumentException from either lookup opens NoteActivity with no page
                // and ends the stream empty. Other errors reach UIErrorTransformer.
                DRouter.build("/app/NoteActivity").withSingleTop()
                    .start(this@SchemeDispatcherActivity)
                finish()
                return@onErrorResumeNext Observable.empty<List<BlockDTO>>()
            }
            Observable.error(error)
        }.observeOn(AndroidSchedulers.mainThread())
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .doFinally {
                // doFinally runs on completion, error or disposal, so this screen closes in each
                // of those cases.
                finish()
            }
            .bindLifecycle(this)
            .subscribe()
    }
}
