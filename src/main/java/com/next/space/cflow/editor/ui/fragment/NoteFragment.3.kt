package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.view.children
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterHeaderNoteEditTemplateBinding
import com.next.space.cflow.editor.databinding.AdapterHeaderNoteEditTemplateCenterBinding
import com.next.space.cflow.editor.databinding.AdapterPropertyFooterBinding
import com.next.space.cflow.editor.databinding.FragmentNoteBinding
import com.next.space.cflow.editor.databinding.FragmentNoteFooterBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.ui.adapter.TableRowTemplateAdapter
import com.next.space.cflow.editor.ui.widget.PageRefFootView
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.dialog.ChooseSelectDialog
import com.next.space.cflow.table.ui.dialog.FileManagerDialogFragment
import com.next.space.cflow.table.ui.holder.DatePropertyViewHolder
import com.next.space.cflow.table.ui.holder.FilePropertyViewHolder
import com.next.space.cflow.table.ui.holder.MultipleViewHolder
import com.next.space.cflow.table.ui.holder.SingleViewHolder
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.ResourcesUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener,
    ChangeFontHost, TableMenuListener {

    companion object {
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
            // sources is stored as given, and a null value is stored as a null string entry.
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
    }

    /**
     * pageId is read from KEY_PAGE_ID, which createBundle never writes. It throws unless the
     * arguments also carry that key.
     */
    val pageId: String get() = requireArguments().getString(KEY_PAGE_ID)!!
    /**
     * Read once and cached, so later argument changes are not seen.
     */
    private val isKeepInCache by lazy {
        requireArguments().getBoolean(KEY_IS_KEEP_IN_CACHE, false)
    }

    /**
     * A missing or null editor mode in the arguments falls back to EDITABLE.
     */
    val editorMode: EditorMode get() = (requireArguments().getSerializable(KEY_EDITOR_MODE) as EditorMode?) ?: EditorMode.EDITABLE

    private var subscribe: Disposable? = null
    val parentPageId: String? get() = viewModel.parentPageId

    private var templatePages: List<BlockDTO>? = null

    lateinit var binding: FragmentNoteBinding
    lateinit var headerView: EditorHeaderView
    private lateinit var footerBinding: FragmentNoteFooterBinding
    private lateinit var templateBinding: AdapterHeaderNoteEditTemplateBinding
    var mPageSpaceId: String? = null
    private val templateCenterBinding: AdapterHeaderNoteEditTemplateCenterBinding by lazy {
        AdapterHeaderNoteEditTemplateCenterBinding.inflate(
            binding.recyclerView.layoutInflater,
            binding.recyclerView,
            false
        )
    }
    private val tableRowTemplateAdapter: TableRowTemplateAdapter by lazy {
        TableRowTemplateAdapter(this)
    }

    /**
     * 更新模板item
     */
    private fun updateTemplateItems() {
        val templatePages = this.templatePages
        // The template list is shown only while the placeholder container is visible, there is at
        // least one template page, and the bound page is known not to be a template itself. A null
        // pageBlock or isTemplate fails the `== false` check and falls through to the plain hint.
        if (templateBinding.createBlockPlaceholderContainer.visibility == View.VISIBLE && !templatePages.isNullOrEmpty() && tableRowTemplateAdapter.pageBlock?.isTemplate == false) {
            templateBinding.createBlockPlaceholder.text =
                applicationContext
                        .getString(R.string.notefragment_kt_str_0)
            templateBinding.gotoSelectTemplate.visibility = View.GONE
            templateCenterBinding.createByTemplate.visibility = View.VISIBLE
            // Each call adds another throttled click subscription, and nothing here disposes the
            // returned subscription.
            templateCenterBinding.createByTemplate.clicksThrottle().subscribe {
                TemplateActivity.launch(
                    requireContext(),
                    pageId, "new_page"
                )
            }
            // templatePages is a local snapshot checked non-empty in the condition above, so the
            // `!!` cannot fail here.
            tableRowTemplateAdapter.bindData(true, templatePages!!)
            return
        }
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
        // Binding an empty list clears any template rows shown by an earlier call.
        tableRowTemplateAdapter.bindData(true, listOf())
    }

    //region表头属性
    private val propertyAdapter: PropertyAdapter by lazy {
        PropertyAdapter(pageId, this, editorMode, this).apply {
            setOnItemClickListener { _, _, _, _, tableProperty ->
                //如果不可编辑，则不响应
                if (tableProperty.type == CollectionSchemaType.FORMULA && isTableSchemaEditable) {
                    BlockRepository.getNoteInDb(tableProperty.parentId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NoteFragmentPropertyAdapterClosure2x1x1x1(tableProperty, this@apply, this@NoteFragment))
                }
            }
            setOnItemChildClickListener { _, holder, view, _, tableProperty ->
                //如果不可编辑，则不响应
                if (isEditable(this@NoteFragment.editorMode) || holder is FilePropertyViewHolder) {
                    if (tableProperty.type === CollectionSchemaType.RELATION) {
                        // Relation picking needs the adapter's block. When it is null the click is
                        // silently ignored.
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
                        bundle.putBoolean("file_manage_enable", isEditable(editorMode))
                        fragment.setArguments(bundle)
                        fragment.show(childFragmentManager, "FileManagerDialogFragment")
                    } else if (holder is MultipleViewHolder || holder is SingleViewHolder) {
                        // Single and multiple select properties react only to taps on the flexbox
                        // area. Other child views of those holders do nothing.
                        if (view.getId() == com.next.space.cflow.editor.R.id.flexboxLayout) {
                            // The property is round-tripped through JSON to hand the dialog its
                            // own copy, so edits in the dialog do not touch the adapter's instance
                            // until saved.
                            val gson = GsonFactory.createGson(false, false)
                            val chooseSelectDialog = ChooseSelectDialog(
                                pageId,
                                gson.fromJson(gson.toJson(tableProperty), TableProperty::class.java),
                                isTableSchemaEditable
                            )
                            chooseSelectDialog.show(childFragmentManager, "ChooseSelectDialog")
                        }
                    }
                }
            }
            setOnFocusChange(NoteFragmentPropertyAdapterClosure2x1x3(this@NoteFragment))
        }
    }
    private val propertyFooter: AdapterPropertyFooterBinding by lazy {
        AdapterPropertyFooterBinding.inflate(layoutInflater, binding.recyclerView, false).apply {
            // The footer is inflated with every child hidden. Individual children must be made
            // visible elsewhere before anything shows.
            root.children.forEach { it.makeGone() }
        }
    }

    /**
     * 引用标题的底部View
     */
    private val footRefPage: PageRefFootView by lazy {
        PageRefFootView.create(this, pageId).apply {
            // Two separate throttled subscriptions are attached to the same blackView, so one
            // click runs both handlers.
            binding.blackView.clicksThrottle(500L)
                .subscribe(NoteFragmentFootRefPageClosure2x1x1(this@NoteFragment))
            binding.blackView.clicksThrottle(500L)
                .subscribe(NoteFragmentFootRefPageClosure2x1x2(this@NoteFragment))
        }
    }

    private val footerTouchListener: FooterTouchListener by lazy { FooterTouchListener(this) }

    internal fun createMindMapBlock() {
        // Nothing happens when the header has no block yet.
        headerView.block?.let { block ->
            BlockRepository.submitAsTrans(
                BlockSubmit.changeBlockType(block, BlockType.MIND_MAP_PAGE).concatOpResult {
                    // 三个文本块依次排在前一个之后
                    var afterNodeId: String? = null
                    listOf(
                        CommonlyBlockBuilder().apply {
                            setType(BlockType.TEXT)
                            setParentId(block.uuid)
                            // The child's space falls back to the selected workspace when
                            // mPageSpaceId was never set. If both are null, setSpaceId receives
                            // null.
                            setSpaceId(mPageSpaceId ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid)
                        }.build().apply {
                            createdAt = System.currentTimeMillis()
                            // updatedAt and updatedBy copy the creation values, so a new block
                            // starts with identical created and updated stamps.
                            updatedAt = createdAt
                            createdBy = UserProvider.getInstance().getLoginUserIdBlock()
                            updatedBy = createdBy
                        },
                        CommonlyBlockBuilder().apply {
                            setType(BlockType.TEXT)
                            setParentId(block.uuid)
                            setSpaceId(mPageSpaceId ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid)
                        }.build().apply {
                            createdAt = System.currentTimeMillis()
                            updatedAt = createdAt
                            createdBy = UserProvider.getInstance().getLoginUserIdBlock()
                            updatedBy = createdBy
                        },
                        CommonlyBlockBuilder().apply {
                            setType(BlockType.TEXT)
                            setParentId(block.uuid)
                            setSpaceId(mPageSpaceId ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid)
                        }.build().apply {
                            createdAt = System.currentTimeMillis()
                            updatedAt = createdAt
                            createdBy = UserProvider.getInstance().getLoginUserIdBlock()
                            updatedBy = createdBy
                        },
                    ).map {
                        // Each op is chained after the block created just before it, so the three
                        // text blocks land in list order. The first has afterNodeId null, and the
                        // second and third follow the first and second uuids.
                        val op = BlockSubmit.createBlockOp(
                            it,
                            afterNodeId = afterNodeId
                        )
                        afterNodeId = it.uuid
                        op
                    }.reduce { aa, b -> aa.concatOpResult(b) }
                }, block.spaceId!!
            ).observeOn(AndroidSchedulers.mainThread()).compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter)).subscribe(NoteFragmentCreateMindMapBlockClosure1x2)

        }
    }
}
