package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBindingFragmentWithCallbacks
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener
import com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.getPadCriticalWidth
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.databinding.AdapterHeaderNoteEditTemplateBinding
import com.next.space.cflow.editor.databinding.AdapterHeaderNoteEditTemplateCenterBinding
import com.next.space.cflow.editor.databinding.AdapterPropertyFooterBinding
import com.next.space.cflow.editor.databinding.FragmentNoteBinding
import com.next.space.cflow.editor.ui.adapter.TopicAdapter
import com.next.space.cflow.editor.ui.dialog.BlockConversionFragment
import com.next.space.cflow.editor.ui.widget.HighlightDecoration
import com.next.space.cflow.editor.ui.widget.MultiSelectDecoration
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.speed.collections.arrayListOfExpectedSize
import com.zenrorel.utils.FragmentUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

class NoteFragment : BasePageFragment<Unit>(R.layout.fragment_note), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    companion object {
        const val KEY_page_id = "page_id"
        const val KEY_is_editor = "is_editor"
        private const val KEY_editor_mode = "editor_mode"
        private const val KEY_ANCHOR_ID = "anchor_id"
        private const val KEY_IS_COMMENT = "isComment"
        const val KEY_snapshotId = "snapshotId"
        private const val KEY_FILTER_IDS = "filter_ids"
    }

    private var currentFontFormat: FontFormat? = null
    internal var hasLoadNetData = false
    private var toTarget = 0
    internal var showColumn: Boolean? = null
    internal var isShowBreathing = false
    private var highlightDecoration: HighlightDecoration? = null
    private var multiSelectDecoration: MultiSelectDecoration? = null
    private var mDragSelectTouchListener: DragSelectTouchListener? = null
    private var mDragSelectionProcessor: DragSelectionProcessor? = null
    private var mHelper: PanelSwitchHelper? = null
    private var pageSubscribe: Disposable? = null
    private var subscribe: Disposable? = null
    private var propertyList: List<TableProperty>? = null
    private var scrollToUuid: String? = null
    private var showDirectoryMenu = false
    private var templatePages: List<BlockDTO>? = null
    private val changeObservable: PublishSubject<FontFormat> =
        PublishSubject.create<FontFormat>()
    var iParent: IPageNavigation? = null
    private var isKeyboardShow = false
    /**
     * Keeps the trailing semicolon of the original line.
     */
    private var fixPageWidth = false;
    internal var parentType: BlockType? = null
    /**
     * Empty string when the argument is absent.
     */
    val pageId by bindExtra(KEY_page_id, "")
    var isEditor by bindExtra(KEY_is_editor, false)
    var editorMode by bindExtra<EditorMode>(KEY_editor_mode)

    //对齐Id
    private var anchorId by bindExtra<String>(KEY_ANCHOR_ID)
    private var isComment by bindExtra<Boolean>(KEY_IS_COMMENT)
    private var snapshotId by bindExtra<String>(KEY_snapshotId, "")//用于查找历史版本的信息
    /**
     * An empty list by default, so filterIds is never null.
     */
    private var filterIds by bindExtra<ArrayList<String>>(
        KEY_FILTER_IDS,
        arrayListOfExpectedSize(0)
    )
    val binding: FragmentNoteBinding by viewBindingFragmentWithCallbacks(
        NoteFragmentSpecialInlinedViewBindingFragmentDefaultClosure(),
        emptyVbCallback()
    )
    /**
     * Needs a context, so it must not be touched before the fragment is attached.
     */
    private val headerView by lazy {
        EditorHeaderView(requireContext())
    }
    internal var mPageSpaceId: String = ""
    private var showHideProperty = false

    internal var isHeaderInitScroll = false

    /**
     * Lazy, so iParent, isEditor and snapshotId are read on first use; any iParent assigned after
     * that does not reach the adapter.
     */
    private val adapter by lazy {
        BlockAdapter(
            iParent = iParent,
            isEditor = isEditor,
            snapshotId = snapshotId
        ).also {
            // The header view is the adapter's first header; it is added once, when the adapter is
            // created.
            it.addHeaderView(headerView)
        }
    }

    private val widthChanges: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Emits only when the column decision flips, and replay(1) keeps the latest value for late
     * subscribers; it needs a connect before anything flows. Example: on a pad, a width at or
     * above getPadCriticalWidth() gives true, and a later, narrower width gives false.
     */
    private val showColumnChanges = widthChanges.map {
        isPad() && binding.stateLayout.width >= getPadCriticalWidth()
    }.distinctUntilChanged().doOnNext { showColumn = it }.replay(1)

    private var templateCurrentStatus = -1
    private val templateBinding by lazy {
        AdapterHeaderNoteEditTemplateBinding.inflate(layoutInflater).apply {
            include.root.background =
                DrawableUtils.rectangleDrawable(getColor(R.color.select_item_bg_color), 6)
        }
    }
    private val templateCenterBinding by lazy {
        AdapterHeaderNoteEditTemplateCenterBinding.inflate(layoutInflater).apply {
            editTextView.setOnClickListener { }
        }
    }

    private val tableRowTemplateAdapter by lazy {
        TableRowTemplateAdapter(
            iParent = iParent,
            isEditor = isEditor,
        ).apply {
            setOnItemClickListener { adapter, id, position ->
                templatePages?.let { templateList ->
                    templateList[position].let { item ->
                        when (templateCurrentStatus) {
                            EditorTemplateStatusView.TYPE_REGROUP -> {
                                showToast(R.string.str_rearrange_successfully)
                            }

                            else -> {
                                insertBlockByTemplate(item)
                            }
                        }
                        // After a template is applied or regrouped, the template list and the
                        // editor block logic are cleared together so the two do not disagree.
                        this@NoteFragment.adapter.removeAllChildren()
                        getEditorBlockLogic().clear()
                    }
                }
            }
        }
    }
    private val propertyAdapter by lazy { PropertyAdapter() }
    private val propertyFooter by lazy {
        AdapterPropertyFooterBinding.inflate(layoutInflater).apply {
            isHasRxClick(false)
            imageView.setOnClickListener {

                // showHideProperty records whether hidden properties are shown; the arrow rotates
                // 90 degrees when they are shown and back to 0 when they are hidden, and
                // setHideProperty receives the opposite flag.
                if (showHideProperty) {
                    imageView.rotation = 0f
                    showHideProperty = false
                    setHideProperty(true).run()
                } else {
                    imageView.rotation = 90f
                    showHideProperty = true
                    setHideProperty(false).run()
                }
            }

        }
    }
    private val footRefPage by lazy { PageRefFootView(requireContext()) }


    private val footerTouchListener by lazy {
        FooterTouchListener(object : FooterTouchListener.OnItemClick {
            override fun onClick(view: View, event: MotionEvent): Boolean {
                // A tap on the page-reference footer drops focus and status instead of moving the
                // cursor into the last block.
                if (view == footRefPage) {
                    getEditorMentorContext()?.run {
                        clearFocus()
                        handleBlock(EditorBlockViewModel.UpdateFocus(null))
                        handleBlock(EditorBlockViewModel.UpdateStatus(null))
                    }
                } else if (view != propertyFooter.root) {
                    // Returns true only when the last block's editor was found and focused; taps
                    // on the property footer, or on an empty list, fall through to false.
                    adapter.data.lastOrNull()?.let { lastItem ->
                        val mEdittext = adapter.getViewByPosition(
                            adapter.indexOf(lastItem),
                            R.id.mEdittext
                        ) as? XEditText
                        // Puts the cursor at the end of the last block's text before it takes
                        // focus.
                        mEdittext?.setSelection(mEdittext.length())

                        mEdittext?.let {
                            getEditorMentorContext()?.run {
                                setFocus(lastItem.block.uuid)
                                handleBlock(EditorBlockViewModel.UpdateFocus(it))
                            }
                        }
                        return true
                    }
                }
                return false
            }

        }, binding.rvList)
    }

    private val topDialog by lazy {
        TopicDialog()
    }

    private val commentsAdapter by lazy {
        CommentsAdapter(this, pageId)
    }


    private var isFirst = true

    /**
     * A floor for the directory menu list's top margin.
     */
    private val minDirMenuListTopMargin = 50.dp

    private val dirMenuListAdapter by lazy {
        TopicAdapter()
    }

    private val topicDecoration by lazy {
        TopicDecoration()
    }

    private val dp24 by lazy {
        24.dp.toInt()
    }
    private val dp68 by lazy {
        68.dp.toInt()
    }
    private val dp74 by lazy { 74.dp.toInt() }

    //将接口 转化成 rx链！
    private val topicUpdateSub = PublishSubject.create<List<BlockResponse>>().apply {
        // Repeated identical block lists are dropped before they are mapped, so the directory menu
        // only rebinds when the topic list changes.
        val observable2 = distinctUntilChanged(NoteFragmentTopicUpdateSubClosure1x1)
            .flatMap(NoteFragmentTopicUpdateSubClosure1x2)
        // Binding to the adapter has to happen on the main thread, whatever thread posted the
        // list.
        val observable3 = observable2.observeOn(AndroidSchedulers.mainThread(), false)
        observable3.subscribe { list: List<TopicAdapter.Item> ->
            dirMenuListAdapter.bindData(true, list)
            updateDirMenuListSelected()
        }
    }

    private var onPanelChangeListener: OnPanelChangeListener = object : OnPanelChangeListener {
        override fun onKeyboard() {
            // Panel callbacks can arrive while the fragment is paused or being torn down; touching
            // views or childFragmentManager then would act on a page the user cannot see, so each
            // callback bails out below RESUMED.
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return
            // With a hardware keyboard attached the soft keyboard event does not mean a panel
            // should stay open, so the helper state is reset.
            if (resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
                mHelper?.resetState()
            }

            iParent?.apply {
                if (isEditMode) {
                    this@NoteFragment.adapter.locationIndex()
                }
            }
        }

        override fun onNone() {
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return
            binding.editBar.hideWordBar()
        }

        override fun onPanel(panel: IPanelView?) {
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return
            if (panel is View) {
                when (panel.id) {
                    R.id.panel_color -> {
                        FragmentUtils.replaceFragment(
                            childFragmentManager,
                            panel.id,
                            BlockColorSelectFragment.newInstance(type = 1).apply {
                                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                                    .subscribe(
                                        NoteFragmentOnPanelChangeListenerOnPanelClosure1x1x1(this@NoteFragment)
                                    )
                            }, "BlockColorSelectFragment"
                        )
                    }

                    R.id.panel_conversion -> {
                        // 获取当前焦点编辑的id
                        val mItem = BlockFocusUtils.getFocus();
                        FragmentUtils.replaceFragment(
                            childFragmentManager,
                            panel.id,
                            BlockConversionFragment().apply {
                                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                                    .subscribe(
                                        NoteFragmentOnPanelChangeListenerOnPanelClosure1x2x1(this@apply, this@NoteFragment, mItem)
                                    )
                            }, "BlockConversionFragment"
                        )
                    }

                    R.id.panelAdd -> {

                        // 获取当前焦点编辑的id，没有焦点时取最后一个块
                        val itemId =
                            BlockFocusUtils.getFocus() ?: adapter.data.last().block.uuid
                        // The focused id can be an empty string, and so can a last block's uuid,
                        // so a toast is shown instead of opening the add panel.
                        if (itemId.isNullOrEmpty()) {
                            ToastUtils.showToast(
                                applicationContext.getString(
                                    com.next.space.cflow.resources.R.string
                                        .notefragment_kt_str_1
                                )
                            )
                            return
                        }

                        // 获取当前光标位置
                        var currentSelectIndex = Int.MAX_VALUE
                        val currentFocusView = activity?.currentFocus
                        if (currentFocusView is EditText) {
                            currentSelectIndex = currentFocusView.selectionStart
                        }

                        val block =
                            getAddBlockFragment(
                                itemId,
                                currentSelectIndex, currentFocusView
                            ) {
                                // Gives the add fragment a live check of the keyboard state rather
                                // than a snapshot.
                                mHelper?.isKeyboardState()
                            }
                        FragmentUtils.replaceFragment(
                            childFragmentManager,
                            panel.id, block,
                            block::class.qualifiedName
                        )
                    }
                }
            }

            // The edit bar's conversion state mirrors the conversion panel after every panel
            // switch.
            binding.editBar.isConversionSelect = binding.panelConversion.isShowing

            // Any panel other than conversion clears the dialog shadow posted for it.
            if (!binding.panelConversion.isShowing) {
                RxBus.postEvent(
                    DialogShadowEvent(
                        false
                    )
                )
            }
        }

        override fun onPanelSizeChange(
            panel: IPanelView?,
            portrait: Boolean,
            oldWidth: Int,
            oldHeight: Int,
            width: Int,
            height: Int
        ) {
        }
    }

    private var onKeyboardStateListener: OnKeyboardStateListener = object : OnKeyboardStateListener {
        override fun onKeyboardChange(isKeyboardShowing: Boolean, keyboardHeight: Int) {
            isKeyboardShow = isKeyboardShowing

            // isKeyboardShow is recorded before the lifecycle check so the flag stays current even
            // when the UI reaction is skipped.
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return

            keyboardChange(isKeyboardShowing)
        }
    }

}
