/*
 * Shows the invite screen: login info supplies the invite code, and the recent activity (cached up
 * to two days) fills the title, the two texts and a question-and-answer list. The code can be
 * copied, shared as a link or exported as poster images. Each poster is made by inflating a poster
 * layout off screen and loading a cover URL into it with Glide. The result is screenshotted at the
 * root's width and saved to a file in the app's external Pictures directory. The files are
 * pre-rendered once the main thread goes idle after the activity loads, and they are deleted in
 * onDestroy.
 */
package com.next.space.cflow.user.ui.activity

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.next.space.block.model.other.ActivityDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.ShareMenuDialogFragment
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.getNotAttachViewScreenShot
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.LayoutUserInvitePosterBinding
import com.next.space.cflow.user.databinding.UserActivityInviteBinding
import com.next.space.cflow.user.databinding.UserItemInviteAnswerBinding
import com.next.space.cflow.user.databinding.UserItemInviteQuestionBinding
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.fragment.IntegralHistoryFragment
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import retrofit2.CacheType

class InviteFragment : BaseFragment<Unit>(R.layout.user_activity_invite) {
    private val binding by viewBinding(UserActivityInviteBinding::bind)

    /**
     * Null until the activity request returns; the poster button and onDestroy both read its
     * coverList.
     */
    private var activityInfo: ActivityDTO? = null
    /**
     * Holds the current poster render, which is disposed before a new one starts so that only one
     * writes the files at a time.
     */
    private var posterLoader: Disposable? = null
    /**
     * While true, existing poster files are rendered again rather than reused; it is cleared after
     * the first poster file is produced.
     */
    private var firstLoadPoster: Boolean = true

    /**
     * Null until login info arrives, then the account's code or "" if it has none.
     */
    var inviteCode: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Pure scroll mode leaves the refresh layout as a bounce effect, with no refresh action.
        binding.refreshLayout.setEnablePureScrollMode(true)
        binding.refreshLayout.setReboundDuration(1000)
        binding.refreshLayout.setHeaderMaxDragRate(5.0f)
        binding.refreshLayout.setFooterMaxDragRate(5.0f)

        binding.titleBar.leftButton.clicksThrottle()
            .subscribe {
                findSafeNavController()?.navigationUp()
            }

        binding.titleBar.rightButton.clicksThrottle()
            .subscribe {
                findSafeNavController()?.navigation(IntegralHistoryFragment())
            }

        binding.btnPosterInvite.clicksThrottle().subscribe {
            // If login info has not arrived yet, an empty string is copied.
            SystemUtils.copyTextToClipboard(inviteCode ?: "")
            ToastUtils.showToast(
                com.next.space.cflow.resources.R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL
            )
        }

        UserRepository.getLoginInfo()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe {
                inviteCode = it.inviteCode ?: ""
            }

        binding.btnInvite.clicksThrottle()
            .subscribe {
                // The share sheet receives the link built from the API host and the current invite
                // code.
                ShareMenuDialogFragment.newInstance(0, getInviteLink())
                    .show(childFragmentManager, ShareMenuDialogFragment::class.java.getName())
            }

        binding.sharePic
            .clicksThrottle()
            .subscribe {
                val posters = activityInfo?.coverList
                // A missing or empty cover list only shows a toast and starts no render.
                if (posters.isNullOrEmpty()) {
                    ToastUtils.showToast(
                        applicationContext.getString(com.next.space.cflow.resources.R.string.invitefragment_kt_str_4)
                    )
                } else {
                    // Cancels the idle-time pre-render or an earlier click's render, so this
                    // render becomes the only active one.
                    posterLoader?.dispose()
                    getPosterLocalFiles(posters).compose(ProgressHUDTransformerImpl<List<String>>(this).apply {
                        setLoadingNotice("")
                        setSuccessNotice("")
                        setErrorNotice(null)
                    }).bindLifecycle(this).subscribe(InviteViewModel.PosterFileConsumer(this))
                }
            }

        // firstCache with a maximum age of TimeUnit.DAYS.toMillis(2), which is 172,800,000 ms.
        apiService(UserApiService::class.java)
            .getRecentlyActivity(CacheType.firstCache, TimeUnit.DAYS.toMillis(2))
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe { it ->
                activityInfo = it
                render(it)
                // Warms Glide's cache so that the later poster render can load the covers faster.
                preloadPosters(it.coverList)
                // Render the poster files once the main thread is idle
                Looper.getMainLooper().queue.addIdleHandler {
                    posterLoader?.dispose()
                    // Here `it` is still the ActivityDTO. Returning false removes the idle
                    // handler, so this pre-render runs only once.
                    posterLoader = getPosterLocalFiles(it.coverList ?: emptyList()).subscribe()
                    return@addIdleHandler false
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // The left button is bound again on every resume.
        bindTitleBarLeftBtn(binding.titleBar)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes each cover's poster file on the io scheduler, and does nothing if no covers were
        // loaded.
        activityInfo?.coverList?.let { Observable.fromIterable(it) }?.map {
            return@map getPosterLocalFile(it)
        }
            ?.subscribeOn(Schedulers.io())
            ?.subscribe {
                if (it.exists()) {
                    it.delete()
                }
            }
    }

    /**
     * Pairs each URL with its index and renders on the main thread, because rendering inflates
     * views. Results are sorted by each result's second value so the order does not depend on
     * which load finishes first. onErrorComplete means any failure ends the stream with no list
     * emitted.
     */
    private fun getPosterLocalFiles(posters: List<String>): Observable<List<String>> {
        return Observable.fromIterable(posters.withIndex())
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap(PosterFileLoader(this))
            .sorted { o1, o2 -> o1.second - o2.second }
            .map(InviteViewModel.PosterFileMapper)
            .toList()
            .toObservable()
            .onErrorComplete()
    }

    /**
     * The file name comes from the URL's hashCode, which may be negative, for example
     * invite_poster_-42.png. The same URL therefore always maps to the same file.
     */
    private fun getPosterLocalFile(poster: String) =
        File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "invite_poster_${poster.hashCode()}.png")

    internal fun getOrCreatePosterLocalFile(poster: String): Observable<String> {
        val file = getPosterLocalFile(poster)
        if (!firstLoadPoster && file.exists()) {
            // The debug-log tag is built from the file name and method name of one stack frame,
            // and the log is written only if that tag is enabled.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "get exits file: $file")
            }
            return Observable.just(file.absolutePath)
        }
        // The layout is inflated with the root as parent but not attached, so that it gets layout
        // params without showing on screen.
        val local = LayoutUserInvitePosterBinding.inflate(binding.root.layoutInflater, binding.root, false)
        // The screenshot is taken at the root's current width and wrap-content height.
        // customizeRender supplies an observable driven by the Glide request's listener, which
        // presumably lets the capture wait for the image. The bitmap is then saved to `file` on
        // the io scheduler, and results return on the main thread.
        return binding.root.getNotAttachViewScreenShot(
            local.root,
            binding.root.width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            delayMills = 0,
            customizeRender = {
                Observable.create { emitter: ObservableEmitter<String> ->
                    Glide.with(this@InviteFragment)
                        .load(poster)
                        .listener(InviteViewModel.PosterRequestListener(emitter))
                        .into(local.ivPoster)
                }
            })
            .observeOn(Schedulers.io())
            .flatMap(InviteViewModel.PosterFileSaver(file))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // From now on, existing files are reused instead of re-rendered.
                firstLoadPoster = false
            }
    }

    private fun getInviteLink(): String {
        // path("login") replaces any path in the base URL. The query is set encoded, so the invite
        // code is inserted without escaping.
        return Uri.parse(HostConfig.baseApiURL)
            .buildUpon()
            .path("login")
            .encodedQuery("code=${inviteCode}")
            .build()
            .toString()
    }

    private fun render(activityInfo: ActivityDTO) {
        // A null name shows as an empty title.
        binding.titleBar.title.text = activityInfo.name ?: ""
        // A missing entry (or a null list) leaves that text null.
        binding.tvInvitePrimary.text = activityInfo.contentList?.getOrNull(0)
        binding.tvInviteSecond.text = activityInfo.contentList?.getOrNull(1)
        binding.listQa.apply {
            // Clears the earlier rows so that a second render does not duplicate the list.
            removeAllViews()
            activityInfo.ruleList?.forEach {
                UserItemInviteQuestionBinding.inflate(layoutInflater, this, false).apply {
                    tvQuestion.text = "${it.title}"
                }.root.let(::addView)
                it.content?.forEachIndexed { index, s ->
                    val answerIndex = index + 1
                    UserItemInviteAnswerBinding.inflate(layoutInflater, this, false).apply {
                        tvAnswer.text = s
                    }.root.run {
                        this@apply.addView(this)
                        if (answerIndex == it.content?.size) {
                            this.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                                bottomMargin = 17.dp
                            }
                        }
                    }
                }
            }
        }
    }

    private fun preloadPosters(posters: List<String>?) {
        posters?.asSequence()
            ?.filter { it.isNotEmpty() }
            ?.forEach {
                Glide.with(this).load(it).preload()
            }
    }

}
