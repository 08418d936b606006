/*
 * Lets the user pick a file block, either to embed or to reference, and passes the chosen block
 * back as the component result. onViewCreated wires up the search box, the list and its section
 * header, then runs an empty search so recent files show right away. Each text change calls
 * search. It disposes the previous subscription and then chains two sources. The first queries the
 * local database for up to 30 recent files in the selected workspace. The second, only when a
 * keyword is set, pages through the remote search and emits a growing total. The adapter is
 * rebuilt on the main thread for each emitted list.
 */
package com.next.space.cflow.editor.ui.dialog

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import com.next.space.cflow.editor.databinding.DialogSelectPageBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionItemDecoration
import com.zenrorel.view.utils.SystemUtils
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * The optional ReferenceType argument narrows the list to files of the matching kind; File, null
 * or any kind without a mapping leaves it unfiltered.
 */
class SelectBlockFragment : BaseFragment<BlockDTO>(com.next.space.cflow.editor.R.layout.dialog_select_page) {
    companion object {
        private val KEY_REFERENCE_TYPE = "reference_type"
        /**
         * The key is written only when referenceType is non-null, so a missing extra means "no
         * filter".
         */
        fun newInstance(referenceType: ReferenceType? = null) = SelectBlockFragment().apply {
            arguments = Bundle().apply {
                referenceType?.let {
                    // The enum is stored by ordinal, so reordering ReferenceType entries changes
                    // which type an existing argument resolves to.
                    putInt(KEY_REFERENCE_TYPE, referenceType.ordinal)
                }
            }
        }
    }

    private val referenceTypeOrdinal : Int? by bindExtra(KEY_REFERENCE_TYPE)
    /**
     * Resolves the stored ordinal back to an entry on first use; stays null when the argument was
     * never written.
     */
    private val referenceType : ReferenceType? by lazy {
        referenceTypeOrdinal?.run { ReferenceType.entries[referenceTypeOrdinal!!] }
    }

    private val binding: DialogSelectPageBinding by viewBinding(
        SelectBlockFragmentBindingFactory(),
        emptyVbCallback()
    )

    private val selectPageAdapter: SelectPageBottomDialogListAdapter by lazy {
        SelectPageBottomDialogListAdapter()
    }
    /**
     * Holds the subscription of the latest search so the next call can cancel it before results
     * from an older keyword arrive.
     */
    var search : Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = applicationContext.getString(R.string.selectblockfragment_kt_str_0)
        // 设置搜索框hint
        binding.tvSearch.hint =applicationContext.getString(R.string.selectblockfragment_kt_str_1)
        binding.tvSearch.isFocusable = true
        binding.tvSearch.isFocusableInTouchMode = true
        // 设置焦点
        binding.tvSearch.requestFocus()
        // Called once now and once more from a posted runnable, which runs after the current
        // message; the second call covers the case where the view is not ready for the keyboard
        // yet.
        SystemUtils.showSoftKeyBoard(applicationContext, binding.tvSearch)
        binding.tvSearch.post {
            SystemUtils.showSoftKeyBoard(applicationContext, binding.tvSearch)
        }

        // 设置返回按钮点击事件
        binding.cancel.clicksThrottle().subscribe {
             findNavController().finishNavigation()
        }

        binding.btnEditClear.clicksThrottle().subscribe {
            // Clearing the text fires onTextChanged, which hides this button and reruns search
            // with an empty keyword.
            binding.tvSearch.setText("")
        }
        // 搜索框事件
        binding.tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val keyWord = text?.toString()?:""
                // The clear button is visible only while there is text to clear.
                if (keyWord.isNotEmpty()) {
                    binding.btnEditClear.visibility = View.VISIBLE
                } else {
                    binding.btnEditClear.visibility = View.GONE
                }
                // Runs on every keystroke; search disposes the previous request itself, so calls
                // never overlap.
                search(keyWord)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        //搜索事件
        binding.tvSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Consumes the IME search action so the keyboard takes no default action; results
                // already follow the text watcher.
                true
            }else{
                false
            }
        }

        binding.pageList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.pageList.adapter = selectPageAdapter
        selectPageAdapter.setOnItemClickListener { view, itemViewType, position, id, item ->
            item?.apply {
                // Reference-type blocks are refused with a toast, and the early return keeps the
                // picker open.
                if (block.type == BlockType.Ref
                    || block.type == BlockType.REFERENCE_COLLECTION
                    || block.type == BlockType.REFERENCE_COLLECTION_PAGE) {
                    //如果是数据表，提示不能嵌入
                    ToastUtils.showToast(applicationContext.getString(R.string.selectpagedialog_kt_str_1))
                    return@setOnItemClickListener
                }
                // Hands the chosen block to the caller before the picker closes.
                setComponentResult(block)
            }
            // Also reached when item is null, so a click with no item just closes the picker.
            findNavController().finishNavigation()
        }

        // The decoration draws the section title set in search: the first paint is for the title
        // text, the second for its background.
        binding.pageList.addItemDecoration(
            SectionItemDecoration(
                selectPageAdapter,
                Paint().apply {
                    isAntiAlias = true
                    color = SkinCompatResources.getColor(context,
                        com.next.space.cflow.resources.R.color.text_color_4)
                    textSize = applicationContext.resources.getDimension(com.next.space.cflow.resources.R.dimen.C3_14px_regular)
                },
                Paint().apply {
                    color = SkinCompatThemeUtils.getThemeAttrColor(context,
                        com.next.space.cflow.resources.R.attr.main_color_w)
                    isAntiAlias = true
                },
                38.dp,
                16.dp
            )
        )
        // Initial load with an empty keyword, which shows only the local recent-files section.
        search(keyWord = "")
    }

    private fun search(keyWord : CharSequence) {

        // Dispose only a live subscription; a null or already disposed one needs no work.
        if (search != null && search?.isDisposed  == false) {
            search?.dispose()
        }
        //所有文件+当前空间所有文件
        val spaceFiles = UserProvider.getInstance().selectWorkspace
            .zipWith(BlockRepository.getBox(),BiFunction<BlockDTO, Box<BlockDTO>, List<SearchPageResultDto>> { space, box->
                box.query(
                    BlockDTO_.spaceId.equal(space.uuid?:"")
                        .and(BlockDTO_.type.equal(BlockType.FILE.value))
                        .and(BlockDTO_.title.notNull())
                        .and(BlockDTO_.title.notEqual(""))
                        .and(BlockDTO_.status.equal(BlockStatus.NORMAL.value))
                        .run {
                            // With no keyword the title filter is skipped and the query returns
                            // the newest files of any title.
                            if (!TextUtils.isEmpty(keyWord)) {
                                and(BlockDTO_.title.contains(keyWord.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE))
                            } else {
                                this
                            }
                        },
                )
                    .orderDesc(BlockDTO_.updatedAt)
                    .build()
                    .find(0, 30).run { //取出最近的30个数据
                        referenceType?.let { referenceType ->
                            if (referenceType == ReferenceType.File) {
                                // File accepts every kind of file, so the list from the query is
                                // returned unchanged.
                                return@run this
                            }
                            val fileType = when(referenceType) {
                                ReferenceType.Image -> {FileType.IMAGE }
                                ReferenceType.AUDIO -> {FileType.AUDIO }
                                ReferenceType.VIDEO -> {FileType.VIDEO }
                                else -> {null }
                            }
                            this.filter {
                                // A reference type with no mapped FileType keeps every item.
                                fileType ?: return@filter true
                                // Blocks without data, or whose local file type cannot be
                                // determined, are dropped whenever a specific type is required.
                                val data = it.data ?: return@filter false
                                val fileTypeLocal = data.getFileTypeLocal()
                                fileTypeLocal ?: return@filter false
                                fileTypeLocal == fileType
                            }
                        }?:this

                    }
                    .map {
                        // Pairs each block with its navigation path, looked up with the same box.
                        SearchPageResultDto(it, BlockFindNavsDbFunction(it.uuid?:"").apply(box))
                    } })
        //关键字搜索
        val search = if (keyWord.isEmpty()) Observable.empty() else {
            // 分页状态，由分页映射更新
            val page = AtomicReference<Int?>(1)
            // Paging state shared by all resubscriptions; the updater gets both references and
            // sets the next page and whether more remain.
            val hasMore = AtomicReference<Boolean?>(true)
            // defer rereads hasMore and page on each subscription, so every repeat asks for the
            // page the updater last set.
            Observable.defer {
                if (hasMore.get() == true) {
                    // Requests 20 results per page, with the type string lowercased in the default
                    // locale.
                    BlockRepository.search(keyWord.toString(), page.get()!!, 20, "FILE".lowercase(Locale.getDefault()))
                } else {
                    // Once no more pages remain, no further request is made and the chain stops
                    // repeating.
                    Observable.never()
                }
            }.map(SelectBlockFragmentPagingStateUpdater(page, hasMore))
                .repeat(10)
                .map {
                    // Same type filter as the local query, applied to each page of remote results.
                    referenceType?.let {  referenceType->
                        if (referenceType == ReferenceType.File) {
                            return@map it.list
                        }
                        val fileType = when(referenceType) {
                            ReferenceType.Image -> {FileType.IMAGE }
                            ReferenceType.AUDIO -> {FileType.AUDIO }
                            ReferenceType.VIDEO -> {FileType.VIDEO }
                            else -> {null }
                        }
                        // Each page is filtered on its own, so a page can shrink or become empty
                        // before it is merged.
                        it.list.filter {
                            fileType ?: return@filter true
                            val data = it.block.data ?: return@filter false
                            val fileTypeLocal = data.getFileTypeLocal()
                            fileTypeLocal ?: return@filter false
                            fileTypeLocal == fileType
                        }
                    }?:it.list
                }
                .scan { a, b -> a + b }
        }
        // Local results come first and remote pages follow; an error in either is held back until
        // both sources finish.
        this.search = Observable.concatArrayDelayError(
            spaceFiles,
            search
        ).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread(),false
        ).subscribe {
            // The adapter is given the keyword used for this result.
            selectPageAdapter.keyWord = keyWord.toString()
            // Empty results get the empty-view text; a blank keyword labels the list as recent
            // files, otherwise as search results.
            val sectionTitle =    when {
                it.isEmpty() -> applicationContext.getString(R.string.item_empty_view_text_0)
                keyWord.isEmpty() -> applicationContext.getString(R.string.emotionfragment_kt_str_0)
                else -> applicationContext.getString(R.string.fragment_trash_text_1)
            }
            // Sections are rebuilt each time, so only one header at position 0 exists.
            selectPageAdapter.clearSections()
            selectPageAdapter.putSection(
                0,
                sectionTitle
            )
            // Each emission is a whole list, so a remote page list replaces the local results
            // shown before it.
            selectPageAdapter.bindData(true, it)
        }
    }

}
