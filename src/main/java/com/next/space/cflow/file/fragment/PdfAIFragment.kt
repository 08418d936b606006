/*
 * Lets the user chat with an AI about one file, shown as a list of question-and-answer
 * conversations. On view creation it shows a loading panel and fetches the conversations; when not
 * read-only it first requests analysis of the file and then switches to the conversation list
 * through PdfAIFragmentAnalysisSwitcher. A new question adds a pending AIChatDTO to the adapter,
 * and PdfAIFragmentQuestionMessageHandler feeds streamed answer text into updateAiAnswer through a
 * shared StringBuilder. Item menus copy or delete a conversation, and export turns the whole list
 * into text blocks for BlockMoveDialog. The fields isLoading and loadingDispose are shared by
 * loadData, showloadingFailed and the loading button so one button can both stop and retry.
 */
package com.next.space.cflow.file.fragment

import android.view.Gravity
import com.next.space.cflow.arch.dialog.setTitle
import com.next.space.cflow.arch.dialog.setContent
import com.next.space.cflow.arch.dialog.setLeftButtonText
import com.next.space.cflow.arch.dialog.setRightButtonText
import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ai.AIChatDTO
import com.next.space.block.model.ai.AIChatFileReqDTO
import com.next.space.block.model.ai.AIChatListDeleteReqDTO
import com.next.space.block.model.ai.AIChatMessageData
import com.next.space.block.model.ai.AIChatMessageDataType
import com.next.space.cflow.arch.commons.ItemMenuString
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.navcontroll.trySetNavBarVisible
import com.next.space.cflow.arch.recycleview.decoration.SimpleDividerItemDecoration
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.arch.skin.setDrawableIdInSkin
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.LayoutPdfAiBinding
import com.next.space.cflow.editor.ui.api.AIChatApiService
import com.next.space.cflow.editor.ui.api.aiChatAsk
import com.next.space.cflow.editor.ui.api.getChatFileConversationList
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.file.adapter.PdfAIConversationAdapter
import com.next.space.cflow.file.model.PdfJumpArgs
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic
import skin.support.content.res.SkinCompatResources
import com.next.space.cflow.resources.R as ResR

/**
 * Arguments come from newInstance, whose bundle keys match the bindExtra keys below.
 */
class PdfAIFragment : BaseFragment<Unit>(R.layout.layout_pdf_ai) {

    //请求文件AI的块标识
    private val fileBlockId: String by bindExtra("block_id", "")

    /**
     * newInstance stores this only when non-empty, so a missing value reads as "".
     */
    private val propertyId: String by bindExtra("property_id", "")

    //Oss文件名
    private val ossName: String by bindExtra("oss_name", "")

    /**
     * Without a file_name argument, the last path segment of ossName is used, e.g.
     * "docs/a/report.pdf" gives "report.pdf"; a name with no "/" is used whole.
     */
    private val fileName: String by lazy { arguments?.getString("file_name") ?: ossName.substringAfterLast("/") }

    /**
     * When true, loadData skips the analysis request, the question input stays hidden and
     * startQuestion returns at once.
     */
    private val readOnly: Boolean by bindExtra(KEY_READ_ONLY, false)

    /**
     * Built once on first use and reused for the analysis request, the conversation list and every
     * question.
     */
    private val fileReq by lazy { AIChatFileReqDTO(ossName, fileBlockId, propertyId) }

    private val binding: LayoutPdfAiBinding by viewBinding(PdfAIFragmentViewBinder())

    /**
     * True from subscription until the load succeeds, fails, is stopped or is disposed; the
     * loading action button stops or retries based on it.
     */
    private var isLoading = false

    /**
     * Holds the running load so a new load or a user stop can dispose it.
     */
    private var loadingDispose : Disposable? = null

    /**
     * Created lazily, so the list observer and the item click handling are attached exactly once.
     */
    private val conversationAdapter by lazy {
        PdfAIConversationAdapter(this).apply {
            registerAdapterDataObserver(PdfAIFragmentConversationListObserver(this@PdfAIFragment))
            setOnItemChildClickListener { adapter, holder, view, position, item ->
                when(view.id){
                    // The tapped view's index among its parent's children picks the matching
                    // question-type link, e.g. the second suggestion view takes the second
                    // question link; with fewer links the text falls back to "".
                    R.id.tv_advice_question1,R.id.tv_advice_question2,R.id.tv_advice_question3 ->{
                        val viewGroup = view.parent as ViewGroup
                        val viewIndex = viewGroup.children.indexOfFirst { it == view }
                        val content =
                            item.links?.filter { it.type == AIChatMessageDataType.question }
                                ?.getOrNull(viewIndex)
                                ?.content
                                .orEmpty()
                        startQuestion(content)
                    }

                    R.id.iv_option ->{
                        val uuid = item.uuid
                        // A question whose request has not yet terminated has no uuid, because
                        // startQuestion sets it only in doOnTerminate, so it gets no menu.
                        if (uuid.isNullOrEmpty()){
                            return@setOnItemChildClickListener
                        }
                        // Offers copy and delete; each icon comes from itemIcon as a drawable id,
                        // with 0 when it is not an Int.
                        val pickDialog = SimpleHalfBottomPickerDialog(listOf(MENU_COPY, MENU_DELETE), null, { it?.itemTitle?.toString() ?: "" }, { SkinCompatResources.getDrawable(context, (it?.itemIcon as? Int) ?: 0) }, true)
                        // The chosen entry goes to PdfAIFragmentConversationMenuHandler, with the
                        // subscription ended with this fragment's lifecycle.
                        pickDialog.componentObservable.bindLifecycle(this@PdfAIFragment)
                            .subscribe(PdfAIFragmentConversationMenuHandler(item, holder, pickDialog, this@PdfAIFragment))

                        pickDialog.show(childFragmentManager, null)

                    }
                }
            }
        }
    }

    /**
     * initView attaches the adapter to the list and wires the controls before loadData can bind
     * results into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    /**
     * Asks for confirmation, then removes the item locally before the server call; errors are
     * shown by UIErrorTransformer and then swallowed by onErrorComplete, so the item stays removed
     * on screen either way.
     */
    internal fun deleteConversation(item: AIChatDTO) {
        showDialog(childFragmentManager, TopButtonStyle.DELETE_2) {
            setTitle(applicationContext.getString(ResR.string.pdfaifragment_1686803241647_0))
            setContent(applicationContext.getString(ResR.string.pdfaifragment_1686803241647_1))
            setLeftButtonText(ResourcesUtil.getString(ResR.string.delete))
            setRightButtonText(ResourcesUtil.getString(ResR.string.cancel))
            setLeftClickListener {
                dismissAllowingStateLoss()
                conversationAdapter.removeItem(item)
                // A missing uuid is sent as an empty string.
                apiService(AIChatApiService::class.java).deleteAiChatConversation(AIChatListDeleteReqDTO(item.uuid ?: ""))
                    .subscribeOn(Schedulers.io())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .onErrorComplete()
                    .bindLifecycle(this@PdfAIFragment)
                    .subscribe()
            }
            setRightClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        const val KEY_READ_ONLY = "key_read_only"
        /**
         * These labels are read through applicationContext when the companion object is first
         * initialized.
         */
        internal val MENU_COPY = ItemMenuString(applicationContext.getString(ResR.string.copy), ResR.drawable.ic_menu_copy_text_24)
        internal val MENU_DELETE = ItemMenuString(applicationContext.getString(ResR.string.delete), ResR.drawable.ic_menu_delete_24px)

        /**
         * PDF AI对话
         *
         * @param fileBlockId Pdf的文件ID
         * @param ossName Oss文件名
         * @param isAiReadOnly 是否只读
         *
         */
        @JvmStatic
        fun newInstance(fileBlockId: String, propertyId: String, ossName: String, fileName: String, isAiReadOnly: Boolean): PdfAIFragment {
            // Each key here matches a bindExtra key above; property_id is omitted when empty.
            val fragment = PdfAIFragment()
            val bundle = Bundle()
            bundle.putString("block_id", fileBlockId)
            if (propertyId.isNotEmpty()) {
                bundle.putString("property_id", propertyId)
            }
            bundle.putString("oss_name", ossName)
            bundle.putString("file_name", fileName)
            bundle.putBoolean(KEY_READ_ONLY, isAiReadOnly)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * On phones a one-button dialog is shown first; its button leaves this screen and then posts
     * the jump arguments on RxBus. On pads the arguments are posted at once and the screen stays.
     */
    fun jumpToFile(args: PdfJumpArgs){
        if(!isPad()){
            showDialog(childFragmentManager, TopButtonStyle.SINGLE_BUTTON) {
                setTitle(applicationContext.getString(ResR.string.pdfaifragment_1686803241647_2))
                setLeftButtonText(ResourcesUtil.getString(ResR.string.got_it))
                setLeftClickListener {
                    dismissAllowingStateLoss()
                    navigateUp()
                    RxBus.postEvent(args)
                }
            }
        }else{
            RxBus.postEvent(args)
        }
    }

    /**
     * Hides the navigation bar, which navigateUp shows again when leaving.
     */
    private fun initView(){
        trySetNavBarVisible(false)

        // Pads hide the back button and use a fixed title with restyled title and export text;
        // phones show the file name as the title.
        if (isPad()){
            binding.ivBack.makeGone()
            binding.tvTitle.text = applicationContext.getString(ResR.string.pdfaifragment_1686803241647_3)
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ResR.dimen.C4_14px_medium))
            ViewCreateFontListener.setFont(binding.tvTitle, FontType.MEDIUM)
            binding.tvExport.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ResR.dimen.C3_14px_regular))
            binding.tvExport.setTextColor(SkinCompatResources.getColor(requireContext(), ResR.color.dark_main_color_B1))

        }else{
            binding.tvTitle.text = fileName
        }

        binding.ivBack.clicksThrottle().subscribe { navigateUp() }

        // Export starts disabled; setInteractState enables it once the adapter has data.
        binding.tvExport.disable()
        binding.tvExport.clicksThrottle().subscribe { export() }

        // While a load runs, a tap disposes it and shows the stopped state; otherwise a tap starts
        // loadData again.
        binding.ivPdfLoadingAction.clicksThrottle().subscribe {
            if (isLoading){
                loadingDispose?.dispose()
                showloadingFailed(true)
            }else{
                loadData()
            }
        }

        binding.rvConversationList.adapter = conversationAdapter
        binding.rvConversationList.addItemDecoration(SimpleDividerItemDecoration(RecyclerView.VERTICAL, SkinCompatResources.getColor(requireContext(), ResR.color.divider_color_3),
        margin = 16.dp
            ))

        // The first touch while the input has focus only clears focus and hides the keyboard, and
        // is consumed so it does not also reach the content below.
        binding.groupContent.onInterceptListener = intercept@{ _, ev ->
            if (ev.actionMasked == MotionEvent.ACTION_DOWN && binding.questionInput.hasFocus()){
                binding.questionInput.clearFocus()
                PanelUtil.hideKeyboard(requireContext(), binding.questionInput)
                return@intercept true
            }
            return@intercept false
        }

        binding.questionInput.setHint(applicationContext.getString(ResR.string.pdfaifragment_1686803241647_4))
        // Empty submissions are ignored.
        binding.questionInput.setOnComplete { text ->
            if (!text.isNullOrEmpty()){
                startQuestion(text.toString())
            }
        }

        // The adapter is still empty here, so this disables export and hides the input until data
        // arrives.
        setInteractState()
    }

    /**
     * Export and the question input follow whether the adapter holds any conversation; the input
     * is also hidden when read-only.
     */
    internal fun setInteractState(){
        if (conversationAdapter.isDataEmpty){
            binding.tvExport.disable()
            binding.groupQuestionInput.makeGone()
            return
        }

        binding.tvExport.enable()
        binding.groupQuestionInput.isVisible = !readOnly
    }

    private fun loadData(){
        binding.groupPdfLoadingState.makeVisible()
        binding.tvPdfLoadingMsg.text = applicationContext.getString(ResR.string.pdfaifragment_1686803241647_5)
        // The action icon shows stop while loading; showloadingFailed swaps it to reopen.
        binding.ivPdfLoadingAction.setDrawableIdInSkin(PdfAIFragmentLoadingStopIconSetter, ResR.drawable.ic_ai_stop)

        val conversation = apiService(AIChatApiService::class.java).getChatFileConversationList(fileReq)
        // Read-only loads only the list; otherwise the analysis result is unwrapped by
        // HttpResultFunction(false) and flatMapped into the conversation request.
        val ai =if (readOnly){
            conversation
        }else{
            apiService(AIChatApiService::class.java)
                .aiChatFile(fileReq)
                .map(HttpResultFunction(false))
                .flatMap(PdfAIFragmentAnalysisSwitcher(conversation))
        }

        // Disposes any earlier load so two loads never bind into the adapter.
        loadingDispose?.dispose()
        loadingDispose = ai
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnSubscribe {
                isLoading = true
            }.doOnDispose {
                isLoading = false
            }
            .bindLifecycle(this)
            .subscribe({
                // Success hides the loading panel, shows the empty state for an empty list and
                // binds the result with true, whereas startQuestion binds its single pending item
                // with false.
                isLoading = false
                binding.groupPdfLoadingState.makeGone()
                binding.groupEmptyList.isVisible = it.isEmpty()
                conversationAdapter.bindData(true, it)
            },{
                // Errors were already shown by UIErrorTransformer; this leaves the panel in its
                // failed, not user-stopped, state.
                showloadingFailed(false)
            })
    }

    /**
     * Keeps the loading panel visible but sets isLoading to false and shows the reopen icon, so
     * the next tap on the action button calls loadData.
     */
    private fun showloadingFailed(userStop: Boolean) {
        isLoading = false
        binding.tvPdfLoadingMsg.text = applicationContext.getString(if (userStop) ResR.string.pdfaifragment_1686803241647_6 else ResR.string.pdfaifragment_1686803241647_7)
        binding.ivPdfLoadingAction.setDrawableIdInSkin(PdfAIFragmentReopenIconSetter, ResR.drawable.ic_reopen)
    }

    /**
     * Restores the navigation bar hidden in initView before going back.
     */
    private fun navigateUp(){
        trySetNavBarVisible(true)
        findSafeNavController()?.navigationUp()
    }

    /**
     * The pending dto, the answer builder, ids and links are shared by the stream handler, the
     * terminate step and the error callback.
     */
    private fun startQuestion(question: String){
        if (readOnly){
            return
        }

        // Filled by PdfAIFragmentQuestionMessageHandler as messages arrive and copied into the dto
        // when the stream ends.
        val ids = AtomicReference<String?>()
        val links = ArrayList<AIChatMessageData>()
        val dto = AIChatDTO(
            user = question,
            createdBy = UserProvider.instance.loginUserIdBlock,
            createdAt = System.currentTimeMillis()
        )
        val answer = StringBuilder()

        // The question appears at once with no answer, and Int.MAX_VALUE scrolls the list to its
        // end.
        conversationAdapter.bindData(false, listOf(dto))
        binding.rvConversationList.smoothScrollBy(0, Int.MAX_VALUE)

        apiService(AIChatApiService::class.java).aiChatAsk(fileReq, question)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnTerminate {
                dto.uuid = ids.get()
                dto.links = links
                updateAiAnswer(dto, answer, "")
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(
                PdfAIFragmentQuestionMessageHandler(ids,links,this,dto,answer),
                  {
                    // The error text is appended after the accumulated answer, so it shows inside
                    // the same answer bubble.
                    updateAiAnswer(dto, answer, it.message.orEmpty())
                })
    }

    /**
     * Each call appends to the same builder, so streamed chunks accumulate, e.g. "Hel" then "lo"
     * gives "Hello"; an empty msg only refreshes the row. The row is found with indexOf, which
     * compares by equality.
     */
    internal fun updateAiAnswer(dto: AIChatDTO, answer: StringBuilder, msg: String) {
        val targetIndex = conversationAdapter.data.indexOf(dto)

        answer.append(msg)
        dto.ai = answer.toString()

        conversationAdapter.notifyItemChanged(targetIndex)

        // Keeps the newest text in view while the answer grows.
        binding.rvConversationList.smoothScrollBy(0, Int.MAX_VALUE)
    }

    /**
     * Builds text blocks in conversation order and hands them to BlockMoveDialog with the file
     * name as title.
     */
    private fun export(){
        val title = fileName
        val blocks = ArrayList<BlockDTO>().apply {
            for (i in conversationAdapter.data) {
                // A conversation without question text yields only its answer block.
                if (!i.user.isNullOrEmpty()) {
                    add(CommonlyBlockBuilder().apply {
                        this.type = BlockType.TEXT
                        this.parentId = null
                        this.spaceId = UserProvider.instance.selectedWorkspaceSync?.uuid
                        this.title = SpannableString(i.user).apply {
                            // The span covers the whole question text, so the exported question is
                            // bold.
                            setSpan(BoldSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }.build().apply {
                        this.createdAt = System.currentTimeMillis()
                        this.updatedAt = this.createdAt
                        this.createdBy = UserProvider.instance.loginUserIdBlock
                        this.updatedBy = this.createdBy
                    })
                }
                // An answer block is added for every conversation, even one whose ai text is null.
                add(CommonlyBlockBuilder().apply {
                    this.type = BlockType.TEXT
                    this.parentId = null
                    this.spaceId = UserProvider.instance.selectedWorkspaceSync?.uuid
                    this.title = i.ai
                }.build().apply {
                    this.createdAt = System.currentTimeMillis()
                    this.updatedAt = this.createdAt
                    this.createdBy = UserProvider.instance.loginUserIdBlock
                    this.updatedBy = this.createdBy
                })
            }
        }
        // This only happens when the adapter holds no conversations.
        if (blocks.isEmpty()){
            return
        }

        // When the dialog emits an event, this screen is left, and if the event's second value is
        // a BlockDTO, an OpenPageEvent for it is posted on RxBus.
        BlockMoveDialog.fromExportAIChat(blocks, title).also {
            it.show(childFragmentManager)
            it.componentObservable.observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this)
                .subscribe { event ->
                    navigateUp()
                    (event.second as? BlockDTO)?.let { i ->
                        RxBus.postEvent(
                            OpenPageEvent(i, fromActivity = "NoteActivity")
                        )
                    }
                }
        }

    }
}
