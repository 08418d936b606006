package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.Gson
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.ai.adapter.SecondChooseAdapter
import com.next.space.cflow.editor.bean.AIType
import com.next.space.cflow.editor.bean.AiInstructionEntry
import com.next.space.cflow.editor.html.MarkdownToBlock
import com.next.space.cflow.editor.ui.adapter.AIInstructionAdapter
import com.next.space.cflow.editor.ui.api.AiViewModel
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * AI 写作弹窗：选择指令（或输入提示词）后流式生成内容，生成结果先写在本地临时页面，
 * 再由用户插入到页面、替换所选块、写入表格描述或丢弃。
 *
 * 打开方式（见 newInstance）：整页、光标所在块（续写位置）、所选的若干块、表格块（isCollection）、页面标题（isTitle）。
 */
class AIWritingDialog : BaseBottomDialogFragment<Any>(R.layout.dialog_ai_create) {

    /** Error body the AI service sends in an "error" event. */
    data class AIError(
        val code: Int? = null,
        val msg: String? = null,
    )

    private val binding by viewBinding(AIWritingDialogBindingFactory())

    internal val aiViewModel: AiViewModel by lazy {
        val ownerDelegate = lazy(LazyThreadSafetyMode.NONE) {
            AIWritingDialogDeferredOwnerProducer(
                AIWritingDialogSelfOwnerProducer(this)
            ).invoke()
        }
        ViewModelLazy(
            AiViewModel::class,
            AIWritingDialogViewModelStoreProducer(ownerDelegate),
            AIWritingDialogViewModelFactoryProducer(this, ownerDelegate),
            AIWritingDialogViewModelExtrasProducer(null, ownerDelegate),
        ).value
    }

    /** The page the dialog works on. */
    private val pageId: String by bindExtra(KEY_PAGE_ID, "")

    /** Block holding the cursor; empty when the dialog was not opened at a cursor. */
    private val focusBlockId: String by bindExtra(KEY_FOCUS_BLOCK_ID, "")
    private val cursorIndex: Int by bindExtra(KEY_CURSOR_INDEX, 0)

    /** Selected blocks (or the table block with isCollection); empty for the page and cursor cases. */
    private val blockIds: ArrayList<String> by bindExtra(KEY_BLOCK_IDS, ArrayList())
    private val isCollection: Boolean by bindExtra(KEY_IS_COLLECTION, false)
    private val isTitle: Boolean by bindExtra(KEY_IS_TITLE, false)

    private val instructionAdapter = AIInstructionAdapter()
    private val secondAdapter = SecondChooseAdapter()

    /** Text before (first) and after (second) the cursor, or the selected text as first. */
    private var adjunct: Pair<String, String> = "" to ""

    /** The instruction of the running or last request; null for a free prompt. */
    private var lastInstruction: AiInstructionEntry? = null
    private var lastParam: JSONObject? = null
    private var isWriting = false
    private var clientReady = false

    /**
     * Properties sent with the ai_* tracking events, read when an event is sent.
     */
    val statisticProperties: List<Pair<String, Any?>>
        get() = listOf(
            "page_id" to pageId,
            "type" to (lastInstruction?.type ?: "custom"),
            "model" to lastParam?.optString("model"),
            "scene" to scene(),
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        setListener()
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = instructionAdapter
        binding.secondOptionList.layoutManager = LinearLayoutManager(requireContext())
        binding.secondOptionList.adapter = secondAdapter
        binding.editText.hint = applicationContext.getString(com.next.space.cflow.resources.R.string.aiwritingdialog_kt_str_0)
        showInstructions()
    }

    private fun initData() {
        ensureClient()
            .bindLifecycle(this)
            .subscribe({ }, AIWritingDialogClientErrorIgnorer)

        // The text around the cursor or the selection is what the instructions act on; an empty
        // text offers the drafting instructions.
        adjunctObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe({
                adjunct = it
                val contentEmpty = it.first.isBlank() && it.second.isBlank()
                aiViewModel.getAIInstruction(
                    contentEmpty,
                    instructionType(),
                    it.first.contains("```") || it.second.contains("```"),
                    isCollection,
                )
            }, AIWritingDialogAdjunctErrorIgnorer)

        aiViewModel.aiInstructionLiveData.observe(viewLifecycleOwner) {
            instructionAdapter.bindData(true, it)
        }
        aiViewModel.eventTypeLiveData.observe(
            viewLifecycleOwner,
            AIWritingDialogObserverAdapter { onAiEvent(it as Pair<*, *>) }
        )
    }

    private fun setListener() {
        instructionAdapter.setOnItemClickListener { _, _, _, _, item ->
            val entry = item ?: return@setOnItemClickListener
            if (entry.type == AIType.LINE.value) return@setOnItemClickListener
            val sub = entry.subInstruction
            if (!sub.isNullOrEmpty()) {
                secondAdapter.bindData(true, sub)
                binding.recyclerView.makeGone()
                binding.secondOptionList.makeVisible()
                binding.tvBack.makeVisible()
            } else {
                sendAIWriting(entry, null)
            }
        }
        secondAdapter.setOnItemClickListener { _, _, _, _, item ->
            item?.let { sendAIWriting(it, null) }
        }
        binding.tvBack.clicksThrottle().subscribe {
            showInstructions()
        }
        binding.imIcon.clicksThrottle().subscribe {
            val prompt = binding.editText.text?.toString().orEmpty()
            if (prompt.isNotBlank()) sendAIWriting(null, prompt)
        }
        // Regenerates with the same instruction and prompt.
        binding.btnRenovate.clicksThrottle().subscribe {
            lastParam?.let { param ->
                aiViewModel.sendAIWriting(param, false)
                trackAIWriting(param)
                showWriting()
            }
        }
        binding.btnInsert.clicksThrottle().subscribe { onInsertResultToPage() }
        binding.btnReplace.clicksThrottle().subscribe { onReplaceResultToBlock() }
        binding.btnInsertCaption.clicksThrottle().subscribe { onInsertResultToDescription() }
        binding.btnDelete.clicksThrottle().subscribe { discardAndDismiss() }
        binding.btnClear.clicksThrottle().subscribe {
            if (isWriting) aiViewModel.stopEventSource() else discardAndDismiss()
        }
    }

    /**
     * The view model's client needs the page's space before the first request; this runs it once
     * and emits when it is ready.
     */
    private fun ensureClient(): Observable<Unit> =
        if (clientReady) Observable.just(Unit)
        else BlockRepository.getNoteInDb(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map { page ->
                if (!clientReady) {
                    aiViewModel.initClient(page.spaceId.orEmpty(), pageId)
                    clientReady = true
                }
            }

    private fun scene(): String = when {
        isTitle -> "title"
        isCollection -> "collection"
        blockIds.isNotEmpty() -> "select"
        focusBlockId.isNotEmpty() -> "cursor"
        else -> "page"
    }

    /** The instruction list kind AiViewModel filters by: 1 edits a selection, 4 only summarises. */
    private fun instructionType(): Int = when {
        isTitle -> 4
        blockIds.isNotEmpty() && !isCollection -> 1
        else -> 0
    }

    private fun adjunctObservable(): Observable<Pair<String, String>> = when {
        isCollection -> BlockRepository.getSelectBlockText(blockIds).map { it to "" }
        blockIds.isNotEmpty() -> BlockRepository.getSelectBlockAiAdjunct(pageId, blockIds)
        else -> BlockRepository.findPageAiAdjunctBlock(pageId, focusBlockId, cursorIndex)
    }

    /**
     * Builds the request of an instruction (or of a free [prompt]) and sends it once the user's
     * AI model is known.
     */
    private fun sendAIWriting(entry: AiInstructionEntry?, prompt: String?) {
        lastInstruction = entry
        val isContinueWrite = entry?.type == AIType.CONTINUE_WRITE.value && aiViewModel.aiResult.isNotEmpty()
        val paramJson = JSONObject().apply {
            put("type", entry?.type ?: "custom")
            put("pageId", pageId)
            put("scene", scene())
            put("previousContent", adjunct.first)
            put("restContent", adjunct.second)
            if (!prompt.isNullOrBlank()) put("prompt", prompt)
            entry?.params?.let { params ->
                put("params", JSONObject().apply {
                    put("language", params.language)
                    params.isCollection?.let { put("isCollection", it) }
                })
            }
            if (isContinueWrite) put("content", aiViewModel.aiResult)
        }
        lastParam = paramJson
        showWriting()
        ensureClient()
            .flatMap {
                UserProvider.getInstance().getOrInitAiModel()
                    .defaultIfEmpty("auto")
                    .onErrorReturnItem("auto")
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe(AIWritingDialogModelRequestSender(paramJson, this, isContinueWrite))
    }

    /** Sends the ai_click tracking event of a request. */
    fun trackAIWriting(paramJson: JSONObject) {
        Observable.fromCallable {
            AppLogBuilder().apply {
                title = "ai_click"
                properties = statisticProperties + listOf("model" to paramJson.optString("model"))
            }.send()
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    private fun onAiEvent(event: Pair<*, *>) {
        val message = event.second as? String
        when (event.first) {
            AiViewModel.EVENT_OPEN, AiViewModel.EVENT_CONTINUE -> {
                isWriting = true
                refreshResult()
            }

            AiViewModel.EVENT_DONE -> {
                isWriting = false
                refreshResult()
                showResultActions()
                Observable.fromCallable(AIWritingDialogDoneFinishLogger(this))
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
            }

            AiViewModel.EVENT_FAIL -> {
                isWriting = false
                // The service reports its errors as a JSON body; other failures carry plain text.
                val error = runCatching {
                    Gson().fromJson<AIError>(message, AIWritingDialogAiErrorTypeToken().type)
                }.getOrNull()
                ToastUtils.showToast(
                    error?.msg?.takeIf { it.isNotEmpty() }
                        ?: message?.takeIf { it.isNotEmpty() }
                        ?: applicationContext.getString(com.next.space.cflow.resources.R.string.aiwritingdialog_kt_str_2)
                )
                if (aiViewModel.aiResult.isNotEmpty()) showResultActions() else showInstructions()
            }

            AiViewModel.EVENT_CLOSE -> {
                isWriting = false
                if (aiViewModel.aiResult.isNotEmpty()) showResultActions()
            }
        }
    }

    /** Shows the generated content as it stands in the temporary page. */
    private fun refreshResult() {
        val tempPageId = aiViewModel.tempPageId
        BlockRepository.getNoteInDb(tempPageId)
            .flatMap { page -> BlockRepository.getSubNodesInDb(tempPageId).map { page to it } }
            .flatMap(AIWritingDialogPageResponsesConverter)
            .map { AIWritingDialogAiTextJoiner.apply(it.first) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe({ text ->
                binding.tvAiWriting.text = text.ifEmpty { aiViewModel.aiResult }
            }, {
                // Before the temporary page exists only the raw text is known.
                binding.tvAiWriting.text = aiViewModel.aiResult
            })
    }

    private fun showInstructions() {
        binding.recyclerView.makeVisible()
        binding.secondOptionList.makeGone()
        binding.tvBack.makeGone()
        binding.editText.makeVisible()
        binding.imIcon.makeVisible()
        binding.tvAiWriting.makeGone()
        binding.clOtherAction.makeGone()
    }

    private fun showWriting() {
        binding.recyclerView.makeGone()
        binding.secondOptionList.makeGone()
        binding.tvBack.makeGone()
        binding.editText.makeGone()
        binding.imIcon.makeGone()
        binding.clOtherAction.makeGone()
        binding.tvAiWriting.makeVisible()
        binding.tvAiWriting.text = applicationContext.getString(com.next.space.cflow.resources.R.string.aiwritingdialog_kt_str_1)
    }

    private fun showResultActions() {
        binding.clOtherAction.makeVisible()
        binding.btnInsert.makeVisible()
        // Replacing needs blocks to replace; the description write only applies to tables.
        if (blockIds.isNotEmpty() && !isCollection) binding.btnReplace.makeVisible() else binding.btnReplace.makeGone()
        if (isCollection) binding.btnInsertCaption.makeVisible() else binding.btnInsertCaption.makeGone()
    }

    private fun resultOrToast(): String? {
        val result = aiViewModel.aiResult
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.aiwritingdialog_kt_str_3))
            return null
        }
        return result
    }

    /**
     * Puts the result into the page: a title request sets the page title; otherwise the blocks go
     * after the cursor block or the last selected block, or at the end of the page.
     */
    private fun onInsertResultToPage() {
        val result = resultOrToast() ?: return
        val anchorId = focusBlockId.ifEmpty { blockIds.lastOrNull().orEmpty() }
        val op = when {
            isTitle -> BlockSubmit.changeSegments(pageId, result.lineSequence().firstOrNull { it.isNotBlank() }?.trim().orEmpty())
                .toOpListResult()

            anchorId.isNotEmpty() && !isCollection -> BlockRepository.getNoteInDb(anchorId)
                .flatMap { MarkdownToBlock.markdownToBlockOp(result, it) }
                .map(AIWritingDialogAnchorInsertResultPicker)
                .map { OpListResult(it.operations, Unit) }

            isCollection -> BlockRepository.getNoteInDb(blockIds.first())
                .flatMap { MarkdownToBlock.markdownToBlockOp(result, it) }
                .map(AIWritingDialogCollectionInsertResultPicker)
                .map { OpListResult(it.operations, Unit) }

            else -> BlockRepository.getNoteInDb(pageId)
                .flatMap { MarkdownToBlock.markdownToBlockOpParent(result, it) }
                .map(AIWritingDialogPageInsertResultPicker)
                .map { OpListResult(it.operations, Unit) }
        }
        submitAndDismiss(op)
    }

    /** Puts the result after the selected blocks and deletes them, in one transaction. */
    private fun onReplaceResultToBlock() {
        val result = resultOrToast() ?: return
        if (blockIds.isEmpty()) return
        val op = BlockRepository.getNoteInDb(blockIds.last())
            .flatMap { MarkdownToBlock.markdownToBlockOp(result, it) }
            .map(AIWritingDialogReplaceInsertResultPicker)
            .map { OpListResult(it.operations, Unit) }
            .concatOpResult {
                Observable.fromIterable(blockIds)
                    .concatMap { BlockRepository.getNoteInDb(it) }
                    .toList()
                    .toObservable()
                    .flatMap(AIWritingDialogReplacedBlocksDeleter)
                    .map(AIWritingDialogDeleteOpsWrapper)
            }
        submitAndDismiss(op)
    }

    /** Writes the result text into the description of the table block. */
    private fun onInsertResultToDescription() {
        resultOrToast() ?: return
        val tableId = blockIds.firstOrNull() ?: return
        val tempPageId = aiViewModel.tempPageId
        val op = BlockRepository.getNoteInDb(tempPageId)
            .flatMap { page -> BlockRepository.getSubNodesInDb(tempPageId).map { page to it } }
            .flatMap(AIWritingDialogPageResponsesConverter)
            .map { it.first }
            .map(AIWritingDialogAiTextJoiner)
            .flatMap(AIWritingDialogDescriptionAppender(tableId))
        BlockRepository.submitAsCurrentSpaceTransArgs(op)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(AIWritingDialogDescriptionDoneDismisser(this))
    }

    private fun submitAndDismiss(op: Observable<OpListResult<Unit>>) {
        BlockRepository.submitAsCurrentSpaceTransArgs(op)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                Observable.fromCallable(AIWritingDialogSubmitFinishLogger(this))
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
                dismissAllowingStateLoss()
            }
    }

    /** Stops the stream and drops the temporary result before closing. */
    private fun discardAndDismiss() {
        aiViewModel.stopEventSource()
        BlockRepository.removeTempBlock()
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        aiViewModel.stopEventSource()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_PAGE_ID = "pageId"
        private const val KEY_FOCUS_BLOCK_ID = "focusBlockId"
        private const val KEY_CURSOR_INDEX = "cursorIndex"
        private const val KEY_BLOCK_IDS = "blockIds"
        private const val KEY_IS_COLLECTION = "isCollection"
        private const val KEY_IS_TITLE = "isTitle"

        /** Writes for the whole page [blockId]; [isTitle] asks for a title of it. */
        fun newInstance(blockId: String, isTitle: Boolean = false): AIWritingDialog =
            AIWritingDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE_ID, blockId)
                    putBoolean(KEY_IS_TITLE, isTitle)
                }
            }

        /** Writes at the cursor: [cursorIndex] in block [focusBlockId] of page [pageId]. */
        fun newInstance(pageId: String, focusBlockId: String, cursorIndex: Int): AIWritingDialog =
            AIWritingDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE_ID, pageId)
                    putString(KEY_FOCUS_BLOCK_ID, focusBlockId)
                    putInt(KEY_CURSOR_INDEX, cursorIndex)
                }
            }

        /** Works on the selected [blockIds]; [isCollection] when the one block is a table. */
        fun newInstance(pageId: String, blockIds: ArrayList<String>, isCollection: Boolean = false): AIWritingDialog =
            AIWritingDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE_ID, pageId)
                    putStringArrayList(KEY_BLOCK_IDS, blockIds)
                    putBoolean(KEY_IS_COLLECTION, isCollection)
                }
            }
    }
}
