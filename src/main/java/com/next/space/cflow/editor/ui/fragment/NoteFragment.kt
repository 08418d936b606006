package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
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
import android.content.Context
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.appenvironment.noteEditorEmptyAbility
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.ui.dialog.ImportFileFragment
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.QuickTemplateAdapter
import com.next.space.cflow.editor.ui.widget.EditorHeaderView
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.template.ui.operation.TemplateOperation
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.UriUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import androidx.core.view.children
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.databinding.FragmentNoteFooterBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.ui.adapter.TableRowTemplateAdapter
import com.next.space.cflow.editor.ui.widget.PageRefFootView
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.dialog.ChooseSelectDialog
import com.next.space.cflow.table.ui.dialog.FileManagerDialogFragment
import com.next.space.cflow.table.ui.holder.DatePropertyViewHolder
import com.next.space.cflow.table.ui.holder.FilePropertyViewHolder
import com.next.space.cflow.table.ui.holder.MultipleViewHolder
import com.next.space.cflow.table.ui.holder.SingleViewHolder
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.utils.ResourcesUtil
import android.project.com.editor_provider.model.isEmptyBlock
import androidx.recyclerview.widget.ConcatAdapter
import com.next.space.block.model.Alignment
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.comment.CommentMenuDialog
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.editor.ui.dialog.TopicDialog
import android.annotation.SuppressLint
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.recycleview.draghelper.ConcatDragCallback
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.gesture.BlockItemContainerDragListener
import com.next.space.cflow.editor.ui.gesture.BlockItemTouchCallback
import com.next.space.cflow.editor.ui.gesture.FormItemDragCallback
import com.next.space.cflow.editor.ui.gesture.FormOptionDragCallback
import com.next.space.cflow.editor.ui.gesture.PropertyItemDragCallback
import com.next.space.cflow.editor.ui.keymap.BlockEditKeymap
import com.next.space.cflow.editor.ui.keymap.BlockSelectedKeymap
import com.next.space.cflow.editor.ui.keymap.CollectionKeymap
import com.next.space.cflow.editor.ui.keymap.CommonEditKeymap
import com.next.space.cflow.editor.ui.keymap.PageKeymap
import com.next.space.cflow.editor.ui.keymap.SimpleTableKeymap
import com.next.space.cflow.editor.ui.keymap.TextSelectedKeymap
import com.next.space.cflow.editor.ui.keymap.TransitionKeymap
import com.next.space.cflow.editor.ui.widget.BlockAdapterToggleInfo
import com.next.space.cflow.editor.ui.widget.EditorLayoutManager
import com.next.space.cflow.editor.ui.widget.SyncBlockDecoration
import com.next.space.cflow.editor.ui.widget.ToggleDecoration
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.getDp
import android.os.Build
import android.view.DragAndDropPermissions
import android.view.DragEvent
import com.next.space.cflow.editor.ui.gesture.isSpecialDrag
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.UsersPresenceDecoration
import android.text.TextUtils
import androidx.core.view.OneShotPreDrawListener
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import com.next.space.cflow.arch.utils.loadSubNodeStartTime
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.editor.bean.event.CloseOptionEvent
import com.next.space.cflow.editor.ui.common.EditorAnimationConfig
import com.next.space.cflow.editor.ui.common.UpDataBlockStyleConsumer
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.view.loading.ViewState
import java.util.concurrent.TimeUnit
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.utils.pageContainAiContent
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.zenrorel.application.getApplicationContext
import kotlin.collections.getOrNull
import com.next.space.cflow.arch.recycleview.rootOnItemTouchListener
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.arch.widget.isDescendantOf
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockGravity
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.dialog.InlineEmojiDialog
import com.next.space.cflow.editor.ui.operation.IndentOperation
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.model.EditEvent
import android.project.com.editor_provider.model.AnchorEvent
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.PageForceRefreshEvent
import android.project.com.editor_provider.model.ScrollRVEvent
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationNoKeyBoardDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.font.entity.FontDownloadComplete
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.event.TempFocusEvent
import com.next.space.cflow.editor.permission.PermissionSetListener
import com.next.space.cflow.editor.ui.dialog.BlockInsertFragment
import com.next.space.cflow.editor.utils.clearAllFocus
import com.next.space.cflow.editor.utils.ScrollByView
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Pair
import com.next.space.cflow.editor.bean.editorMode
import com.next.space.cflow.editor.common.predicate.PageSamePredicate
import com.next.space.cflow.editor.ui.common.UpDataBlockStyleResponsesPageConsumer
import com.next.space.cflow.table.repo.TemplateRepository
import com.zenrorel.arch.http.XXFHttp
import io.reactivex.rxjava3.observables.ConnectableObservable
import android.text.style.CharacterStyle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.SmoothLinearLayoutManager
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.TopicDecoration
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.utils.RAUtils
import android.project.com.editor_provider.model.displayStatue
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.utils.KeyboardUtils
import com.next.space.cflow.editor.bean.isDisable
import com.next.space.cflow.editor.block.getNestedItems
import com.next.space.cflow.table.ui.view.TableColumnMenuView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenrorel.arch.activity.XXFActivity
import com.zenrorel.utils.ScreenUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.project.com.editor_provider.viewHolder.getLineHeight
import android.view.Gravity
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import java.io.File
import kotlin.math.min
import skin.support.content.res.SkinCompatResources

/**
 * Acts as the page body for a parent IPageNavigation, as its font host and as the host of the
 * table column menu. Most of its state is shared by the load paths, the edit-bar handlers and the
 * scroll logic.
 */
class NoteFragment : BasePageFragment<Unit>(R.layout.fragment_note), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    /**
     * The argument keys below are read back through bindExtra on the properties of the same names,
     * so each key written by newInstance must stay equal to the key its property reads.
     */
    companion object {
        const val KEY_page_id = "page_id"
        const val KEY_is_editor = "is_editor"
        private const val KEY_editor_mode = "editor_mode"
        private const val KEY_ANCHOR_ID = "anchor_id"
        private const val KEY_IS_COMMENT = "isComment"
        const val KEY_snapshotId = "snapshotId"
        private const val KEY_FILTER_IDS = "filter_ids"
        private const val TAG = "NoteFragment"

        /**
         * 构建参数
         */
        fun createBundle(
            navId: String,
            closeButton: Boolean = false,
            sources: String? = null,
            isKeepInCache: Boolean = false,
        ): Bundle {
            return Bundle().apply {
                putString(INTENT_STRING_NAV_ID, navId)
                putBoolean(INTENT_BOOLEAN_CLOSE_BUTTON, closeButton)
                putBoolean(KEY_IS_KEEP_IN_CACHE, isKeepInCache)
                putString(INTENT_STRING_SOURCES, sources)
            }
        }

        const val INTENT_STRING_SOURCES = "intent_string_sources"
        const val FRAGMENT_TAG= "BasePageFragment"

        /**
         * 创建子页面数据的key
         */
        const val SUBPAGE_DATA = "subpage_data"

        /**
         * 是否关闭左上角Close按钮
         */
        const val INTENT_BOOLEAN_CLOSE_BUTTON: String = "INTENT_BOOLEAN_CLOSE_BUTTON"

        /**
         * 是否保存在缓存中:例如在页面选择里面的实例需要保存起来
         */
        const val KEY_IS_KEEP_IN_CACHE: String = "key_is_keep_in_cache"

        /**
         * 导航ID,之前是pageId
         */
        const val INTENT_STRING_NAV_ID: String = "intent_string_nav_id"

        /**
         * 是否显示表格的行是否需要模板
         */
        const val INTENT_IS_TABLE_ROW_NEED_TEMPLATE: String = "INTENT_IS_TABLE_ROW_NEED_TEMPLATE"

        /**
         * 监听编辑器关闭按钮
         */
        const val INTENT_CLOSE: String = "need_close"
        fun newInstance(
            uuid: String,
            isEditor: Boolean = false,
            editorMode: EditorMode,
            snapshotId: String = "",
            anchorId: String? = null,
            filterIds: ArrayList<String>? = null,
            isComment: Boolean? = null
        ): NoteFragment {
            return NoteFragment().apply {
                arguments = Bundle().apply {
                    // These literal keys match the companion constants (for example "page_id" is
                    // KEY_page_id), so renaming a constant also means changing the matching string
                    // here.
                    putString("page_id", uuid)
                    putBoolean("is_editor", isEditor)
                    putParcelable("editor_mode", editorMode)
                    putString("snapshotId", snapshotId)
                    putString("anchor_id", anchorId)
                    // A null isComment leaves the key out entirely. Readers therefore compare the
                    // value with true instead of relying on false.
                    isComment?.let {
                        putBoolean("isComment", it)
                    }
                    putSerializable("filter_ids", filterIds)
                }
            }
        }
    }
    override var currentFontFormat: FontFormat? = null

    /**
     * Set by the remote-load handlers. Until it is true, updateTemplateView keeps the empty-page
     * placeholders hidden, and the content state is shown only when the loaded list is non-empty.
     */
    var hasLoadNetData = false
    /**
     * Adapter position of the last scrollToPosition target. notifyBreathing receives it once
     * scrolling goes idle.
     */
    private var toTarget = 0
    /**
     * Last value emitted by showColumnChanges. It stays null until the first width change has
     * passed through that chain.
     */
    internal var showColumn: Boolean? = null
    /**
     * True from scrollToPosition until the scroll next goes idle. While it is set, the scroll
     * listener forwards nothing to the parent, and the idle callback clears it and calls
     * notifyBreathing once.
     */
    var isShowBreathing = false
    private var highlightDecoration: HighlightDecoration? = null
    private var multiSelectDecoration: MultiSelectDecoration? = null
    private var mDragSelectTouchListener: DragSelectTouchListener? = null
    private var mDragSelectionProcessor: DragSelectionProcessor? = null
    private var mHelper: PanelSwitchHelper? = null
    /**
     * Subscription to the parent block of the current page. It is disposed and replaced each time
     * the page block itself changes.
     */
    private var pageSubscribe: Disposable? = null
    /**
     * The delayed hide started by pageComplete. onFocusChange disposes it when focus comes back
     * quickly, so the edit bar is not hidden after editing has resumed.
     */
    var subscribe: Disposable? = null
    /**
     * The full property list, hidden ones included, from the last renderProperties call.
     * onPropertyDropSort maps adapter positions back into this order.
     */
    private var propertyList: List<TableProperty>? = null
    private var scrollToUuid: String? = null
    private var showDirectoryMenu = false
    /**
     * Templates of the parent table, with the extra entries added by onDataRefresh. It is only
     * filled for table rows, and updateTemplateItems decides from it which placeholder to show.
     */
    private var templatePages: List<BlockDTO>? = null
    override val changeObservable: PublishSubject<FontFormat> = PublishSubject.create()

    var iParent: IPageNavigation? = null
    private var isKeyboardShow = false
    /**
     * Mirrors the page's pageFixedWidth flag. It affects padding only on a pad (see
     * updatePageWidth).
     */
    private var fixPageWidth = false;
    var parentType: BlockType? = null
    /**
     * The page shown here. It defaults to an empty string when the argument is absent.
     */
    val pageId by bindExtra(KEY_page_id, "")
    var isEditor by bindExtra(KEY_is_editor, false)
    /**
     * Current permission and lock flags. updateEditorMode is the one place that changes them after
     * creation, and it pushes the new value to every adapter and view that holds a copy.
     */
    var editorMode by bindExtra<EditorMode>(KEY_editor_mode)

    //对齐Id
    internal var anchorId by bindExtra<String>(KEY_ANCHOR_ID)
    /**
     * When true, an anchor request scrolls to the comments section instead of a block, and
     * comments are loaded with this flag.
     */
    private var isComment by bindExtra<Boolean>(KEY_IS_COMMENT)
    /**
     * A non-blank snapshot id makes getDocInfo load that version, and linkToSocket skips live
     * updates.
     */
    internal var snapshotId by bindExtra<String>(KEY_snapshotId, "")//用于查找历史版本的信息
    /**
     * When non-empty, both load paths keep only blocks whose uuid is in this list, and screenshots
     * get an 8dp margin.
     */
    private var filterIds by bindExtra<ArrayList<String>>(
        KEY_FILTER_IDS,
        arrayListOfExpectedSize(0)
    )
    val binding: FragmentNoteBinding by viewBinding(
        NoteFragmentViewBinder(),
        emptyVbCallback()
    )
    val headerView by lazy {
        EditorHeaderView.create(this, pageId)
    }
    var mPageSpaceId: String = ""
    private var showHideProperty = false

    internal var isHeaderInitScroll = false

    /**
     * Created on first use, registered with an observer for UI updates, and carrying the editor
     * mode at creation time. Later mode changes reach it through updateEditorMode.
     */
    internal val adapter: BlockAdapter by lazy {
        BlockAdapter(pageId, this).apply {
            this.editorMode = this@NoteFragment.editorMode
            registerAdapterDataObserver(NoteFragmentAdapterUIObserver(this@NoteFragment))
        }
    }

    /**
     * Emits once per updatePageWidth call and drives showColumnChanges.
     */
    private val widthChanges: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Maps each width event to whether the page is on a pad at least the critical width, emitting
     * only on change. replay(1) with autoConnect in subscribeToLocalChange connects once on the
     * first subscription and hands the last value to every later combineLatest. Width events
     * before that connection are not recorded, so combineLatest waits for the next one.
     */
    private val showColumnChanges = widthChanges.map {
        isPad() && binding.stateLayout.width >= getPadCriticalWidth()
    }.distinctUntilChanged().doOnNext { showColumn = it }.replay(1)

    /**
     * Packed visibility of the two placeholder areas. -1 matches no real state, so the first
     * updateTemplateView always applies.
     */
    private var templateCurrentStatus = -1
    /**
     * Inflated once. Its click handlers are attached only if the page is editable at that moment,
     * so a page that later becomes editable keeps the buttons without handlers.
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
                    .filter(NoteFragmentCreatePageUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentCreatePageClick(this@NoteFragment))
                //表格
                createTableBtn.isVisible =
                    AppEnvironment.ability.collectionEnable
                createTableBtn.clicksThrottle()
                    .filter(NoteFragmentCreateTableUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentCreateTableClick(this@NoteFragment))
                //导入文件
                importFileBtn.isVisible =
                    AppEnvironment.noteEditorEmptyAbility.importFileEnable
                importFileBtn.clicksThrottle()
                    .subscribe(NoteFragmentImportFileClick(this@NoteFragment))
                createByTemplate.clicksThrottle()
                    .filter(NoteFragmentCreateByTemplateUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentCreateByTemplateClick(this@NoteFragment))
                createFolder.clicksThrottle()
                    .filter(NoteFragmentCreateFolderUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentCreateFolderClick(this@NoteFragment))
                createMindMap.clicksThrottle()
                    .filter(NoteFragmentCreateMindMapUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentCreateMindMapClick(this@NoteFragment))
                //AI写作
                aiCreateEdit.clicksThrottle()
                    .filter(NoteFragmentAIWritingUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentAIWritingClick(this@NoteFragment))
                //新建
                createBlockPlaceholder.clicksThrottle()
                    .filter(NoteFragmentNewBlockUnlockedFilter(this@NoteFragment))
                    .subscribe(NoteFragmentNewBlockClick(this@NoteFragment))
                //模板设置
                templateSetting.clicksThrottle()
                    .subscribe(NoteFragmentTemplateSettingClick(this@NoteFragment))

                //开始填充模版设置
                templateList.apply {
                    // A null item is the settings entry and opens the template screen. Any other
                    // item is copied into this page, the copied document is loaded, and the
                    // template's title is then applied. The log sends for both cases run on io and
                    // drop their errors.
                    adapter = QuickTemplateAdapter().apply {
                        setOnItemClickListener { _, _, _, _, item ->
                            if (item == null) {
                                //模板设置日志
                                Observable.fromCallable(
                                    NoteFragmentTemplateSettingLogSender()
                                )
                                    .subscribeOn(Schedulers.io())
                                    .onErrorComplete()
                                    .subscribe()

                                TemplateActivity.launch(
                                    requireActivity(),
                                    pageId,
                                    "new_page"
                                )
                            } else {
                                //模板设置日志
                                Observable.fromCallable(
                                    NoteFragmentQuickTemplateClickLogSender(item)
                                )
                                    .subscribeOn(Schedulers.io())
                                    .onErrorComplete()
                                    .subscribe()

                                // A missing linkId is passed as an empty string. Errors in this
                                // chain have no handler here.
                                TemplateOperation
                                    .startSyncAndCopyTemplate(
                                        pageId,
                                        item.linkId ?: "",
                                        pageId,
                                        item.fromTitle
                                    )
                                    .flatMap(NoteFragmentCopiedTemplateDocLoader(this@NoteFragment))
                                    .flatMap(NoteFragmentTemplateTitleSetter(item))
                                    .subscribe()
                            }
                        }
                    }
                }
            }
        }
    }

    private val templateCenterBinding: AdapterHeaderNoteEditTemplateCenterBinding by lazy {
        AdapterHeaderNoteEditTemplateCenterBinding.inflate(
            binding.recyclerView.layoutInflater,
            binding.recyclerView,
            false
        )
    }
    private val tableRowTemplateAdapter by lazy {
        // The adapter handles its rows' clicks itself (create a template row / apply a template).
        TableRowTemplateAdapter(this@NoteFragment)
    }
    //region表头属性
    private val propertyAdapter: PropertyAdapter by lazy {
        // The page block is assigned later, in renderProperties. Until then any handler reading
        // block does nothing.
        PropertyAdapter(pageId, this, editorMode, this).apply {
            setOnItemClickListener { _, _, _, _, tableProperty ->
                //如果不可编辑，则不响应
                if (tableProperty.type == CollectionSchemaType.FORMULA && isTableSchemaEditable()) {
                    BlockRepository.getNoteInDb(tableProperty.parentId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NoteFragmentFormulaDialogOpener(tableProperty, this@apply, this@NoteFragment))
                }
            }
            setOnItemChildClickListener { _, holder, view, _, tableProperty ->
                //如果不可编辑，则不响应
                if (this@NoteFragment.editorMode.isEditable() || holder is FilePropertyViewHolder) {
                    if (tableProperty.type === CollectionSchemaType.RELATION) {
                        // block is the page bound in renderProperties. While it is null, relation
                        // picking does nothing.
                        block?.run {
                            CollectionViewHelper.pickRelation(
                                this@NoteFragment, this,
                                tableProperty.key, tableProperty.schema, tableProperty.value
                            )
                        }
                    } else if (holder is DatePropertyViewHolder) {
                        CollectionViewHelper.pickNewDate(
                            this@NoteFragment, pageId, tableProperty.key, tableProperty.value
                        )
                    } else if (holder is FilePropertyViewHolder) {
                        val fragment = FileManagerDialogFragment()
                        val bundle = Bundle()
                        bundle.putString("block_id", pageId)
                        bundle.putString("table_property_key", tableProperty.key)
                        bundle.putBoolean("file_manage_enable", editorMode.isEditable())
                        fragment.setArguments(bundle)
                        fragment.show(childFragmentManager, "FileManagerDialogFragment")
                    } else if (holder is MultipleViewHolder || holder is SingleViewHolder) {
                        // Only taps on the option chips area open the picker; other child views of
                        // these holders are ignored.
                        if (view.getId() == com.next.space.cflow.editor.R.id.flexboxLayout) {
                            // The Gson round trip hands the dialog a fresh TableProperty built
                            // from JSON, so edits in the dialog do not change the object held by
                            // the adapter.
                            val gson = GsonFactory.createGson(false, false)
                            val chooseSelectDialog = ChooseSelectDialog(
                                pageId,
                                gson.fromJson(gson.toJson(tableProperty), TableProperty::class.java),
                                isTableSchemaEditable()
                            )
                            chooseSelectDialog.show(childFragmentManager, "ChooseSelectDialog")
                        }
                    }
                }
            }
            onFocusChange = NoteFragmentPropertyFocusChange(this@NoteFragment)
        }
    }
    private val propertyFooter by lazy {
        // Its buttons are bound in renderProperties.
        AdapterPropertyFooterBinding.inflate(layoutInflater)
    }
    /**
     * 引用标题的底部View
     */
    private val footRefPage: PageRefFootView by lazy {
        PageRefFootView.create(this, pageId).apply {
            binding.blackView.clicksThrottle(500L)
                .subscribe(NoteFragmentRefFooterClick(this@NoteFragment))
            binding.blackView.clicksThrottle(500L)
                .subscribe(NoteFragmentRefFooterSecondClick(this@NoteFragment))
        }
    }

    private val footerTouchListener by lazy {
        NoteFragmentFooterTapListener(this)
    }

    /**
     * Each component picked in the topic dialog is mapped to a block, and the page scrolls to it.
     */
    private val topDialog by lazy {
        TopicDialog().apply {
            componentObservable
                .map(NoteFragmentTopDialogBlockMapper)
                .subscribe(NoteFragmentTopDialogBlockScroller(this@NoteFragment))
        }
    }

    private val commentsAdapter by lazy {

        CommentsAdapter().apply {
            editorMode = this@NoteFragment.editorMode
            setOnItemChildClickListener { _, _, view, _, vo ->
                if (view.id == R.id.btnMore) {
                    // Only the more button of a comment opens its menu. vo is required to be
                    // non-null here.
                    CommentMenuDialog.showDialog(pageId, vo!!)
                }
            }

            setOnItemClickListener { _, _, _, _, vo ->
                if (vo.type == CommentType.COMMENT_TOGGLE) {
                    // The toggle row reads the page, flips its comment open state, submits that as
                    // one transaction in the current space, and then reloads the comments. The
                    // chain is cancelled at ON_PAUSE.
                    BlockRepository.run {
                        getNoteInDb(pageId)
                            .flatMap(NoteFragmentCommentOpenToggler)
                            .run {
                                submitAsCurrentSpaceTransArgs(this)
                            }
                            .flatMap(NoteFragmentCommentReloader(this@NoteFragment))
                            .bindLifecycle(this@NoteFragment, Lifecycle.Event.ON_PAUSE)
                            .subscribe(NoteFragmentReloadedCommentsIgnorer)
                    }
                }
            }
        }
    }

    /**
     * Only the first loadData call shows the short partial load before the full one.
     */
    private var isFirst = true

    /**
     * Lowest translationY for the directory list, so it never sits above this offset.
     */
    private val minDirMenuListTopMargin = 50.dp

    /**
     * First access attaches the adapter, the topic decoration and a scroll listener to the
     * directory list, so these are added only once. Clicks are throttled to 500 ms by RAUtils. A
     * valid click marks the title, ends editing and scrolls to the block; a null uuid becomes an
     * empty string, which scrollToUuid will not find.
     */
    private val dirMenuListAdapter by lazy {
        val adapter = TopicAdapter()
        binding.directoryMenuList.adapter = adapter
        binding.directoryMenuList.addItemDecoration(topicDecoration)
        adapter.setOnItemClickListener { _, _, _, position, item ->
            DataTrackerUtils.trackEvent("float_catalog_clickcatalog")
            if (RAUtils.isLegal(500L) && item != null) {
                topicDecoration.selectedTitleIndex = position
                pageComplete()
                scrollToUuid(item.block.uuid ?: "")
            }
        }
        binding.recyclerView.addOnScrollListener(NoteFragmentDirMenuScrollListener(this))
        adapter
    }

    private val topicDecoration by lazy {
        TopicDecoration(true)
    }

    /**
     * Right margin of the topic button in both of its layouts.
     */
    private val dp24 by lazy {
        24.dp.toInt()
    }
    /**
     * Bottom margin of the topic button while the keyboard is shown.
     */
    private val dp68 by lazy {
        68.dp.toInt()
    }
    /**
     * Bottom margin of the topic button once pageComplete has hidden the edit bar.
     */
    private val dp74 by lazy {
        74.dp
    }

    //将接口 转化成 rx链！
    private val topicUpdateSub = PublishSubject.create<List<BlockResponse>>().apply {
        // Consecutive block lists judged equal by the comparer are dropped. Each remaining list is
        // turned into topic items by the loader, then bound on the main thread, and the selected
        // title is recomputed.
        val observable2 = distinctUntilChanged(NoteFragmentSameResponseListComparer)
            .flatMap(NoteFragmentTopicItemsLoader)
        val observable3 = observable2.observeOn(AndroidSchedulers.mainThread(), false)
        observable3.subscribe { list: List<TopicAdapter.Item?> ->
            dirMenuListAdapter.bindData(true, list)
            updateDirMenuListSelected()
        }
    }

    /**
     * Every callback returns early below RESUMED, so panel changes reported while paused or
     * starting do not touch views or the edit bar.
     */
    private var onPanelChangeListener: OnPanelChangeListener = object : OnPanelChangeListener {
        override fun onKeyboard() {
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return
            // KEYBOARD_NOKEYS means no physical keyboard, so this resets the panel helper only
            // when a hardware keyboard is attached.
            if (resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
                mHelper?.resetState()
            }

            // While the parent is in edit mode, the focused block is brought back into place once
            // the soft keyboard is up.
            iParent?.apply {
                if (isEditMode()) {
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
                // Each panel id gets its picker fragment placed into that panel's own container.
                // The picks are observed on the main thread.
                when (panel.id) {
                    R.id.panel_color -> {
                        FragmentUtils.replaceFragment(
                            childFragmentManager,
                            panel.id,
                            BlockColorSelectFragment.newInstance(bgType = BlockColorSelectFragment.TYPE_INLINE).apply {
                                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                                    .subscribe(
                                        NoteFragmentColorPanelPick(this@NoteFragment)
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
                                        NoteFragmentConversionPanelPick(this@apply, this@NoteFragment, mItem)
                                    )
                            }, "BlockConversionFragment"
                        )
                    }

                    R.id.panelAdd -> {

                        // 获取当前焦点编辑的id，没有焦点时取最后一个块
                        val itemId =
                            BlockFocusUtils.getFocus() ?: adapter.data.last().block.uuid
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
                                // The item callback only queries the keyboard state and ignores
                                // the result, so picking an item does not close this panel.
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

            // The edit bar's conversion button follows the panel's visibility. When the panel is
            // hidden, a shadow-off event is posted, which reaches showShadowView through
            // subscribeToModel.
            binding.editBar.setConversionSelect(binding.panelConversion.isShowing)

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
            // Recorded before the lifecycle check, so the flag stays current even when the change
            // arrives while not resumed.
            isKeyboardShow = isKeyboardShowing

            if (lifecycle.currentState < Lifecycle.State.RESUMED) return

            keyboardChange(isKeyboardShowing)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // iParent is set only when the parent fragment implements IPageNavigation, and onDetach
        // clears it. Calls on it throughout the class are therefore null-safe.
        parentFragment.let {
            if (it is IPageNavigation) {
                iParent = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        iParent = null
    }

    override val editorHeaderView: EditorHeaderView get() = headerView

    override val contentRecycleView: RecyclerView get() = binding.recyclerView

    override val editBarView: EditBar get() = binding.editBar

    fun updateTemplateView() {
        // 低4位为占位符容器的可见性, 右移4位后为创建页面组的可见性
        val next =
            if (adapter.isDataEmpty() &&
                parentType != null &&
                !editorMode.isGlobalRead() &&
                hasLoadNetData
            ) {
                //无数据
                if (parentType.isTable()) {
                    // An empty table row, known to be empty only after the remote load and outside
                    // global read mode, shows the start-editing placeholder.
                    128
                } else {
                    8
                }
            } else {
                136
            }
        // Skips the view updates and updateTemplateItems when the packed state has not changed.
        if (next == templateCurrentStatus) return

        templateCurrentStatus = next
        templateBinding.createBlockPlaceholderContainer.visibility =
            templateCurrentStatus and 0b00001111
        templateBinding.createPageGroup.visibility = templateCurrentStatus shr 4
        updateTemplateItems()
    }

    internal fun importFile() {
        // The picked URI is turned into a file path on io. The page is read and the file imported
        // into it, errors are shown as a centred message, and a full reload follows on success.
        // The chain ends with the fragment's lifecycle.
        SystemUtils
            .selectFileUri(requireActivity(), ImportFileFragment.SupportedImportContentTypes)
            .observeOn(Schedulers.io())
            .mapOptionalX {
                OptionalX.of(UriUtils.getPath(applicationContext, it))
            }
            .flatMap { filePath ->
                BlockRepository.getNoteInDb(pageId)
                    .flatMap(NoteFragmentFileContentImporter(filePath))
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { loadData() }
    }

    private val isKeepInCache by lazy {
        requireArguments().getBoolean(KEY_IS_KEEP_IN_CACHE, false)
    }

    // The parent of the page shown in the header (null before the page block is bound).
    val parentPageId: String? get() = headerView.block?.parentId

    private lateinit var footerBinding: FragmentNoteFooterBinding
    /**
     * 更新模板item
     */
    private fun updateTemplateItems() {
        // Copied into a local so the null check and the later use see the same list.
        val templatePages = this.templatePages
        // The template list is shown only when the placeholder is visible, templates exist and the
        // page is known not to be a template. A null pageBlock makes the comparison false, so the
        // default hint branch runs.
        if (templateBinding.createBlockPlaceholderContainer.visibility == View.VISIBLE && !templatePages.isNullOrEmpty() && tableRowTemplateAdapter.pageBlock?.isTemplate == false) {
            templateBinding.createBlockPlaceholder.text =
                applicationContext
                        .getString(R.string.notefragment_kt_str_0)
            templateBinding.gotoSelectTemplate.visibility = View.GONE
            templateCenterBinding.createByTemplate.visibility = View.VISIBLE
            // A click subscription is added on every call that takes this branch.
            templateCenterBinding.createByTemplate.clicksThrottle().subscribe {
                TemplateActivity.launch(
                    requireContext(),
                    pageId, "new_page"
                )
            }
            tableRowTemplateAdapter.bindData(true, templatePages!!)
            return
        }
        // Default branch: standard hint, an underlined link to the template screen, and an empty
        // template list.
        templateBinding.createBlockPlaceholder.setText(R.string.editor_hint_start_edit1)
        templateBinding.gotoSelectTemplate.visibility = View.VISIBLE
        templateCenterBinding.createByTemplate.visibility = View.GONE
        templateBinding.gotoSelectTemplate.text = SpannableStringBuilder().append(
            ResourcesUtil.getString(R.string.editor_hint_start_edit2),
            UnderlineSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        templateBinding.gotoSelectTemplate.clicksThrottle().subscribe {
            TemplateActivity.launch(requireContext(), pageId, "new_page")
        }
        tableRowTemplateAdapter.bindData(true, listOf())
    }

    /**
     * Does nothing when the header has no page block yet. The type change and the three child
     * creations go out in one transaction in the page's own space, and that space id is required
     * to be non-null.
     */
    internal fun createMindMapBlock() {
        headerView.block?.let { block ->
            BlockRepository.submitAsTrans(
                BlockSubmit.changeBlockType(block, BlockType.MIND_MAP_PAGE).concatOpResult {
                    // 三个文本块依次排在前一个之后
                    var afterNodeId: String? = null
                    listOf(
                        CommonlyBlockBuilder().apply {
                            setType(BlockType.TEXT)
                            setParentId(block.uuid)
                            // The page's space id wins when set; otherwise the user's selected
                            // workspace is used.
                            setSpaceId(mPageSpaceId.ifEmpty { null } ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid)
                        }.build().apply {
                            createdAt = System.currentTimeMillis()
                            updatedAt = createdAt
                            createdBy = UserProvider.getInstance().getLoginUserIdBlock()
                            updatedBy = createdBy
                        },
                        CommonlyBlockBuilder().apply {
                            setType(BlockType.TEXT)
                            setParentId(block.uuid)
                            setSpaceId(mPageSpaceId.ifEmpty { null } ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid)
                        }.build().apply {
                            createdAt = System.currentTimeMillis()
                            updatedAt = createdAt
                            createdBy = UserProvider.getInstance().getLoginUserIdBlock()
                            updatedBy = createdBy
                        },
                        CommonlyBlockBuilder().apply {
                            setType(BlockType.TEXT)
                            setParentId(block.uuid)
                            setSpaceId(mPageSpaceId.ifEmpty { null } ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid)
                        }.build().apply {
                            createdAt = System.currentTimeMillis()
                            updatedAt = createdAt
                            createdBy = UserProvider.getInstance().getLoginUserIdBlock()
                            updatedBy = createdBy
                        },
                    ).map {
                        val op = BlockSubmit.createBlockOp(
                            it,
                            beforeOrAfter = afterNodeId
                        )
                        afterNodeId = it.uuid
                        op
                    }.reduce { aa, b -> aa.concatOpResult(b) }
                }, block.spaceId!!
            ).observeOn(AndroidSchedulers.mainThread()).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe(NoteFragmentMindMapCreatedHandler)

        }
    }
    // Focuses the trailing empty text block if there is one, otherwise appends a new text block and focuses it.
    internal fun handleClickFooter(): Boolean {
        // Returns false, leaving the tap unhandled, when the page is read-only or multi-select is
        // active.
        if (editorMode.isEditable()) {
            val decoration = multiSelectDecoration
            if (decoration == null || !decoration.inSelectionMode) {
                val response = adapter.data.lastOrNull()
                if (response != null && response.block.type == BlockType.TEXT
                    && response.block.isEmptyBlock
                ) {
                    // An empty uuid falls through to creating a new text block instead of focusing
                    // it.
                    if (!response.block.uuid.isNullOrEmpty()) {
                        BlockFocusUtils.saveFocus(response.block.uuid ?: "")
                        adapter.locationIndex()
                        return true
                    }
                }
                // The new text block is parented to this page. After commit, its uuid is saved as
                // the focus and locationIndex moves to it on the main thread.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    createBlockCallable {
                        parentId = pageId
                        type = BlockType.TEXT
                    }.flatMap(NoteFragmentFooterBlockCreateOp)
                ).observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe {
                        BlockFocusUtils.saveFocus(it.t.uuid ?: "")
                        adapter.locationIndex()
                    }
                return true
            }
        }
        return false
    }

    private fun changeCommentsPosition(alignment: Alignment?) {
        // A null alignment leaves the comments where they are.
        if (alignment != null) {
            val concatAdapter = binding.recyclerView.adapter as? ConcatAdapter
            if (concatAdapter != null) {
                val index = concatAdapter.adapters.indexOf(commentsAdapter)
                if (alignment == Alignment.TOP) {
                    // With the nine adapters added in onViewCreated, size - 2 is 7, the slot just
                    // before the reference footer, so this branch moves bottom comments back to
                    // index 3, after the property footer.
                    if (index == concatAdapter.adapters.size - 2) {
                        concatAdapter.removeAdapter(commentsAdapter)
                        concatAdapter.addAdapter(3, commentsAdapter)
                        return
                    }
                } else if (index != concatAdapter.adapters.size - 2) {
                    // After removal eight adapters remain, and inserting at size - 1 = 7 puts
                    // comments before the reference footer, at index 7 of nine. Comments already
                    // there are left alone.
                    concatAdapter.removeAdapter(commentsAdapter)
                    concatAdapter.addAdapter(concatAdapter.adapters.size - 1, commentsAdapter)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set before the adapters are built. The lazy adapter is first created
        // inside setListener.
        setListener()
        initReceiveContentListener()
        binding.recyclerView.layoutManager = EditorLayoutManager(requireContext())
        // The loading view stays until a load finds content or hasLoadNetData is set.
        binding.stateLayout.showLoadingView()
        headerView.setEditorMode(editorMode)
        footRefPage.setEditorMode(editorMode)
        lifecycle.addObserver(headerView)
        binding.stateLayout.addOnLayoutChangeListener(this)
        // The parent's type decides which empty-page placeholder updateTemplateView shows.
        BlockRepository.getParent(pageId).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer<BlockDTO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this).subscribe {
                parentType = it.type
                updateTemplateView()
            }
        lifecycle.addObserver(binding.editBar)

        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        binding.recyclerView.itemAnimator = null
        // One drag helper routes drags to property, form-option, form-item or block moves.
        RecycleViewDragHelper(
            object : ConcatDragCallback(
                PropertyItemDragCallback(propertyAdapter, ::onPropertyDropSort),
                FormOptionDragCallback(),
                FormItemDragCallback(),
                BlockItemTouchCallback(adapter as BaseBlockAdapter),
            ) {
                override fun startDrag(view: RecyclerView, event: MotionEvent): Boolean {
                    // Read-only pages never start a drag.
                    if (!editorMode.isEditable()) {
                        return false
                    }
                    // In selection mode a drag extends the block selection instead of moving items
                    if (multiSelectDecoration?.inSelectionMode == true) {
                        val child = view.findChildViewUnder(event.x, event.y) ?: return false
                        val holder = view.getChildViewHolder(child) ?: return false
                        mDragSelectTouchListener?.startDragSelection(holder.absoluteAdapterPosition)
                        return false
                    }
                    return super.startDrag(view, event)
                }
            }
        ).attachToRecyclerView(binding.recyclerView)

        // Selection state lives in adapter.selection, so the processor's own queries report
        // nothing selected.
        mDragSelectionProcessor =
            DragSelectionProcessor(object : DragSelectionProcessor.ISelectionHandler {
                override fun getSelection(): HashSet<Int> {
                    return HashSet()
                }

                override fun isSelected(index: Int): Boolean {
                    return false
                }

                override fun updateSelection(
                    start: Int,
                    end: Int,
                    isSelected: Boolean,
                    calledFromOnStart: Boolean,
                ) {
                    // Positions arrive as ConcatAdapter positions and are shifted by the rows
                    // ahead of the block list. If that count cannot be read, the update is
                    // skipped.
                    val count = try {
                        adapter.getTopAdapterCount(binding.recyclerView.adapter!!)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        return
                    }

                    // Example: with 7 rows ahead and a drag over positions 9 to 11, subList(2, 5)
                    // selects blocks 2, 3 and 4. Ranges reaching into rows outside the block list
                    // throw and are caught here.
                    try {
                        if (isSelected) {
                            adapter.selection
                                .add(
                                    adapter.data.subList(
                                        start - count,
                                        end - count + 1
                                    )
                                )
                        } else {
                            adapter.data.subList(start - count, end - count + 1).forEach {
                                adapter.selection.remove(it)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })
                .withMode(DragSelectionProcessor.Mode.Simple)

        // Only attached to the RecyclerView while selection mode is on, see the
        // selectionModeChanges subscription below.
        mDragSelectTouchListener =
            DragSelectTouchListener().withSelectListener(mDragSelectionProcessor!!)
                .withBottomOffset(getDp(-100))

        BlockItemContainerDragListener(binding.recyclerView, adapter).attach()

        // Isolated view types and stable ids stop the sub-adapters, including the single-view
        // StableViewAdapters, from clashing on view types or ids.
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
            .build()
        // This order is relied on elsewhere. changeCommentsPosition expects comments at index 3
        // and the reference footer last, and the presence decoration sums the item counts of the
        // adapters before the block list.
        val concatAdapter = ConcatAdapter(
            config,
            StableViewAdapter(headerView),
            propertyAdapter,
            StableViewAdapter(propertyFooter.root),
            commentsAdapter,
            StableViewAdapter(templateBinding.root),
            tableRowTemplateAdapter,
            StableViewAdapter(templateCenterBinding.root),
            adapter,
            StableViewAdapter(footRefPage),
        )
        binding.recyclerView.adapter = concatAdapter
        iParent?.onInnerAdapter(concatAdapter, adapter)
        binding.userPresence.bindPage(pageId)
        binding.recyclerView.addItemDecoration(SyncBlockDecoration(adapter))
        // 活跃用户
        binding.recyclerView.addItemDecoration(
            getActiveUserDecoration(
                binding.recyclerView,
                concatAdapter
            )
        )
        binding.recyclerView.addItemDecoration(
            ToggleDecoration(
                binding.recyclerView,
                adapter = BlockAdapterToggleInfo(adapter)
            )
        )
        // Decorations draw in the order they are added, so the highlight is drawn after the
        // multi-select marks.
        multiSelectDecoration = MultiSelectDecoration(
            binding.recyclerView, adapter, pageId
        ).also { multiSelectDecoration ->
            binding.recyclerView.addItemDecoration(multiSelectDecoration)
        }.also {
            binding.recyclerView.addItemDecoration(
                HighlightDecoration(requireContext(), adapter).also { highlightDecoration = it }
            )
        }

        // The done button starts hidden and then follows selection mode.
        iParent?.showDoneButton(false)
        multiSelectDecoration?.selectionModeChanges?.subscribe { isSelectionMode ->
            iParent?.showDoneButton(isSelectionMode)

            // Drag-selection touches are only intercepted while selection mode is on.
            if (mDragSelectTouchListener != null) {
                if (isSelectionMode) {
                    binding.recyclerView.addOnItemTouchListener(mDragSelectTouchListener!!)
                } else {
                    binding.recyclerView.removeOnItemTouchListener(mDragSelectTouchListener!!)
                }
            }

        }
        adapter.rtToolbar = binding.editBar as IEditorToolsBar
        hideKeyboard()

        // Ends editing before showing the topic dialog, then passes it the visible range as block
        // indices. These are the visible positions minus the rows ahead of the block list.
        binding.btnTopic.clicksThrottle().subscribe {
            pageComplete()
            topDialog.updateFont(pageId)
            topDialog.show(childFragmentManager, "topic")
            val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            val count = adapter.getTopAdapterCount(binding.recyclerView.adapter!!)
            val firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition() - count
            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition() - count
            topDialog.updateCurrent(adapter.data, firstItemPosition, lastItemPosition)
        }
        // The helper handles switching between keyboard and panels. onDestroyView drops it, and
        // every use goes through a null check.
        mHelper = PanelSwitchHelper.Builder(this)
            .contentScrollOutsideEnable(false)
            .addKeyboardStateListener(onKeyboardStateListener)
            .addPanelChangeListener(onPanelChangeListener)
            .setMinLimitOpenKeyboardHeight(AppConstants.SWITCH_PANEL_MIN_HEIGHT)
            .logTrack(false)
            .build()

        // All keymaps are registered for this fragment, each bound to the list or the edit bar it
        // acts on.
        KeymapDispatcher.addKeymap(
            this,
            CollectionKeymap(binding.recyclerView, adapter),
            SimpleTableKeymap(binding.recyclerView),
            TextSelectedKeymap(editBarView, adapter),
            BlockEditKeymap(binding.recyclerView, adapter),
            BlockSelectedKeymap(binding.recyclerView, adapter),
            CommonEditKeymap(binding.recyclerView, adapter),
            TransitionKeymap(binding.recyclerView, adapter),
            PageKeymap(pageId, childFragmentManager),
        )
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun initReceiveContentListener() {
        binding.root.setOnDragListener { v, event -> handleDrag(v, event) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        // Only acts while the conversion panel is showing: with a physical keyboard it resets the
        // panel, otherwise it switches back to the soft keyboard. It always returns false so the
        // touch carries on.
        if (binding.panelConversion.isShowing) {
            if (resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {//NOKEYS 表示物理键盘不存在
                mHelper?.resetState()
            } else {
                mHelper?.toKeyboardState()
            }
        }
        return false
    }

    /**
     * 处理拖动事件
     * @param v 接收拖动事件的View
     * @param event 拖动事件
     * @return 是否处理了拖动事件
     */
    private fun handleDrag(v: View, event: DragEvent): Boolean {
        //处理只读模式
        if (!adapter.editorMode.isEditable()) return false
        // 如果是特殊拖动事件，不处理
        if (event.isSpecialDrag()) return false

        // Every action returns true, so the root keeps getting drag events for the whole gesture.
        // Only the drop does any work.
        when (event.action) {
            // 拖放操作完成,结束时释放权限
            DragEvent.ACTION_DROP -> {
                // N 及以上需要为拖入的内容申请拖放权限
                var permissions: DragAndDropPermissions? = null
                // From Android N the drop needs permissions to read the dragged content. They are
                // released in doFinally whether the import succeeds or fails.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    permissions = requireActivity().requestDragAndDropPermissions(event)
                }
                val clip = event.clipData
                // The page decides where the dropped content goes. Upload failures are reported
                // before the error is shown as a centred message.
                BlockRepository.getNoteInDb(this.pageId)
                    .map(NoteFragmentReceiveTargetTypeMapper)
                    .flatMap(NoteFragmentOtherAppContentReceiver(this, clip))
                    .doOnError(NoteFragmentUploadFailureReporter)
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    )
                    .doFinally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (permissions != null) {
                                permissions.release()
                            }
                        }
                    }
                    .subscribe()
                return true
            }

            else -> {
                return true
            }

        }
    }

    /**
     * Besides the base handling, leaving selection mode empties the block selection.
     */
    override fun dispatchDoneClick() {
        super.dispatchDoneClick()
        adapter.selection.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHelper = null
    }

    /**
     * 创建显示其他协作用户所在块的装饰
     */
    private fun getActiveUserDecoration(
        rv: RecyclerView,
        mainAdapter: ConcatAdapter
    ) = UsersPresenceDecoration(
        rv,
        getBlockAt = { position ->
            val child = rv.getChildAt(position) ?: return@UsersPresenceDecoration null
            val holder = rv.getChildViewHolder(child) ?: return@UsersPresenceDecoration null
            (holder as? BaseEditorBlockViewHolder)?.itemData?.block
        },
        getBlockCoord = { uuid ->
            // 1. 在店员（adapter）的列表（data）里找到人
            val blockIndex = this@NoteFragment.adapter.data
                .withIndex() // 遍历列表获取索引
                .find { it.value.block.uuid == uuid } // 找到这个人
                ?.index // 拿到他在"店员列表"里的工位号

            if (blockIndex == null) {
                // A block not in the list gets no coordinate, so no presence mark is drawn for it.
                return@UsersPresenceDecoration null // 没找到
            }

            // 2. 找到这个店员（adapter）在“组长”（mainAdapter）眼里的起始工位号偏移
            val adapterIndex = mainAdapter.adapters.indexOf(this@NoteFragment.adapter)
            var adapterOffset = 0
            for (subAdapter in mainAdapter.adapters.subList(0, adapterIndex)) {
                // Example: header 1, properties 3, property footer 1, comments 2, placeholder 1,
                // row templates 0 and template centre 1 give an offset of 9. Block index 4 then
                // maps to list position 13.
                adapterOffset += subAdapter.itemCount
            }

            (0 to blockIndex + adapterOffset)// 块的工位号分组默认为0
        }
    )

    override fun loadData() {
        // Local stream: the page, then its parent, then the table properties, delivered together
        // as a Triple. On error the properties and footer are cleared.
        val localStream = BlockRepository.getNoteInDb(pageId)
            .flatMap(NoteFragmentParentPageLoader(this))
            .flatMap(NoteFragmentTablePropertiesLoader)

        localStream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer<Triple<BlockDTO, BlockDTO, List<TableProperty>>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .doOnError {
                propertyAdapter.clearData()
                propertyFooter.root.children.forEach { it.makeGone() }
            }
            .bindLifecycle(this)
            .subscribe { (page, row, properties) ->
                parentType = page.type
                updateTemplateView()
                renderProperties(page, row, properties)
            }

        // On the first load a short part of the page is shown first, then the whole page from the db,
        // then the page fetched after the sync task.
        val remoteStream = if (isFirst) {
            // The eager concat subscribes to all sources at once but emits them in order, and an
            // error only surfaces after all of them finish. The short 20-node load can therefore
            // paint before the full database load and the remote fetch.
            Observable.concatArrayEagerDelayError(
                EditorRepository.getDocInfoInDb(pageId, 20).run {
                    // Phones delay the partial load by the animation delay, and delayError keeps
                    // an error behind that delay.
                    if (!isPad()) delay(EditorAnimationConfig.LOAD_DATA_DELAY, TimeUnit.MILLISECONDS, true) else this
                },
                EditorRepository.getDocInfoInDb(pageId, Long.MAX_VALUE),
                BlockRepository.startSyncCommitTask()
                    .delay(500, TimeUnit.MILLISECONDS)
                    .onErrorReturnItem(false)
                    .flatMap {
                        EditorRepository.getDocInfo(pageId, snapshotId)
                            .onErrorResumeNext(NoteFragmentFirstLoadErrorFallback(this))
                            .doOnNext(NoteFragmentFirstLoadSuccessHandler(this))
                    }
                    .compose(UIErrorTransformer<Pair<BlockDTO, List<BlockDTO>>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                    .onErrorResumeNext { EditorRepository.getDocInfoInDb(pageId, Long.MAX_VALUE) }
            )
        } else {
            // Later loads skip the partial load, and their remote errors go only through the
            // reload fallback.
            Observable.concatArrayEagerDelayError(
                EditorRepository.getDocInfoInDb(pageId, Long.MAX_VALUE),
                BlockRepository.startSyncCommitTask()
                    .delay(500, TimeUnit.MILLISECONDS)
                    .onErrorReturnItem(false)
                    .flatMap {
                        EditorRepository.getDocInfo(pageId, snapshotId)
                            .onErrorResumeNext(NoteFragmentReloadErrorFallback(this))
                            .doOnNext(NoteFragmentReloadSuccessHandler(this))
                    }
            )
        }

        remoteStream
            .map { blockPair ->
                if (filterIds.isNotEmpty()) {
                    val columnUuids = filterIds.toHashSet()
                    blockPair.first to blockPair.second.filter { columnUuids.contains(it.uuid.orEmpty()) }
                } else blockPair
            }
            .concatMapEagerDelayError(NoteFragmentBlockResponseConverter(this), true)
            .doOnNext(UpDataBlockStyleConsumer())
            .compose(UIErrorTransformer<Pair<BlockDTO, List<BlockResponse>>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { (pageBlock, pageList) ->
                val fragment = this
                // The log tag is built from the calling frame. The timing line is only queued when
                // saveLogForTag allows that tag.
                val stackElement = Thread.currentThread().stackTrace[2]
                val tag = "${stackElement.fileName}-${stackElement.methodName}"
                if (saveLogForTag(tag)) {
                    val duration = System.currentTimeMillis() - pageBlock.loadSubNodeStartTime
                    enqueueLog(
                        LogLevel.D, tag, "page block load time: $duration" +
                                ", limit=${pageBlock.loadSubNodeLimit}" +
                                ", pageListSize=${pageList.size}" +
                                ", hasLoadNetData=${fragment.hasLoadNetData}"
                    )
                }
                setFont(pageBlock.data?.format?.fontFormat)
                FontDownloadManager.autoDownloadInWifi(pageBlock.data?.format?.fontFormat)
                // Mode flag 8 follows the page's lock state before anything is bound.
                editorMode?.setMode(8, pageBlock.isLocked)
                // A partial database load that comes back empty keeps the loading view up until
                // the remote load has run.
                if (hasLoadNetData || pageList.isNotEmpty()) {
                    binding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
                }
                updateTemplateView()
                headerView.bindData(pageBlock)
                // The first time a page is bound to the edit bar, an editable page without a cover
                // scrolls its header into place on the next pre-draw.
                if (binding.editBar.mCurrentPageId != pageBlock.uuid) {
                    binding.editBar.setCurrentPage(pageBlock.uuid.orEmpty())
                    if (TextUtils.isEmpty(pageBlock.data?.cover) && editorMode.isEditable()) {
                        val view: View = headerView
                        OneShotPreDrawListener.add(
                            view,
                            NoteFragmentHeaderInitScroller(view, this)
                        )
                    }
                }
                // isEditor is used once: the title gets focus on the first load and the flag is
                // then cleared.
                if (isEditor) {
                    headerView.requestHeaderInputFocus()
                    isEditor = false
                }
                adapter.bindData(true, pageList)
                onDataRefresh(pageBlock)
                // A leftover highlight from before the reload is cleared, open option menus are
                // closed, and editing ends.
                if (highlightDecoration?.hasHighlight() == true) {
                    RxBus.postEvent(CloseOptionEvent(true))
                    highlightDecoration?.clearHighlight()
                    pageComplete()
                }
                syncUploadTaskStatus()
                // Anchors are only located once the full page is loaded (limit Long.MAX_VALUE),
                // 300 ms later. Clearing anchorId stops later loads from scrolling again.
                if (pageBlock.loadSubNodeLimit == Long.MAX_VALUE && anchorId != null) {
                    val currentAnchorId = anchorId
                    Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                        .subscribe(NoteFragmentAnchorLocator(this, currentAnchorId!!))
                    anchorId = null
                }
            }
        // Cleared right after the streams are built, not when they emit, so any later call takes
        // the short path.
        isFirst = false
    }

    internal fun locationAnchor() {
        // Without an anchor nothing happens; the request is logged at error level.
        val currentAnchorId = anchorId ?: return
        val stackElement = Thread.currentThread().stackTrace[2]
        val tag = "${stackElement.fileName}-${stackElement.methodName}"
        val message = "" +
                "locationAnchor, " +
                "anchorId=$anchorId, " +
                "adapter 长度==${adapter.itemCount} " +
                ""
        enqueueLog(LogLevel.E, tag, message)
        if (isComment == true) {
            // Comment anchors scroll to the first comments row. Both anchor fields are then
            // cleared so the request runs once.
            scrollToPosition(null, commentsAdapter.getTopAdapterCount(binding.recyclerView.adapter!!))
        } else {
            scrollToUuid(currentAnchorId)
        }
        anchorId = null
        isComment = null
    }

    /**
     *
     * @param parentBlock 本Page的父，主要是用在判断 parentType 是否 TABLE_ROW 或者 database 用的
     * @param currentPage 本Page的Block
     * @param properties 表的所有属性列表
     */
    internal fun renderProperties(
        parentBlock: BlockDTO?,
        currentPage: BlockDTO,
        properties: List<TableProperty>
    ) {
        // The full list is kept for drag sorting even when only the visible properties are shown.
        propertyList = properties
        val visibleProperties = properties.filter {
            it.visible
        }

        val tableVO = currentPage.getCollectionViewTableVo()

        tableVO?.updateEditable(editorMode,false);

        propertyAdapter.block = currentPage
        propertyAdapter.bindData(true, if (showHideProperty) properties else visibleProperties)
        showEnableAI()
        // Only rows of a table or database with at least one property show the footer. Other pages
        // hide every footer child.
        if (parentBlock != null && parentBlock.type?.isTable() == true && properties.isNotEmpty()) {
            //如果是 table row 和 database 则需要展示属性列表
            propertyFooter.root.children.forEach {
                it.makeVisible()
            }
            // Example: 5 properties with 3 visible gives 2 hidden. Add-property then appears only
            // after expanding, and the expand button shows the count 2.
            val hiddenPropertyCount: Int = properties.size - visibleProperties.size

            propertyFooter.apply {
                //有隐藏属性且未展开时，不能创建新属性

                if (propertyAdapter.isTableSchemaEditable() && (showHideProperty || hiddenPropertyCount <= 0)) {
                    //管理权限
                    btnAddProperty.makeVisible()
                    // Adding a property loads the parent table on io and opens the property dialog
                    // on the main thread.
                    btnAddProperty.clicksThrottle().subscribe {
                        //添加属性
                        BlockRepository.getNoteInDb(pageId)
                            .flatMap(NoteFragmentParentTableLoader)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .map(NoteFragmentPropertyEditDialogOpener(this@NoteFragment))
                            .bindLifecycle(this@NoteFragment)
                            .subscribe()

                    }
                } else {
                    btnAddProperty.makeGone()
                }
                if (hiddenPropertyCount > 0) {
                    btnExpandHideProperty.makeVisible();
                    if (showHideProperty) {
                        btnExpandHideProperty.setDrawable(com.next.space.cflow.resources.R.drawable.ic_arrow_up_20px)
                        btnExpandHideProperty.text = getApplicationContext().getString(
                            com.next.space.cflow.resources.R.string.hiddening_target_count_prop,
                            hiddenPropertyCount.toString()
                        )
                    } else {
                        btnExpandHideProperty.setDrawable(com.next.space.cflow.resources.R.drawable.ic_arrow_down_20px)
                        btnExpandHideProperty.text = getApplicationContext().getString(
                            com.next.space.cflow.resources.R.string.target_count_hidded_prop,
                            hiddenPropertyCount.toString()
                        )
                    }
                    // Toggling ends editing and renders again with the same data, flipping between
                    // all and visible properties.
                    btnExpandHideProperty.clicksThrottle().subscribe {
                        pageComplete()
                        showHideProperty = !showHideProperty
                        //重新刷新页面
                        renderProperties(parentBlock, currentPage, properties)
                    }
                } else {
                    btnExpandHideProperty.makeGone()
                }
                if (!(btnAddProperty.isVisible || btnExpandHideProperty.isVisible || properties.isNotEmpty())) {
                    divider.makeGone()
                } else {
                    divider.makeVisible()
                }
            }

        }else{
            propertyFooter.root.children.forEach {
                it.makeGone()
            }
        }
    }

    private fun showEnableAI() {
        // The AI button in the placeholder follows the first flag of the user's AI setting.
        UserProvider.getInstance().aiEnable().observeOn(AndroidSchedulers.mainThread(),false).subscribe({
            templateBinding.aiCreateEdit.visibility = if(it.first) View.VISIBLE else View.GONE
        })
    }

    /**
     *  拖拽 检查拖拽的位置，并修改Property的顺序
     */
    private fun onPropertyDropSort(selectPos: Int, dropPos: Int) {
        // Nothing is saved before a render has set propertyList or when either position is outside
        // the shown list.
        val list = propertyList ?: return
        val adapterList = propertyAdapter.currentList
        val selectProperty = adapterList.getOrNull(selectPos) ?: return
        val dropProperty = adapterList.getOrNull(dropPos) ?: return
        // Example: full order [A, B(hidden), C, D] with [A, C, D] shown. Dragging position 0 onto
        // 2 finds A at 0 and D at 3. Removing A gives [B, C, D] and inserting at 3 gives [B, C, D,
        // A], so hidden properties keep their place.
        val selectIndex = list.indexOf(selectProperty)
        val dropIndex = list.indexOf(dropProperty)
        val propertyDTOS = list.map {
            TablePropertyDTO().apply {
                property = it.key
                visible = it.visible
                // Every column width is written as the default, whatever it was before.
                width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
            }
        }.toMutableList()
        val removeData = propertyDTOS.removeAt(selectIndex);
        propertyDTOS.add(dropIndex, removeData);
        // The new order is saved on the parent table of the bound page, on io.
        BlockRepository.getNoteInDb(propertyAdapter.block!!.parentId ?: "")
            .flatMap(NoteFragmentPropertyOrderSaver(propertyDTOS))
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun onDataRefresh(pageBlock: BlockDTO) {
        // The edit bar is refreshed for the focused block only while resumed.
        if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
            val focusedBlock = BlockFocusUtils.getFocus() ?: ""
            binding.editBar.refreshEditBar(focusedBlock)
        }
        headerView.binding.aiTag.apply {
            // The AI tag shows only for pages with AI content created by the logged-in user.
            if (pageBlock.pageContainAiContent && pageBlock.createdBy == UserProvider.getInstance().getLoginUserIdBlock()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        fixPageWidth = pageBlock.data?.pageFixedWidth == true;
        // The directory menu applies only to plain pages whose data enables it.
        showDirectoryMenu =
            pageBlock.data?.directoryMenu == true && pageBlock.type == BlockType.Page

        binding.stateLayout.apply {
            // Widths are only valid after layout. Otherwise a listener waits for the next layout,
            // removes itself and applies the width once.
            if (isLaidOut && !isLayoutRequested) {
                updatePageWidth()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        removeOnLayoutChangeListener(this)
                        updatePageWidth()
                    }
                })
            }
        }
        // Table rows load the parent table's templates.
        if (parentType.isTable()) {
            //如果是表的行,加载模版数据
            TableRepository.getTableTemplateBlocks(pageBlock.parentId ?: "")
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe { result ->
                    // The repository's list is read-only; the two extra entries go into a copy.
                    val it = result.first to result.second.toMutableList()
                    // Extra entries are added only when the table has templates: a blank page
                    // entry with an empty uuid, and, when the schema is editable, an entry with
                    // uuid create_template.
                    if (it.second.isNotEmpty()) {
                        //新建模为清空
                        val emptyTemplate = BlockDTO().apply {
                            uuid = ""
                            type = BlockType.Page;
                        }
                        //生成默认的模版
                        it.second.add(emptyTemplate)
                        if (propertyAdapter.isTableSchemaEditable()){
                            val createTemplate = BlockDTO().apply {
                                uuid = "create_template"
                            }
                            it.second.add(createTemplate)
                        }
                    }
                    templatePages = it.second
                    tableRowTemplateAdapter.pageBlock = pageBlock
                    updateTemplateItems()
                }
        }

    }

    /**
     *@description 同步一下，是否有任务需要执行上传
     */
    private fun syncUploadTaskStatus() {
        UploadManager.syncUploadTaskStatus().subscribe()
    }

    private fun setListener() {
        //删除的块从引用块中干掉
        BlockRepository.observeAllDeletedNoteList()
            .map { deleteList ->
                adapter.data.forEachIndexed { index, data ->
                    val blockResponse = data as BlockResponse
                    if (blockResponse.block.type == BlockType.Ref) {
                        deleteList.forEach { delete ->
                            if (blockResponse.block.getRefBlock()?.uuid == delete.uuid) {
                                blockResponse.block.setRefBlock(null)
                                return@map index
                            }
                        }
                    }
                }
                return@map -1
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                if (it >= 0) adapter.notifyItemChanged(it)
            }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Skipped during a breathing scroll or the header's initial scroll, so
                // programmatic scrolls are not forwarded to the parent.
                if (isShowBreathing == false && isHeaderInitScroll == false) {
                    val iIsEdit = iParent?.isEditMode()
                    // Outside edit mode, and for pages that are not templates, scrolling is
                    // forwarded to the parent. Read-only pages forward only upward scrolls.
                    if (iIsEdit != true && headerView.block?.isTemplate != true) {
                        if (editorMode.isEditable().not() && dy >= 0) {
                            return
                        }
                        // At the very top the parent gets a fixed -100dp instead of the raw delta.
                        // Any other scroll closes an open table menu along with the block focus.
                        if (recyclerView.canScrollVertically(-1).not()) {
                            iParent?.onScroll((-100).dp)
                        } else {
                            iParent?.onScroll(dy)
                            if (binding.tableMenu.isVisible) {
                                BlockFocusUtils.clearFocus()
                                hideTableMenuView()
                            }
                        }
                        return
                    }
                    // In edit mode the scroll only matters when a view inside this fragment other
                    // than the title has focus.
                    val focused: View? = requireActivity().currentFocus
                    if (focused != null && focused != headerView.binding.pageTitleEt && focused.isDescendantOf(
                            binding.root
                        )
                    ) {
                        // Focus parked on the edit bar's temporary field moves back to the focused
                        // block.
                        if (focused.id == R.id.temp_edit) {
                            (adapter as BaseBlockAdapter).locationIndex()
                            return
                        }
                        // the focused view has scrolled out of the list
                        if (recyclerView.findContainingViewHolder(focused) == null) {
                            onFocusChange(false)
                            return
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The breathing state is cleared before notifying, so the highlight runs once
                    // per programmatic scroll.
                    if (isShowBreathing) {
                        isShowBreathing = false
                        notifyBreathing(toTarget, scrollToUuid)
                    }
                }
            }
        })
        //footer
        binding.recyclerView.rootOnItemTouchListener.addChildListener(footerTouchListener)
        binding.editBar.keyboardReset = keyboardReset@{
            // Returns true only when it has reset an open panel with a physical keyboard attached.
            if(mHelper?.isPanelState==true && resources.configuration.keyboard!= Configuration.KEYBOARD_NOKEYS){
                mHelper?.resetState()
                return@keyboardReset true
            }else{
                return@keyboardReset false
            }
        }
        // An empty listener makes the edit bar clickable, so taps on its gaps are consumed there.
        binding.editBar.setOnClickListener { }

        binding.editBar.getListAdapter = { adapter as BaseBlockAdapter }
        binding.editBar.onEditBarListener = { onEditInfo(it) }
        headerView.setHeaderFocusChangeListener {
            onFocusChange(it)
        }
        binding.editBar.setFocusChangeListener {
            onFocusChange(it)
        }
        binding.tableMenu.setFragmentManager { parentFragmentManager }
        binding.editBar.setSpanClickListener(this)
        adapter.onSpanClickListener = this
    }
    private fun onEditInfo(it: EditInfo) {
        when (it.type) {
            EditEvent.AlignStart, EditEvent.AlignCenter, EditEvent.AlignEnd -> {
                val blockID = BlockFocusUtils.getFocus() ?: ""
                // Only AlignCenter and AlignEnd change the default LEFT. The setting applies to
                // the focused block, or to an empty id without focus.
                var gravity = BlockGravity.LEFT
                when (it.type) {
                    EditEvent.AlignCenter -> {
                        gravity = BlockGravity.CENTER
                    }

                    EditEvent.AlignEnd -> {
                        gravity = BlockGravity.RIGHT
                    }

                    else -> {
                        gravity = BlockGravity.LEFT
                    }
                }
                val operation =
                    BlockSubmit.setBlockGravity(blockID, gravity, false).toOpListResult()
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.At -> {
                val focusEditText = binding.editBar.mHasFocusEditText
                focusEditText?.let { editText ->
                    val viewHolder =
                        binding.recyclerView.findContainingViewHolder(editText) as? BaseEditorBlockViewHolder
                    // When the focused field is not inside a block row, such as the title, the
                    // edit bar shows the mention popup itself for the current page.
                    if (viewHolder != null) {
                        viewHolder.showAtTipsPopupWindow()
                    } else {
                        binding.editBar.showAtTipsWindow(
                            binding.editBar.mCurrentPageId,
                            adapter as RecyclerView.Adapter<BaseEditorBlockViewHolder>
                        )
                    }
                }
            }

            EditEvent.LeftIndent -> {
                val blockID = BlockFocusUtils.getFocus() ?: ""
                val operation = IndentOperation.toLeft(blockID)
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.RightIndent -> {
                val blockID = BlockFocusUtils.getFocus() ?: ""
                val operation = IndentOperation.toRight(blockID)
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.Undo -> {
                // 执行撤销
                UndoRedoManager.undo()
            }

            EditEvent.Redo -> {
                // 执行重做
                UndoRedoManager.redo()
            }

            EditEvent.InsertTodo -> {
                val mEditText = (activity?.currentFocus as? EditText)
                // The caret is saved before the block is read, so the checkbox keeps the cursor
                // where it was.
                mEditText?.let { editText ->
                    BlockFocusUtils.lastSelectIndex = editText.selectionStart
                }
                // 获取块
                BlockRepository
                    .getNoteInDb(BlockFocusUtils.getFocus() ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe { value ->
                        adapter.apply {
                            // 修改块的类型
                            // 更新块
                            BlockRepository.submitAsCurrentSpaceTransArgs(
                                BlockSubmit.changeBlockType(value, BlockType.CheckBox)
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // The index is looked up only after the submit returns, so it
                                    // reflects the list as it is then; a block no longer in the
                                    // list is skipped.
                                    val index = data.indexOfLast {
                                        it.block.uuid == value.uuid
                                    }
                                    if (index >= 0) {
                                        data[index].block.type = BlockType.CheckBox
                                        notifyItemChanged(index)
                                    }
                                }
                        }
                    }
            }

            EditEvent.InsertImage -> {
                // Without a focus the image goes after the last block. A null or empty id does
                // nothing.
                val uuid = BlockFocusUtils.getFocus()
                    ?: adapter.data.last().block.uuid
                if (uuid.isNullOrEmpty()) return
                SystemUtils.hideSoftKeyBoard(activity)
                BlockCreate.getInstance(adapter, InsertBlockType.InsertImage.blockItem)
                    .create(uuid)
            }

            EditEvent.CloseKeyBoard -> {

                // With a panel open, the panel closes to either the plain state (physical
                // keyboard) or the soft keyboard, and the shadow is removed. Otherwise an open
                // keyboard is closed and editing ends.
                val state = mHelper?.isPanelState() ?: false
                if (state) {
                    if (resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
                        mHelper?.resetState()
                    } else mHelper?.toKeyboardState()
                    showShadowView(DialogShadowEvent(false))
                } else {
                    val ketBoardState = mHelper?.isKeyboardState() ?: false
                    if (ketBoardState) {
                        mHelper?.resetState()
                    }
                    onFocusChange(false)
                }
            }

            EditEvent.Conversion -> {
                // The edit bar opens the conversion panel itself (panel_conversion, see
                // onPanelChangeListener); nothing more to do here.
            }

            EditEvent.AddEmoji -> {
                val textView = binding.editBar.mHasFocusEditText
                // The caret end is read before the keyboard hides, because hiding may change
                // focus.
                var position = textView?.selectionEnd

                hideKeyboard()

                val dialog = InlineEmojiDialog()
                dialog.componentObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext { pair ->
                        val editText = binding.editBar.mHasFocusEditText
                        // The emoji goes into whichever EditText has focus when it is picked, at
                        // the caret position saved earlier, which then moves past it so that the
                        // picks stand in the order picked; nothing is inserted if either is missing.
                        val at = position
                        if (editText != null && at != null) {
                            editText.text.insert(at, pair.second)
                            position = at + (pair.second?.length ?: 0)
                        }
                    }
                    .delay(250, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this)
                    .subscribe {
                        // 250 ms after each pick, the block insert sheet opens for the focused
                        // block.
                        onSelectBlock()
                    }
                dialog.show(childFragmentManager,"InlineEmojiDialog")
            }

            EditEvent.QuickInsert -> {
                val focusEditText = binding.editBar.mHasFocusEditText
                focusEditText?.let { editText ->
                    try {
                        editText.text.insert(editText.selectionEnd, "/")
                    } catch (ignore: Exception) {
                    }

                    val viewHolder = binding.recyclerView.findContainingViewHolder(editText) as? BaseEditorBlockViewHolder
                    if (viewHolder != null) {
                        viewHolder.showQuickInsertWindow()
                    } else {
                        binding.editBar.showQuickInsertWindow()
                    }
                }
            }

            EditEvent.InsertBlockPage -> {
                adapter.scrollToCurrentPosition(null)
            }

            EditEvent.More -> {
                adapter.showFocusBlockOptionDialog()
            }
            EditEvent.MoveUp -> {
                val blockID = BlockFocusUtils.getFocus() ?: ""
                val operation = IndentOperation.up(blockID).toOpListResult()
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.MoveDown -> {
                val blockID = BlockFocusUtils.getFocus() ?: ""
                val operation = IndentOperation.down(blockID).toOpListResult()
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            // The focused block is deleted, and the resulting operations are sent as one
            // transaction.
            EditEvent.Delete -> {
                // Does nothing without a focused block.
                val blockID = BlockFocusUtils.getFocus() ?: return
                BlockRepository
                    .getNoteInDb(blockID)
                    .flatMap {
                        BlockSubmit.deleteBlock(it)
                    }
                    .let {
                        BlockRepository.submitAsCurrentSpaceTransArgs(it.toOpListResult())
                    }
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this)
                    .subscribe()
            }

            else -> {

            }
        }
    }

    private fun onTitleFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            // The title counts as the page's own block, so the page id is saved as the focus
            // before the edit bar is bound in the Title scene.
            BlockFocusUtils.saveFocus(pageId)
            onFocusChange(true)
            binding.editBar.bindItemFocusedEditText(
                IEditorToolsBar.EditScene.Title,
                headerView.block,
                headerView.binding.pageTitleEt
            )
        }
    }

    private fun onBlockFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            onFocusChange(true)
        }
    }

    private fun provideFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    private fun onBlockSelected() {
        onSelectBlock()
    }

    internal fun onFocusChange(hasFocus: Boolean) {
        iParent?.apply {
            // Focus only starts editing on editable pages. A pending delayed hide from
            // pageComplete is cancelled so the edit bar stays up.
            if (hasFocus && editorMode.isEditable()) {
                setEditMode(true)
                binding.editBar.visibility = View.VISIBLE
                subscribe?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                        return
                    }
                }
            } else if (!hasFocus) {
                // While another field takes the focus, the content still holds it: the focus is
                // left to that field (moved to the content, it would be taken from that field).
                pageComplete(clearFocus = !binding.contentView.hasFocus())
            }
        }
    }
    private fun hideKeyboard() {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view: View
        // Focus is cleared at once. The keyboard is hidden in a post, using the window token of
        // the view captured here, once the first content child has also dropped focus.
        if (inputMethodManager.isActive) {
            activity?.currentFocus?.let {
                it.clearAllFocus()
            }
            view = activity?.window?.decorView ?: View(requireContext())
            this.view?.post {
                binding.contentView.getChildAt(0)?.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(
                    view.applicationWindowToken,
                    0
                )
            }
        }
    }

    private fun onSelectBlock() {
        // The target is the focused block or the last block. A missing id shows a toast instead of
        // the sheet.
        val id = BlockFocusUtils.getFocus() ?: adapter.data.last().block.uuid
        if (id.isNullOrEmpty()) {
            ToastUtils.showToast(applicationContext.getString(R.string.notefragment_kt_str_1))
            return
        }
        val currentFocus = activity?.currentFocus
        // Int.MAX_VALUE is passed when no EditText has focus.
        val index = if (currentFocus is EditText) {
            currentFocus.selectionStart
        } else {
            Int.MAX_VALUE
        }
        BaseBottomSheetNavigationNoKeyBoardDialogFragment(SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR) {
            getAddBlockFragment(id, index, currentFocus) {
                // Picking an item in the sheet navigates back out of it.
                it.first.findSafeNavController()?.navigationUp()
            }
        }.show(childFragmentManager, "BlockInsertFragment")
    }

    fun getAddBlockFragment(
        currentFocusId: String,
        currentSelectIndex: Int,
        currentFocus: View?,
        onItemCLick: (Pair<Fragment, BlockItem>) -> Unit
    ): BlockInsertFragment {
        val fragment = BlockInsertFragment()
        // Picks are handled with the focus id, caret and view captured at creation, not with
        // whatever is focused later.
        fragment.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                NoteFragmentAddBlockMenuPick(
                    onItemCLick,
                    this,
                    currentFocusId,
                    currentSelectIndex,
                    currentFocus
                )
            )
        // After 200 ms the focused block's row, if it is laid out, is scrolled so the dialog does
        // not cover it.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(object : Consumer<Long> {
                override fun accept(it: Long) {
                    val index = adapter.data.indexOfFirst {
                        it.block.uuid == currentFocusId
                    }
                    if (index >= 0) {
                        // The block index is shifted by the rows ahead of the block list to get
                        // its ConcatAdapter position.
                        val adapterPosition = index + adapter.getTopAdapterCount(binding.recyclerView.adapter!!)
                        binding.recyclerView.findViewHolderForAdapterPosition(adapterPosition)?.itemView?.let {
                            ScrollByView.scrollRVbyDialog(fragment, it, binding.recyclerView)
                        }
                    }
                }
            })
        return fragment
    }

    private fun subscribeToModel() {
        // Every bus subscription here ends at ON_PAUSE and is made again by onResume.
        RxBus.subscribeEvent(PageCompleteEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<PageCompleteEvent> {
                override fun accept(it: PageCompleteEvent) {
                    // Only events marked complete end editing, with their own clearFocus choice.
                    if (it.complete)
                        pageComplete(clearFocus = it.clearFocus)
                }
            })

        RxBus.subscribeEvent(TempFocusEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<TempFocusEvent> {
                override fun accept(it: TempFocusEvent) {
                    requestTempFocus()
                }
            })
        RxBus.subscribeEvent(BlockFocusUtils.FocusInfo::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<BlockFocusUtils.FocusInfo> {
                // Focus requests from elsewhere are stored and the list then moves to that block.
                override fun accept(it: BlockFocusUtils.FocusInfo) {
                    BlockFocusUtils.saveFocus(it)
                    adapter.locationIndex()
                }
            })
        RxBus.subscribeEvent(FontDownloadComplete::class.java,false)
            .flatMap { BlockRepository.getNoteInDb(pageId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object :Consumer<BlockDTO> {
                override fun accept(it: BlockDTO) {
                    setFont(it.data?.format?.fontFormat)
                }
            })
        RxBus.subscribeEvent(DialogShadowEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<DialogShadowEvent> {
                override fun accept(it: DialogShadowEvent) {
                    showShadowView(it)
                }
            })

        RxBus.subscribeEvent(
            ScrollRVEvent::class.java, false
        ).filter(NoteFragmentScrollEventFilter)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(
                this,
                Lifecycle.Event.ON_PAUSE
            )
            .subscribe(object : Consumer<ScrollRVEvent> {
                override fun accept(it: ScrollRVEvent) {
                    scrollRV()
                }
            })

        Observable.merge(
            RxBus.subscribeEvent(PageForceRefreshEvent::class.java, false)
                .map(NoteFragmentForceRefreshToUnit),
            RxBus.subscribeEvent(PermissionSetListener::class.java, false)
                .map(NoteFragmentPermissionEventToUnit)
        ).observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(
                this,
                Lifecycle.Event.ON_PAUSE
            ).subscribe {
                // Force-refresh and permission events redraw every row before reloading.
                adapter.notifyDataSetChanged()
                loadData()
            }
        RxBus.subscribeEvent(AnchorEvent::class.java, false).observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object:Consumer<AnchorEvent>{
                override fun accept(it: AnchorEvent) {
                    scrollToUuid(it.blockId)
                }
            })
    }

    internal fun requestTempFocus(){
        // Focus is parked on the edit bar's temporary field. Failures, such as the binding being
        // unavailable, are ignored.
        try {
            binding.editBar.binding.tempEdit.requestFocus()
        }catch (e: Exception){
            return
        }
    }
    override fun subscribeToLocalChange() {
        //所有页面类型监听
        BlockRepository // 订阅页面 type 的变化
            .observeChange(pageId) //这里是监听页面的变化
            .map(NoteFragmentPageTypeMapper) //映射当前页面块的类型
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                if (it != BlockType.Page) {
                    SystemUtils.hideSoftKeyBoard(activity)
                    iParent?.requestPageTypeChange(it)
                }
            }

        // Nothing is rendered until the path, the children and the column flag have each emitted
        // once, and then on any change of one of them.
        Observable.combineLatest(
            BlockRepository.observeNotePathChange(pageId), //监听页面的路径变化
            EditorRepository.observeDocChildChange(pageId), //监听页面子节点块的变化
            showColumnChanges.autoConnect(), //响应列显示变化
            NoteFragmentPathDocColumnCombiner
        )
            .switchMap { (navPathList, datas) ->
                val parentBlock = datas.first // 页面块
                val observable =
                    getEditorMode(parentBlock, navPathList)
                        .map(NoteFragmentDocInfoPassThrough(datas)) //映射成 pair
                observable
            }
            .switchMap(NoteFragmentPageChangeRenderer(this)) //处理数据切换的
            .map {
                // 有过滤 id 时只保留这些块
                val filterIds = filterIds
                if (filterIds.isNotEmpty()) {
                    // Same uuid filter as loadData, applied to the locally observed list.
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
            .doOnNext(UpDataBlockStyleResponsesPageConsumer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                val pageList = it.first
                val currentPage = it.second

                val trace = Thread.currentThread().stackTrace[2]
                val tag = "${trace.fileName}-${trace.methodName}"
                if (saveLogForTag(tag)) {
                    val start = currentPage.loadSubNodeStartTime.toString(16)
                    val logs = "page block subscribe local change [$start] " +
                            "load time: ${System.currentTimeMillis()-currentPage.loadSubNodeStartTime}, pageListSize=${pageList.size}"
                    enqueueLog(LogLevel.D, tag, logs)
                }

                if (hasLoadNetData || pageList.isNotEmpty()) {
                    binding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
                }
                val fontFormat = currentPage.data?.format?.fontFormat
                setFont(fontFormat)
                // A mode on the page block replaces the fragment's mode only when it differs.
                currentPage.editorMode?.let {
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
                updateComment()
            }
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(NoteFragmentCommentChangeIgnorer)

        //订阅页面块变化
        BlockRepository.observeChange(pageId)
            .distinctUntilChanged()//检测页面块是否变化
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { currentPage ->
                XXFHttp.dispose(pageSubscribe) // 如果已有订阅 pageChild 则关闭上一次订阅
                // Comment placement follows the page's commentAlignment on every change.
                val alignment = currentPage.data?.format?.commentAlignment
                changeCommentsPosition(alignment) // 设置评论位置
//此页面对应的父页面
                pageSubscribe = BlockRepository.observeChange(currentPage.parentId ?: "")
                    .flatMap(NoteFragmentParentPropertiesLoader(this, currentPage))
                    .distinctUntilChanged(NoteFragmentParentPropertiesHashComparer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
                    .subscribe(NoteFragmentParentPropertiesRenderer(this, currentPage))
            }
//模板库相关判断显示判断
        if (!canShowTemplate()) {
            setTemplateViews(false)
            return
        }

        BlockRepository.observeSpaceView()
            .distinctUntilChanged(NoteFragmentSpaceViewSettingComparer)//空间视图变化时才继续
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap {
                // Quick templates need both the space setting and the global ability. Otherwise
                // only the create-by-template button is shown and nothing is emitted.
                if (it.first.setting?.closeQuickTemplates != true && AppEnvironment.ability.quickTemplateEnable//全局配置模板判断
                ) {
                    TemplateRepository.getPageSuggest()
                        .map(NoteFragmentQuickTemplateTrimmer)
                } else {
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

    private fun canShowTemplate(): Boolean {
        //模板库是否开启 && 当前登录用户不是该固定 id
        return AppEnvironment.ability.templateLibEnable
                && UserProvider.instance.getLoginUserIdBlock() != "0ff88114-57e7-4ac6-a5af-a45c7105884d"
    }

    private fun setTemplateViews(canShow: Boolean, showQuickTemplate: Boolean = false) {
        // Three states: nothing; settings and quick list; or only the create-by-template button.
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

    /**
     * Loads comments for the page, with the comment-anchor flag passed on. On the main thread it
     * binds them and updates the header count. Nothing runs until a caller subscribes.
     */
    fun updateComment(): Observable<List<CommentVo>> {
        return BlockRepository
            .getCommentsVoAndUser(pageId, false, isComment == true)
            .observeOn(AndroidSchedulers.mainThread(), false).doOnNext { commentList ->
                commentsAdapter.bindData(true, commentList)
                headerView.setCommentCount(commentList.size)
            }
    }
    private fun updatePageWidth() {
        // Without a view the padding and menu updates are skipped.
        view ?: return
        widthChanges.onNext(Unit)
        updateDirectoryMenuShowState()
        // 根据书写模式，设置 RecyclerView 的 paddingLeft、paddingRight
        val basePaddingWidth = applicationContext.resources.getDimensionPixelOffset(R.dimen.page_padding_start)
        val blockLineMarginLeft = applicationContext.resources.getDimensionPixelOffset(
                                R.dimen.editor_block_line_margin_left)
        var start = basePaddingWidth
        val horizontalPad = fixPageWidth && isPad()
        // Example on a pad with fixed width, with base padding 16, line margin 8, fixed width 600
        // and layout 1000 (pixels): start = (1000 - 600) / 2 - 8 = 192, never below the base 16.
        if (horizontalPad) {
            val fixedWidth = applicationContext.resources.getDimensionPixelOffset(R.dimen.pageFixedWidth)
            start = ((binding.stateLayout.width - fixedWidth) / 2 - blockLineMarginLeft)
                // 至少为 basePaddingWidth
                .coerceAtLeast(basePaddingWidth)
        }
        val menuWidth = if (binding.directoryMenuLayout.isVisible) getDp(220) else 0
        // The right padding makes room for the docked menu. With fixed width it is start plus menu
        // width; with only the menu it is line margin plus menu width; otherwise the base padding.
        val menuOffset = if (horizontalPad) start + menuWidth
        else if (menuWidth > 0) blockLineMarginLeft + menuWidth
        else basePaddingWidth
        val top = binding.recyclerView.paddingTop
        val end = menuOffset
        val bottom = binding.recyclerView.paddingBottom
        // Padding is set only on change, which avoids a layout pass for an unchanged value.
        if (start != binding.recyclerView.paddingLeft
            || top != binding.recyclerView.paddingTop
            || end != binding.recyclerView.paddingRight
            || bottom != binding.recyclerView.paddingBottom) {
            binding.recyclerView.setPadding(start, top, end, bottom)
        }

        // 显示目录导航栏时，调整其右边距
        if (menuWidth > 0) {
            binding.directoryMenuLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                rightMargin = if (fixPageWidth) start else blockLineMarginLeft
            }
        }

    }

    private fun updateDirectoryMenuShowState() {
        showDirectoryMenuLayout()
        // The floating topic button shows only when the docked menu is hidden, the page enables
        // the directory menu and has at least one block.
        if (binding.directoryMenuLayout.isVisible) {
            FloatPanelManager.dismissPanel(binding.btnTopic)
        } else if (showDirectoryMenu && adapter.data.size > 0) {
            FloatPanelManager.showPanel(binding.btnTopic, 0)
        } else {
            FloatPanelManager.dismissPanel(binding.btnTopic)
        }
    }

    private fun showDirectoryMenuLayout() {
        // Together these make the docked menu visible only when not in global read mode, the
        // directory menu is enabled, the device is a pad and the layout is at least 744dp wide.
        val isOverlayShown = editorMode.isGlobalRead() || !showDirectoryMenu
        val isLayoutEnabled = isOverlayShown || !isPad()
        val isWidthEnough = binding.stateLayout.width >= getDp(744) // 最小宽度
        binding.directoryMenuLayout.isVisible =
            !isLayoutEnabled && !isOverlayShown && isWidthEnough
        if (binding.directoryMenuLayout.isVisible) {
            updateDirectoryMenuList()
        }
    }

    internal fun updateDirMenuListSelected() {
        // 头部视图已附着时的底部位置，否则为 0
        fun headerBottom(): Int = headerView.bottom.takeIf { headerView.isAttachedToWindow } ?: 0

        val recycler = binding.recyclerView
        // The first attached block row, if any, sets where the directory list sits.
        val topViewHolder = recycler.children.firstNotNullOfOrNull { itemView ->
            recycler.getChildViewHolder(itemView) as? BaseEditorBlockViewHolder
        }
        val topViewPosition = topViewHolder?.bindingAdapterPosition
        // Without block rows the list follows the last row, or the header when the last row is the
        // reference footer. With no rows at all it goes to the list's bottom. In every row case it
        // sits at least minDirMenuListTopMargin down.
        val marginTop = if (topViewHolder == null) {
            if (recycler.childCount > 0) {
                val lastView = recycler[recycler.childCount - 1]
                if (lastView is PageRefFootView) {
                    // 最后一项是引用列表
                    headerBottom().coerceAtLeast(minDirMenuListTopMargin)
                } else {
                    lastView.bottom.coerceAtLeast(minDirMenuListTopMargin)
                }
            } else {
                recycler.bottom
            }
        } else if (topViewPosition != 0) {
            // When the first block row is not block 0, the list sits under the header.
            headerBottom().coerceAtLeast(minDirMenuListTopMargin)
        } else {
            topViewHolder.itemView.top.coerceAtLeast(minDirMenuListTopMargin)
        }
        binding.directoryMenuList.translationY = marginTop.toFloat()

        var selectedIndex = topViewPosition ?: -1
        if (topViewHolder != null) {
            val topOffset = (binding.recyclerView.layoutManager as? SmoothLinearLayoutManager)?.topOffset ?: 0
            val itemTop = topViewHolder.itemView.bottom
            var itemPosition = topViewHolder.absoluteAdapterPosition
            var itemBottom = itemTop
            // absolute 位置与 binding 位置的差值
            val offset = itemPosition - topViewHolder.bindingAdapterPosition
            // 找到第一个底部超过 topOffset 的条目
            while (true) {
                // Walks down from the first block row to the first one whose bottom is below the
                // layout manager's top offset. It stops when the next row is not laid out.
                if (itemBottom > topOffset) {
                    selectedIndex = itemPosition - offset
                    break
                }
                itemPosition++
                itemBottom = binding.recyclerView.findViewHolderForAdapterPosition(itemPosition)?.itemView?.bottom
                    ?: break
            }
        }
        // Without any block row nothing is selected and the decoration keeps its previous
        // selection.
        if (selectedIndex != -1) {
            topicDecoration.updateSelectedTitle(dirMenuListAdapter.data, selectedIndex)
        }
    }

    internal fun updateDirectoryMenuList() {
        view ?: return
        if (binding.directoryMenuLayout.isVisible) {
            // The current blocks feed the topic chain only while the docked menu is visible.
            topicUpdateSub.onNext(adapter.data)
        }
    }

    internal fun showShadowView(event: DialogShadowEvent) {
        val highlightDecoration = highlightDecoration ?: return
        // Compares hasHighlight taken before the event with what highlightByShadowEvent returns.
        // Editing ends only when these differ and the event asks to clear focus.
        if (highlightDecoration.hasHighlight()
            != highlightDecoration.highlightByShadowEvent(event) && event.isClearFocus) {
            pageComplete()
        }
    }

    private fun pageComplete(delayGoneTime: Long = 100, clearFocus: Boolean = true) {
        // Closes any open panel first, then leaves edit mode and hides both panels and the
        // keyboard.
        if (mHelper != null && mHelper!!.isPanelState) {
            mHelper?.resetState()
        }
        iParent?.setEditMode(false)
        binding.panelColor.isVisible = false
        binding.panelConversion.makeGone()
        activity?.also {
            val focus: View? = it.currentFocus
            if (focus != null) {
                SystemUtils.hideSoftKeyBoard(it, focus)
            } else {
                SystemUtils.hideSoftKeyBoard(it, it.window.decorView)
            }
        }
        if (clearFocus) {
            // Block focus is forgotten only if the content view actually takes focus.
            if (binding.contentView.requestFocus()) {
                BlockFocusUtils.clearFocus()
            }
        }
        // The edit bar is hidden and the parent footer shown after the delay, not immediately. A
        // focus gain within the delay cancels this in onFocusChange, and it is dropped at ON_STOP
        // or below STARTED.
        subscribe = Observable.timer(delayGoneTime,
            TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_STOP).subscribe {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return@subscribe
                }
                iParent?.setFootVisibility(View.VISIBLE)
                binding.editBar.makeGone()
                binding.btnTopic.updateLayoutParams<RelativeLayout.LayoutParams> {
                    setMargins(0, 0, dp24, dp74)
                }
            }
    }

    override fun onSpanClick(
        widget: View,
        blockId: String,
        segmentDTO: SegmentDTO,
        displayStyle: CharacterStyle,
    ): Boolean {
        when (segmentDTO.type) {
            TextType.USER -> {
                // On read-only pages, user and block mentions are consumed without action. Every
                // other span, and every span on editable pages, goes to the default processor.
                if (editorMode.isEditable().not()) {
                    return true
                }
            }

            TextType.MENTION_BLOCK -> {
                if (editorMode.isEditable().not()) {
                    return true
                }
            }

            else -> {}
        }
        return DefaultSpanClickProcessor.onSpanClick(
            widget,
            blockId,
            segmentDTO,
            displayStyle
        )
    }

    private fun keyboardChange(visible: Boolean) {
        if (!visible) {
            // After the keyboard hides, editing ends 250 ms later only if all of these hold:
            // resumed, no external keyboard, the edit bar at or below screen height minus keyboard
            // height, no panel open, and no focus request pending.
            binding.editBar.postDelayed({
                if (lifecycle.currentState < Lifecycle.State.RESUMED || isDetached) {
                    return@postDelayed
                }
                if (KeyboardUtils.isExternalKeyboard()) {
                    return@postDelayed
                }
                val getScreens = IntArray(2)
                binding.editBar.getLocationOnScreen(getScreens)
                val contentView = ScreenUtils.getScreenHeight() -
                        PanelUtil.getKeyBoardHeight(requireContext())
                if (getScreens[1] >= contentView) {
                    if (mHelper?.isPanelState() == true) return@postDelayed

                    if (BlockFocusUtils.isNotRequestFocus()) pageComplete(0L)
                }
            }, 250)
        } else {
            // When the keyboard shows, the table menu closes, the topic button moves to its
            // keyboard margin, and the list scrolls 260 ms later.
            hideTableMenuView()
            binding.btnTopic.layoutParams = (binding.btnTopic.layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(0, 0, dp24, dp68)
            }
            highlightDecoration?.clearHighlight()
            Observable.timer(260, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe {
                    scrollRV()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // These three subscriptions end at ON_PAUSE, so they are made again on every resume.
        linkToSocket()
        subscribeToModel()
        subscribeToLocalChange()
        // Resuming with a pending activity result skips the reload. The result extra is then
        // removed, so later resumes reload normally.
        if ((requireActivity() as XXFActivity).activityResult == null) {
            loadData()
        }
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
    }

    override fun onPause() {
        super.onPause()
        // Pausing always ends editing, which also hides the keyboard and panels.
        pageComplete()
        GSYVideoManager.onPause()
    }

    override fun onStop() {
        super.onStop()
        iParent?.setFootVisibility(View.VISIBLE)
        binding.editBar.makeGone()
    }

    override fun linkToSocket() {
        // Snapshots never get live updates.
        if (snapshotId.isNotBlank()) return
        // Socket pushes are sampled to one per 200 ms. Each one commits pending edits, then
        // reloads the document with its permission; a failed commit is treated as false.
        WebSocketService.subPage(pageId).sample(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // 如果有正在编辑的内容，就提交
                BlockRepository.startSyncCommitTask().onErrorReturnItem(false)
                    .flatMap(NoteFragmentDocInfoPermissionLoader(this@NoteFragment)).subscribe()
            }
    }

    internal fun scrollToUuid(uuid: String) {
        // Matches a top-level block or one nested inside it, returning the top-level index, or -1.
        val indexOfUuid = {
            var position = -1
            var index = 0
            for (item in adapter.data) {
                if (TextUtils.equals(item.block.uuid, uuid)) {
                    position = index
                    break
                }
                // 搜下临时展开
                if (item.getNestedItems()?.find { it.block.uuid == uuid } != null) {
                    position = index
                    break
                }

                index++
            }
            position
        }
        // The search, any adapter observer registration and scrolling all happen on the main
        // thread.
        Observable.fromCallable {
            indexOfUuid()
        }.observeOn(AndroidSchedulers.mainThread(), false).flatMap {
            // A block not found is revealed by opening every block on its path. The first
            // insertion then triggers a new search, and the wait gives up after 5 seconds.
            if (it < 0) {
                // 需要先展开路径中的块
                val publishSubject = PublishSubject.create<Unit>() // 创建一个新的 PublishSubject
                val observer = NoteFragmentItemInsertObserver(publishSubject)
                adapter.registerAdapterDataObserver(observer)

                BlockRepository.submitAsCurrentSpaceTransArgs(toOpListResult(BlockSubmit.changeOpenStatusInPath(uuid, true))).subscribe()

                publishSubject
                    .timeout(5, TimeUnit.SECONDS) // 5秒超时，避免永久等待
                    .map(NoteFragmentInsertedUuidIndexFinder(this@NoteFragment, observer, indexOfUuid))
            } else {
                Observable.just(it)
            }
        }.subscribeOn(AndroidSchedulers.mainThread()).takeWhile(NoteFragmentFoundIndexFilter).subscribe { index ->
            val target = index + adapter.getTopAdapterCount(binding.recyclerView.adapter!!)
            scrollToPosition(uuid, target)
        }

    }

    private fun scrollToPosition(uuid: String?, target: Int) {
        val recyclerView = binding.recyclerView
        // The breathing state is set before scrolling so the idle callback can run notifyBreathing
        // with the same target and uuid.
        isShowBreathing = true
        scrollToUuid = uuid
        toTarget = target
        // Without a uuid, as for comment anchors, only a plain smooth scroll runs.
        if (uuid.isNullOrEmpty()) return recyclerView.smoothScrollToPosition(target)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is SmoothLinearLayoutManager) {
            // With a uuid, the layout manager reports when the smooth scroll ends, and the
            // breathing is stopped 200 ms after that.
            layoutManager.setOnSmoothScrollListener {
                Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(NoteFragmentBreathingStopper(this, target, uuid))
            }
        }
        recyclerView.smoothScrollToPosition(target)
    }

    internal fun notifyBreathing(position: Int, uuid: String?) {
        // Converts the ConcatAdapter position back to a block index. The row is refreshed with the
        // breathing payload, and also with the uuid payload when one is given.
        val index = position - adapter.getTopAdapterCount(binding.recyclerView.adapter!!)
        adapter.notifyItemChanged(index, BaseBlockAdapter.UPDATE_BREATHING_VIEW)
        if (!uuid.isNullOrEmpty()) adapter.notifyItemChanged(index, uuid)
        updateDirMenuListSelected()
    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
        // The last entry is this page, so the one before it is its parent. For example, [root,
        // table, page] gives the table. Placeholders are refreshed only when the parent type
        // changes.
        if (navigation.size > 1) {
            val parentBlock = navigation[navigation.size - 2]
            if (parentBlock.type != parentType) {
                parentType = parentBlock.type
                updateTemplateView()
            }
        }
    }

    private fun updateEditorMode(newEditorMode: EditorMode) {
        // A new mode is pushed to every adapter and view that holds one. A disabled mode makes the
        // coordinator intercept touches, and losing edit rights hides the keyboard.
        if (newEditorMode != editorMode) {
            editorMode = newEditorMode
            adapter.editorMode = newEditorMode
            commentsAdapter.editorMode = newEditorMode
            propertyAdapter.editorMode = newEditorMode
            headerView.setEditorMode(newEditorMode)
            footRefPage.setEditorMode(newEditorMode)
            binding.coordinator.isIntercept = newEditorMode.isDisable()
            if (!newEditorMode.isEditable()) {
                SystemUtils.hideSoftKeyBoard(requireActivity())
            }
        }
    }

    override val tableMenuView: TableColumnMenuView? get() {
        // Null once the view is gone, so callers never reach a destroyed binding.
        return if (view == null) {
            null
        } else {
            binding.tableMenu
        }
    }

    private fun hideTableMenuView() {
        FloatPanelManager.dismissPanel(binding.tableMenu)
    }

    private fun getEditorMode(pageBlock: BlockDTO, navigation:List<BlockDTO>) : Observable<BlockDTO> {
        return BlockRepository.getSelfMaxPermission(pageBlock.uuid ?: "").map {
            // Starts from the current mode bits. Flag 4 is set when the path's display status is
            // not NORMAL, and an empty path counts as DELETED_THOROUGH, so the flag is set. The
            // permission role follows, then flag 8 for the lock. The result is stored on the page
            // block.
            val currentMode = EditorMode(editorMode?.currentMode ?: 0)
            val displayStatue = if (navigation.isNotEmpty()) {
                navigation.displayStatue
            } else {
                BlockStatus.DELETED_THOROUGH
            }
            currentMode.setMode(4, displayStatue != BlockStatus.NORMAL)
            currentMode.setByPermissionRole(it.currentRole)
            currentMode.setMode(8, pageBlock.isLocked)

            pageBlock.editorMode = currentMode
            return@map pageBlock
        }
    }

    override fun dispatchLocationAnchor(anchorId: String, isComment: Boolean?) {
        // Stores the request, then locates it right away. locationAnchor clears both fields again.
        this.anchorId = anchorId
        this.isComment = isComment
        locationAnchor()
    }

    override fun dispatchCompleteClick() {
        onFocusChange(false)
    }
    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        val parent = binding.recyclerView.parent as View
        // 加长recyclerView的高度，让其能够绘制整个内容
        parent.layoutParams.height = 5 * ScreenUtils.getScreenHeight()
        headerView.layoutParams = (headerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = 0
        }
        parent.requestLayout()
        // The capture runs once the layout has been stable for 1.5 s, with 10 s as the limit.
        return parent.whenLayoutStable(1500L, 10000L).map {
            if (binding.recyclerView.childCount > 0) {
                val lastChild: View =
                    binding.recyclerView.getChildAt(binding.recyclerView.childCount - 1)
                var bottom: Int = min(lastChild.bottom, binding.recyclerView.height)
                // A last row much taller than the list (over 1.5 times) is cut at the bottom of a
                // text line when it is a text block, so no line is cut in half.
                if (lastChild.bottom > binding.recyclerView.height * 1.5) {
                    // 最后一个view远高于可见区域且是文本样式，则截到整行的底部
                    val viewHolder = binding.recyclerView.findContainingViewHolder(lastChild)
                    if (viewHolder is IBlockViewHolder) {
                        viewHolder.editorTextView?.let {
                            bottom = findLineBottomPx(it, binding.recyclerView.height)
                        }
                    }
                }
                var add = 0
                // Filtered captures start at the first block row and get an 8dp margin above and
                // below. Example: first top 300, bottom 2000 and a 24 px margin give a bitmap 2000
                // - 300 + 48 = 1748 high, with the canvas shifted by -276.
                val firstChildTop = if (filterIds.isNotEmpty()) {
                    add = getDp(8)
                    binding.recyclerView.children
                        .find { binding.recyclerView.getChildViewHolder(it) is BaseEditorBlockViewHolder }
                        .let { it ?: lastChild }
                        .top
                } else {
                    0
                }
                val screenShot: Bitmap =
                    Bitmap.createBitmap(
                        binding.recyclerView.width,
                        (bottom - firstChildTop + add * 2),
                        Bitmap.Config.ARGB_8888
                    )
                val backColor: Int = SkinCompatResources.getColor(requireContext(), R.color.main_color_w1)
                val screenShotCanvas = Canvas(screenShot)
                screenShotCanvas.drawColor(backColor)
                screenShotCanvas.translate(0f, -firstChildTop.toFloat() + add)
                binding.recyclerView.draw(screenShotCanvas)
                return@map screenShot
            } else {
                // 没有子view时，直接绘制整个根布局
                val bitmap: Bitmap =
                    Bitmap.createBitmap(binding.root.width, binding.root.height, Bitmap.Config.ARGB_8888)
                val backColor: Int = SkinCompatResources.getColor(requireContext(), R.color.main_color_w1)
                val screenShotCanvas = Canvas(bitmap)
                screenShotCanvas.drawColor(backColor)
                binding.root.draw(screenShotCanvas)
                return@map bitmap
            }
        }
    }

    private fun findLineBottomPx(mText: EditText, maxHeight: Int): Int {
        // Text that fits within maxHeight returns maxHeight unchanged.
        if (mText.layout.height <= maxHeight) {
            return maxHeight
        }
        // 从估算的行开始，找到第一个底部不小于maxHeight的行
        var resultLine: Int = maxHeight / (mText.layout.getLineHeight(0) * 2)
        while (mText.layout.getLineBottom(resultLine) < maxHeight) {
            resultLine++
        }
        return mText.layout.getLineBottom(resultLine)
    }

    override fun dispatchShareFile(flag: Int): Observable<File> {
        // The share file is a full, unfiltered screenshot written out by the file writer.
        return dispatchScreenShot(0, emptyList()).map(NoteFragmentScreenshotFileWriter)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Widths are recomputed 300 ms after the change, once the new layout exists. Errors, such
        // as a view already gone, are ignored.
        binding.root.postDelayed({
            try {
                updatePageWidth()
            } catch (_: Throwable) {
            }
        }, 300L)
    }

    override fun onDestroy() {
        // 销毁
        super.onDestroy()
        // 释放所有
        GSYVideoManager.releaseAllVideos()
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // 只是监听宽度变化就行
        if (v == binding.stateLayout && (oldRight - oldLeft) != (right - left)) {
            updatePageWidth()
        }
    }

    internal fun checkBlockSize(currentId: String, item: BlockItem) {
        // Counts the mind-map children of the block on io. Up to 300 are converted at once; above
        // that the selected workspace decides through the plan-gated handler.
        BlockRepository
            .getBox()
            .flatMap(NoteFragmentMindMapChildCounter(currentId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe(
                {
                    // 不超过300个块直接转换，否则交给所选空间判断
                    if (it <= 300) {
                        val blockCreate = BlockCreate.getInstance(adapter as BaseBlockAdapter, item)
                        blockCreate.transition(currentId)
                    } else {
                        UserProvider.getInstance().selectWorkspace.observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe(NoteFragmentPlanGatedBlockTransition(this@NoteFragment, item, currentId))
                    }
                }
            )
    }

    internal fun showUpdateSpaceDialog() {
        val fragmentActivity = getTopFragmentActivity()!!
        // Shown on the top activity. The left button opens the pay page for the capacity upgrade
        // and dismisses; the right one only dismisses.
        showDialog(fragmentActivity.supportFragmentManager, TopButtonStyle.NORMAL_1) {
            title = getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_1)
            onCreateViewListener = {
                binding.tvContent.setPadding(getDp(16), 0, getDp(16), 0)
                binding.tvContent.maxLines = 2
                binding.tvContent.gravity = Gravity.CENTER
            }
            content = getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_text_0)

            leftButtonText = getApplicationContext().getString(R.string.user_workspace_upgrade)
            leftButtonListener = {
                UserWidgetProvider.getInstance()
                    .jumpPayPage(getTopFragmentActivity()!!, "", PayFrom.SET_CAP)
                    .subscribe()
                dismiss()
            }
            rightButtonText = getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_3)

            rightButtonListener = NoteFragmentUpdateSpaceDialogDismisser(this)
        }
    }

}
