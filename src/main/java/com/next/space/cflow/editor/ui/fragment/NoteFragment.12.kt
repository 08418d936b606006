package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.appenvironment.getAbility
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.getLoadSubNodeStartTime
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.getEditorMode
import com.next.space.cflow.editor.common.predicate.PageSamePredicate
import com.next.space.cflow.editor.ui.adapter.QuickTemplateAdapter
import com.next.space.cflow.editor.ui.common.UpDataBlockStyleConsumer1
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.table.repo.TemplateRepository
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.http.XXFHttp
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observables.ConnectableObservable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 一、NoteFragment 页面Note逻辑
 */
class NoteFragment : BasePageFragment<Unit>(),
    SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost,TableMenuListener{

    private lateinit var showColumnChanges: ConnectableObservable<Boolean>

    var iParent: IPageNavigation? = null

    private var pageSubscribe: Disposable? = null

    private var subscribe: Disposable? = null

    var hasLoadNetData = false

    override fun subscribeToLocalChange() {
        //所有页面类型监听
        BlockRepository // 订阅页面 type 的变化
            .observeChange(pageId) //这里是监听页面的变化
            .map(NoteFragmentSubscribeToLocalChangeClosure) //映射当前页面块的类型
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // Only a type other than Page is handled here: the keyboard is hidden before the
                // parent is asked to swap in the page for the new type.
                if (it != BlockType.Page) {
                    SystemUtils.hideSoftKeyBoard(activity)
                    iParent?.requestPageTypeChange(it)
                }
            }


        Observable.combineLatest(
            BlockRepository.observeNotePathChange(pageId), //监听页面的路径变化
            EditorRepository.observeDocChildChange(pageId), //监听页面子节点块的变化
            showColumnChanges.autoConnect(), //响应列显示变化
            NoteFragmentSubscribeToLocalChangeClosure3
        )
            .switchMap { (navPathList, datas) ->
                val parentBlock = datas.first // 页面块
                val observable =
                    getEditorMode(parentBlock, navPathList)
                        .map(NoteFragmentSubscribeToLocalChangeClosure4x1(datas)) //映射成 pair
                observable
            }
            .switchMap(NoteFragmentSubscribeToLocalChangeClosure5(this)) //处理数据切换的
            .map {
                // 有过滤 id 时只保留这些块
                val filterIds = filterIds
                // With filter ids set, only blocks whose uuid is in the set survive; a block with
                // a null uuid is tested as the empty string. With no filter ids the pair passes
                // through unchanged.
                if (filterIds.isNotEmpty()) {
                    val idMap = filterIds.associateBy({ it }, { it })
                    Pair(
                        it.first.filter {
                            idMap.contains(it.block.uuid ?: "")
                        },
                        it.second
                    )
                } else {
                    it
                }
            }
            .doOnNext(UpDataBlockStyleConsumer1())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                val pageList = it.first
                val currentPage = it.second

                // Index 2 of the current thread's stack trace names the calling frame, and its
                // file and method form the log tag checked by saveLogForTag.
                val trace = Thread.currentThread().stackTrace[2]
                val tag = "${trace.fileName}-${trace.methodName}"
                if (saveLogForTag(tag)) {
                    // The load start time is printed in hex only as a marker; the elapsed time is
                    // the current time minus that same start, in milliseconds.
                    val start = getLoadSubNodeStartTime(currentPage).toString(16)
                    val logs = "page block subscribe local change [$start] " +
                            "load time: ${System.currentTimeMillis()-getLoadSubNodeStartTime(currentPage)}, pageListSize=${pageList.size}"
                    enqueueLog(LogLevel.D, tag, logs)
                }

                // The loading state only switches to content once there are blocks or a network
                // load has finished, so an empty local cache does not hide the loading view before
                // network data arrives.
                if (hasLoadNetData || pageList.isNotEmpty()) {
                    binding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
                }
                val fontFormat = currentPage.data?.format?.fontFormat
                setFont(fontFormat)
                getEditorMode(currentPage)?.let {
                    updateEditorMode(it)
                }
                //提交数据给适配器
                adapter.bindData(true, pageList)

                onDataRefresh(currentPage)

                footRefPage.initMentionList()
            }


//观察当前页面数据变化
        BlockRepository.observeChange(pageId)
            .distinctUntilChanged(PageSamePredicate())//页面数据改动时才继续
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                //遇到变化时刷新头部视图
                headerView.bindData(it)
            }

        //订阅当前 页面 评论检测
        EditorRepository.observerCommentChange()
            .flatMap {
                // Each comment change starts a fresh updateComment stream, and flatMap keeps
                // earlier ones running alongside it.
                updateComment()
            }
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(NoteFragmentSubscribeToLocalChangeClosure10)

        //订阅页面块变化
        BlockRepository.observeChange(pageId)
            .distinctUntilChanged()//检测页面块是否变化
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { currentPage ->
                XXFHttp.dispose(pageSubscribe) // 如果已有订阅 pageChild 则关闭上一次订阅
                val alignment = currentPage.data?.format?.commentAlignment
                changeCommentsPosition(alignment) // 设置评论位置
//此页面对应的父页面
                pageSubscribe = BlockRepository.observeChange(currentPage.parentId ?: "")
                    .flatMap(NoteFragmentSubscribeToLocalChangeClosure11x1(this, currentPage))
                    .distinctUntilChanged(NoteFragmentSubscribeToLocalChangeClosure11x2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
                    .subscribe(NoteFragmentSubscribeToLocalChangeClosure11x3(this, currentPage))
            }
//模板库相关判断显示判断
        if (!canShowTemplate()) {
            setTemplateViews(false)
            return
        }

        BlockRepository.observeSpaceView()
            .distinctUntilChanged(NoteFragmentSubscribeToLocalChangeClosure12)//空间视图变化时才继续
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap {
                // Quick templates need both the space setting not closing them and the global
                // ability enabling them; a null setting counts as not closed.
                if (it.first.setting?.closeQuickTemplates != true && getAbility(
                        AppEnvironment
                    ).quickTemplateEnable//全局配置模板判断
                ) {
                    TemplateRepository.getPageSuggest()
                        .map(NoteFragmentSubscribeToLocalChangeClosure13x1)
                } else {
                    // With quick templates off, only the create-by-template entry is shown, and
                    // the stream emits nothing for this space view.
                    setTemplateViews(true, false)
                    Observable.empty()
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { list ->
                setTemplateViews(true, true)
                (templateBinding.templateList.adapter as? QuickTemplateAdapter)?.bindData(
                    true,
                    list
                )
            }

    }

    /**
     * The template library needs the global ability and a login user id other than the fixed id
     * below.
     */
    private fun canShowTemplate(): Boolean {
        //模板库是否开启 && 当前登录用户不是该固定 id
        return getAbility(AppEnvironment).templateLibEnable
                && UserProvider.instance.getLoginUserIdBlock() != "0ff88114-57e7-4ac6-a5af-a45c7105884d"
    }

    /**
     * canShow false hides every template view; otherwise showQuickTemplate chooses between the
     * setting and list views or the create-by-template entry alone.
     */
    private fun setTemplateViews(canShow: Boolean, showQuickTemplate: Boolean = false) {
        when {
            !canShow -> {
                templateBinding.templateSetting.makeGone()
                templateBinding.templateList.makeGone()
                templateBinding.createByTemplate.makeGone()
            }

            showQuickTemplate -> {
                templateBinding.templateSetting.makeVisible()
                templateBinding.templateList.makeVisible()
                templateBinding.createByTemplate.makeGone()
            }

            else -> {
                templateBinding.templateSetting.makeGone()
                templateBinding.templateList.makeGone()
                templateBinding.createByTemplate.makeVisible()
            }
        }
    }


}
