package com.next.space.cflow.editor.ui.fragment

import android.content.Context
import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.appenvironment.noteEditorEmptyAbility
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.ui.dialog.ImportFileFragment
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterHeaderNoteEditTemplateBinding
import com.next.space.cflow.editor.databinding.FragmentNoteBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.QuickTemplateAdapter
import com.next.space.cflow.editor.ui.widget.EditorHeaderView
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.template.ui.operation.TemplateOperation
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.UriUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

class NoteFragment : BasePageFragment<Unit>(), View.OnLayoutChangeListener,
    TableMenuListener, SpanClickListener, IPageChild, ChangeFontHost {
    private var mDragSelectTouchListener: DragSelectTouchListener? = null

    private var subscribe: Disposable? = null

    override val changeObservable: PublishSubject<FontFormat> = PublishSubject.create()

    override var currentFontFormat: FontFormat? = null

    var iParent: IPageNavigation? = null

    val pageId: String by extras

    var isEditor: Boolean by extras

    internal var editorMode: EditorMode by extras
        private set

    internal var anchorId: String? by extras

    private var isComment: Boolean? by extras

    internal var snapshotId: String? by extras
        private set

    private var filterIds: ArrayList<String>? by extras

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment implementing IPageNavigation becomes iParent. Otherwise iParent
        // stays null, and callers must handle that.
        parentFragment.let {
            if (it is IPageNavigation) {
                iParent = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the parent after detaching.
        iParent = null
    }

    override fun getEditorHeaderView(): EditorHeaderView = headerView

    override fun getContentRecycleView(): RecyclerView = binding.recyclerView

    override fun getEditBarView(): EditBar = binding.editBar

    @JvmField
    var hasLoadNetData: Boolean = false


    internal var parentType: BlockType? = null


    val binding: FragmentNoteBinding by viewBinding()

    internal val headerView by lazy {
        EditorHeaderView.create(this, pageId)
    }


    internal val adapter: BlockAdapter by lazy {
        BlockAdapter(pageId, this).apply {
            this.editorMode = this@NoteFragment.editorMode
            // The observer is registered once, when the adapter is first created.
            registerAdapterDataObserver(NoteFragmentAdapterClosure2x1x1(this@NoteFragment))
            // The position is local to this adapter. The count of adapters placed before it in the
            // RecyclerView's adapter is added to map it to the position the drag-select listener
            // sees.
            setOnItemLongClickListener { _, _, _, position, _ ->
                val i = getTopAdapterCount(
                    this,
                    binding.recyclerView.adapter
                ) + position
                // Does nothing if the drag-select listener has not been set up yet. The long click
                // is still consumed.
                mDragSelectTouchListener?.startDragSelection(i)
                true
            }
        }
    }


    /**
     * Recomputes which empty-page entry points the header shows. The visibility ints are packed
     * into one value so that a single comparison can skip redundant work.
     */
    fun updateTemplateView() {
        // 低4位为占位符容器的可见性, 右移4位后为创建页面组的可见性
        val next =
            if (adapter.isDataEmpty() &&
                parentType != null &&
                !isGlobalRead(editorMode) &&
                hasLoadNetData
            ) {
                //无数据
                if (isTable(parentType)) {
                    // 128 is 0x80. The low nibble is 0 (View.VISIBLE), so the placeholder
                    // container is shown. The high nibble is 8 (View.GONE), so the create-page
                    // group is hidden. This is the choice for table parents.
                    128
                } else {
                    // 8 is 0x08. The placeholder container gets GONE and the create-page group
                    // gets VISIBLE. This is the choice for other empty, non-read-only pages.
                    8
                }
            } else {
                // 136 is 0x88, so both nibbles are 8 and both groups are GONE. This is used
                // whenever the page has data, has no known parent type, is globally read-only, or
                // has not loaded network data yet.
                136
            }
        // The initial 0 would mean both groups VISIBLE, which none of the three values produce. So
        // the first call always applies its state.
        if (next == templateCurrentStatus) return

        templateCurrentStatus = next
        // Only the low 4 bits are kept. For 136 this gives 136 and 15 = 8, which is GONE.
        templateBinding.createBlockPlaceholderContainer.visibility =
            templateCurrentStatus and 0b00001111
        // Shifting right by 4 gives the high nibble. For 128 this gives 8, which is GONE.
        templateBinding.createPageGroup.visibility = templateCurrentStatus shr 4
        // The items are refreshed only when the visibility state actually changed.
        updateTemplateItems()
    }

    private var templateCurrentStatus: Int = 0

    /**
     * Inflated once, lazily. Click handlers are attached only if the editor mode is editable at
     * the moment of first access.
     */
    private val templateBinding by lazy {
        AdapterHeaderNoteEditTemplateBinding.inflate(
            binding.recyclerView.layoutInflater,
            binding.recyclerView,
            false
        ).apply {
            if (editorMode.isEditable()) {
                //页面
                createPageBtn.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x1(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x2(this@NoteFragment))
                //表格
                createTableBtn.isVisible =
                    AppEnvironment.ability.collectionEnable
                createTableBtn.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x3(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x4(this@NoteFragment))
                //导入文件
                importFileBtn.isVisible =
                    AppEnvironment.noteEditorEmptyAbility.importFileEnable
                importFileBtn.clicksThrottle()
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x5(this@NoteFragment))
                createByTemplate.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x6(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x7(this@NoteFragment))
                createFolder.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x8(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x9(this@NoteFragment))
                createMindMap.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x10(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x11(this@NoteFragment))
                //AI写作
                aiCreateEdit.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x12(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x13(this@NoteFragment))
                //新建
                createBlockPlaceholder.clicksThrottle()
                    .filter(NoteFragmentTemplateBindingClosure2x1x14(this@NoteFragment))
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x15(this@NoteFragment))
                //模板设置
                templateSetting.clicksThrottle()
                    .subscribe(NoteFragmentTemplateBindingClosure2x1x16(this@NoteFragment))

                //开始填充模版设置
                templateList.apply {
                    // A null item stands for the template-settings entry, not a real template.
                    adapter = QuickTemplateAdapter().apply {
                        setOnItemClickListener { _, _, _, _, item ->
                            if (item == null) {
                                //模板设置日志
                                Observable.fromCallable(
                                    NoteFragmentTemplateBindingDelegateLambdaInlinedSendAppLogClosure0x0x0x0x1()
                                )
                                    .subscribeOn(Schedulers.io())
                                    .onErrorComplete()
                                    .subscribe()


                                // The log send above runs on io with errors dropped. Launching the
                                // settings page therefore never waits on it or fails because of
                                // it.
                                TemplateActivity.launch(
                                    requireActivity(),
                                    pageId,
                                    "new_page"
                                )
                            } else {
                                //模板设置日志
                                Observable.fromCallable(
                                    NoteFragmentTemplateBindingDelegateLambdaInlinedSendAppLogClosure0x0x0x0x2(item)
                                )
                                    .subscribeOn(Schedulers.io())
                                    .onErrorComplete()
                                    .subscribe()


                                // Copies the chosen template into this page. Each following
                                // flatMap runs only after the previous step emits.
                                TemplateOperation
                                    .startSyncAndCopyTemplate(
                                        pageId,
                                        item.linkId ?: "",
                                        pageId,
                                        item.fromTitle
                                    )
                                    .flatMap(NoteFragmentTemplateBindingClosure2x1x17x1x3(this@NoteFragment))
                                    .flatMap(NoteFragmentTemplateBindingClosure2x1x17x1x4(item))
                                    .subscribe()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a file, resolves its path on io, imports it into this page's note, and then reloads
     * data on the main thread.
     */
    internal fun importFile() {
        SystemUtils
            .selectFileUri(requireActivity(), ImportFileFragment.supportedImportContentTypes)
            .observeOn(Schedulers.io())
            .mapOptionalX {
                // The path is resolved off the main thread because observeOn(io) comes before this
                // step.
                OptionalX.of(UriUtils.getPath(applicationContext, it))
            }
            .flatMap { filePath ->
                BlockRepository.getNoteInDb(pageId)
                    .flatMap(NoteFragmentImportFileClosure2x1(filePath))
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { loadData() }
    }

}
