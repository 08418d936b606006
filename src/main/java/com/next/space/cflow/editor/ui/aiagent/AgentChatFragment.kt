package com.next.space.cflow.editor.ui.aiagent

import android.net.Uri
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import android.view.View
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.compose.BaseComposeFragment
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection
import com.next.space.cflow.editor.ui.aiagent.model.AgentCustomMcpValidator
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionTrigger
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionDraft
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.ui.AgentBackgroundTasksDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentBottomSheet
import com.next.space.cflow.editor.ui.aiagent.ui.AgentChatScreen
import com.next.space.cflow.editor.ui.aiagent.ui.AgentConnectionsDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentCustomMcpDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentHistoryDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentImageViewerDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentMarkdownPreviewDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentMediaExamplesDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentQuestionnaireDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentPlusMenuSheetContent
import com.next.space.cflow.editor.ui.aiagent.ui.AgentReferenceDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentReplySaveDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentSkillDetailContent
import com.next.space.cflow.editor.ui.aiagent.ui.AgentSkillUploadDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentSkillsMarketDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentSlideConfigDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentTaskShareDialog
import com.next.space.cflow.editor.ui.aiagent.ui.AgentWorkspaceSheet
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.resources.R
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.navigation.AppNavController
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Host of the native agent chat ([AgentChatScreen]) for the space in its arguments: starts
 * [AgentChatViewModel], shows its state and toasts, and shows the sheets the screen asks for. What
 * leads out of the chat (pages, links, payment, file picking) goes to the app's own screens.
 */
class AgentChatFragment : BaseComposeFragment() {

    companion object {
        private const val KEY_SPACE_ID = "space_id"

        fun newInstance(spaceId: String): AgentChatFragment = AgentChatFragment().apply {
            arguments = Bundle().apply { putString(KEY_SPACE_ID, spaceId) }
        }
    }

    private val spaceId by bindExtra(KEY_SPACE_ID, "")

    private val viewModel: AgentChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives a recreated fragment, so a space it already loaded is not
        // loaded again.
        if (viewModel.spaceId != spaceId) viewModel.bootstrap(spaceId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.toasts.collect { ToastUtils.showToast(getString(it)) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a connector's authorization page finishes that authorization.
        if (viewModel.state.value.connectingId != null) viewModel.completeConnection()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun composeContent() {
        val state by viewModel.state.collectAsState()
        val colors = localAppColors.current
        val context = LocalContext.current
        val languageTag = context.resources.configuration.locales[0].toLanguageTag()
        var mentionPanelOpen by remember { mutableStateOf(false) }
        var slashQuery by remember { mutableStateOf<String?>(null) }
        val plusMenuOpen = remember { mutableStateOf(false) }
        var historyOpen by remember { mutableStateOf(false) }
        var backgroundTasksOpen by remember { mutableStateOf(false) }
        var connectionsOpen by remember { mutableStateOf(false) }
        var customMcpOpen by remember { mutableStateOf(false) }
        // The server the custom form edits; null while adding a new one.
        var customMcpConnection by remember { mutableStateOf<AgentConnection?>(null) }
        var skillsMarketOpen by remember { mutableStateOf(false) }
        var skillUploadOpen by remember { mutableStateOf(false) }
        var slideConfigOpen by remember { mutableStateOf(false) }
        var mediaExamplesOpen by remember { mutableStateOf(false) }
        var taskShareOpen by remember { mutableStateOf(false) }
        var questionnaireOpen by remember { mutableStateOf(false) }
        var imageViewer by remember { mutableStateOf<Pair<String, String>?>(null) }
        var imageSaving by remember { mutableStateOf(false) }
        var markdownPreview by remember { mutableStateOf<Pair<String, String>?>(null) }
        var openedReference by remember { mutableStateOf<AgentReference?>(null) }
        var replySaveTarget by remember { mutableStateOf<AgentMessage?>(null) }
        var replySaveTitle by remember { mutableStateOf("") }
        var replySaveParent by remember { mutableStateOf<BlockDTO?>(null) }
        var replySaveSheetShown by remember { mutableStateOf(false) }

        // An image waiting for its preview address; the viewer opens as soon as the address is in.
        var pendingImage by remember { mutableStateOf<AgentFileProduct?>(null) }
        LaunchedEffect(pendingImage, state.imagePreviews) {
            val image = pendingImage ?: return@LaunchedEffect
            state.imagePreviews[image.id]?.let { url ->
                imageViewer = url to image.name
                pendingImage = null
            }
        }

        val openFileProduct: (AgentFileProduct) -> Unit = { product ->
            if (product.isImage) {
                pendingImage = product
                // A preview that failed before is asked for again.
                viewModel.loadImagePreview(product, retry = product.id in state.imagePreviewErrors)
            } else {
                viewModel.openFileProduct(
                    product,
                    onUrl = { url -> openLink(url) },
                    onMarkdown = { text -> markdownPreview = product.name to text },
                )
            }
        }

        AgentChatScreen(
            state = state,
            onSend = viewModel::send,
            onDraftChange = viewModel::updateDraft,
            onUsePrompt = viewModel::updateDraft,
            onCancel = viewModel::cancel,
            onClose = { findSafeNavController()?.finishNavigation() },
            onNewConversation = viewModel::newConversation,
            onOpenHistory = {
                historyOpen = true
                viewModel.loadHistory()
            },
            onSelectConversation = viewModel::selectConversation,
            onRetryRefresh = viewModel::retryRefresh,
            onRetryReply = viewModel::retryReply,
            onSaveReply = { message ->
                replySaveTarget = message
                replySaveTitle = AgentReplySaveWorkflow.title(state.title, getString(R.string.agent_untitled))
                replySaveParent = null
                replySaveSheetShown = true
            },
            onPickAttachment = ::pickAttachments,
            onRetryUpload = viewModel::retryUpload,
            onRemoveUpload = viewModel::removeAttachment,
            onModelSelected = viewModel::selectModel,
            onToggleNetworkSearch = viewModel::toggleNetworkSearch,
            onToggleWorkspaceSearch = viewModel::toggleWorkspaceSearch,
            onOpenSpaceProduct = { product -> openPage(product.resourceId) },
            onOpenFileProduct = openFileProduct,
            onOpenLink = ::openLink,
            onOpenReference = { reference ->
                // A workspace reference opens its page; any other one shows its details.
                reference.pageId?.let(::openPage) ?: run { openedReference = reference }
            },
            onViewBackgroundProduct = { task ->
                state.fileProducts.firstOrNull { it.id == task.productArtifactId }?.let(openFileProduct)
            },
            onOpenBackgroundTasks = { backgroundTasksOpen = true },
            onLoadImagePreview = viewModel::loadImagePreview,
            onOpenImageViewer = { url, alt -> imageViewer = url to alt },
            onCopyWebLink = { state.conversationId?.let(::copyWebLink) },
            onOpenTaskShare = { taskShareOpen = true },
            onTitleLongPress = ::toggleWebAgent,
            onBuyCredits = {
                AppNavController.navigateTo(
                    NavDestination.PaymentAI(PayFrom.FlowUs_AI.value, spaceId),
                    AppUiContext(requireView()),
                )
            },
            onOpenPlusMenu = { plusMenuOpen.value = true },
            onOpenSkillsMarket = {
                skillsMarketOpen = true
                viewModel.loadSkillsMarket()
            },
            onOpenSlideConfig = {
                slideConfigOpen = true
                viewModel.loadSlideTemplates()
            },
            onSetSlidePageCount = viewModel::setSlidePageCount,
            onSetSlideOutputFormat = viewModel::setSlideOutputFormat,
            onLoadTemplatePreview = viewModel::loadTemplatePreview,
            onOpenMediaExamples = { mediaExamplesOpen = true },
            onDeselectSkill = viewModel::deselectSkill,
            onRemoveMention = viewModel::removeMention,
            onClearMode = viewModel::clearComposerMode,
            onClearMediaKind = viewModel::clearMediaKind,
            onSetImageModel = viewModel::setImageModel,
            onSetVideoModel = viewModel::setVideoModel,
            onSlashSelect = viewModel::selectSkill,
            onSlashQueryChange = { query ->
                // The runtime skills are fetched when a slash trigger starts, not on every key.
                if (query != null && slashQuery == null) viewModel.loadRuntimeSkills()
                slashQuery = query
            },
            mentionPanelOpen = mentionPanelOpen,
            onMentionPanelOpenChange = { mentionPanelOpen = it },
            onMentionSearch = viewModel::searchMentions,
            onOpenQuestionnaire = { questionnaireOpen = true },
            onMentionSelect = viewModel::addMention,
        )

        if (plusMenuOpen.value) {
            val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            val scope = rememberCoroutineScope()
            ModalBottomSheet(
                onDismissRequest = { plusMenuOpen.value = false },
                sheetState = sheetState,
                containerColor = colors.bg_color_6,
            ) {
                AgentPlusMenuSheetContent(
                    colors = colors,
                    uploadEnabled = state.attachments.enabled,
                    scope = scope,
                    sheetState = sheetState,
                    onUpload = ::pickAttachments,
                    onPage = { viewModel.updateDraft(AgentMentionTrigger.begin(state.draft)) },
                    onConnectors = {
                        connectionsOpen = true
                        viewModel.loadConnections()
                    },
                    skillsVisible = state.skillsCapability?.enabled == true,
                    onSkills = viewModel::openSkillPicker,
                    modesVisible = state.modernAgent,
                    onMode = viewModel::setComposerMode,
                    videoVisible = state.mediaCapability?.videoEnabled == true,
                    menuOpen = plusMenuOpen,
                    onMedia = viewModel::setMediaKind,
                )
            }
        }

        if (historyOpen) {
            AgentHistoryDialog(
                state = state.historyDialog,
                colors = colors,
                onDismiss = { historyOpen = false },
                onItemClick = { id ->
                    historyOpen = false
                    id?.let(viewModel::selectConversation)
                },
                onNewChat = {
                    historyOpen = false
                    viewModel.newConversation()
                },
                onSearchChange = viewModel::setHistoryKeyword,
                onScopeChange = viewModel::setHistoryScope,
                onLoadMore = viewModel::loadMoreHistory,
            )
        }

        if (backgroundTasksOpen) {
            AgentBackgroundTasksDialog(
                tasks = state.backgroundTasks,
                onRefresh = viewModel::refreshBackgroundTasks,
                onViewProduct = { task ->
                    state.fileProducts.firstOrNull { it.id == task.productArtifactId }?.let(openFileProduct)
                },
                onDismiss = { backgroundTasksOpen = false },
            )
        }

        if (connectionsOpen) {
            AgentConnectionsDialog(
                connections = state.connections,
                catalog = state.tools,
                available = state.modernAgent,
                showEmptyHint = state.connectionsError == null,
                hasError = state.connectionsError != null,
                errorMessage = state.connectionsError,
                locked = state.connectingId != null,
                customEnabled = state.customMcpEnabled,
                selectedIds = state.selectedConnectionIds,
                onToggleSelect = viewModel::toggleConnection,
                onEnable = viewModel::enableConnection,
                onAuthorize = { id -> viewModel.authorizeConnection(id) { url -> openLink(url) } },
                onDisconnect = { id -> viewModel.deleteConnection(id) },
                onOpenCustomForm = { connection ->
                    customMcpConnection = connection
                    customMcpOpen = true
                },
                onRetry = viewModel::loadConnections,
                onDismiss = { connectionsOpen = false },
            )
        }

        if (customMcpOpen) {
            AgentCustomMcpDialog(
                connection = customMcpConnection,
                isBusy = state.connectingId != null,
                externalError = state.connectionsError,
                onSave = { current, name, url, token, headers, replaceHeaders, connectAfterSave, onSaved ->
                    viewModel.saveCustomMcp(
                        current?.id,
                        AgentCustomMcpValidator.payload(
                            name = name,
                            url = url,
                            token = token,
                            headers = headers,
                            editing = current != null,
                            existing = current,
                            replaceHeaders = replaceHeaders,
                            forceOAuth = connectAfterSave,
                        ),
                    ) { saved -> saved?.let(onSaved) }
                },
                onAuthorize = { connection, onStarted ->
                    viewModel.authorizeConnection(connection.id, custom = true) { url ->
                        openLink(url)
                        onStarted()
                    }
                },
                onDisconnect = { connection, onDone -> viewModel.deleteConnection(connection.id, onDone) },
                onDismiss = { customMcpOpen = false },
            )
        }

        if (skillsMarketOpen) {
            AgentSkillsMarketDialog(
                capability = state.skillsCapability,
                workspaceName = spaceId,
                loading = state.marketLoading,
                failed = state.marketLoadFailed,
                searching = state.marketLoading,
                disabledTabs = state.marketFailedSections,
                marketplaceSkills = state.marketplaceSkills,
                mineSkills = state.mineSkills,
                spaceSkills = state.spaceSkills,
                autoSelect = state.skillsAutoSelect,
                languageTag = languageTag,
                onSetAutoSelect = viewModel::setSkillsAutoSelect,
                onUse = viewModel::useSkill,
                onOpenDetail = { skill, _ -> viewModel.openSkillDetail(skill) },
                onUpload = { skillUploadOpen = true },
                onRetry = viewModel::loadSkillsMarket,
                onDismiss = { skillsMarketOpen = false },
                onRefresh = viewModel::loadSkillsMarket,
            )
        }

        if (skillUploadOpen) {
            AgentSkillUploadDialog(
                isUploading = state.skillUploading,
                isGithubEnabled = state.skillsCapability?.userSkills == true,
                hasFile = state.skillUploading,
                onPickFile = ::pickSkillPackage,
                onImportGithub = viewModel::importSkillFromGithub,
                onDismiss = { skillUploadOpen = false },
            )
        }

        state.skillDetail?.let { detail ->
            AgentWorkspaceSheet(
                title = detail.skill.name.orEmpty(),
                onDismiss = viewModel::closeSkillDetail,
                onBack = viewModel::closeSkillDetail,
            ) {
                AgentSkillDetailContent(
                    detail = detail,
                    languageTag = languageTag,
                    busy = detail.loading || detail.saving,
                    canInstallSpace = state.skillsCapability?.spaceSkills == true,
                    onSaveDraft = { markdown -> viewModel.saveSkillDraft(markdown, publish = false) },
                    onPublish = { viewModel.saveSkillDraft(detail.markdown.orEmpty(), publish = true) },
                    onCopy = { detail.skill.skillRecordId?.let(viewModel::copySkill) },
                    onArchive = { detail.skill.skillRecordId?.let(viewModel::archiveSkill) },
                    onUnshare = { detail.skill.shareId?.let(viewModel::unshareSkill) },
                    onUninstall = { detail.skill.installationId?.let(viewModel::uninstallSkill) },
                    onToggleEnabled = {
                        detail.skill.installationId?.let { viewModel.setSkillEnabled(it, !detail.skill.enabled) }
                    },
                    onInstallSpace = {
                        // A skill of the user's own is shared to the space; a published one is
                        // installed there.
                        detail.skill.skillRecordId?.let(viewModel::shareSkill)
                            ?: viewModel.installSkill(detail.skill, "space")
                    },
                    onUse = { onDone -> viewModel.useSkill(detail.skill, onDone) },
                    onBack = viewModel::closeSkillDetail,
                    onClose = viewModel::closeSkillDetail,
                )
            }
        }

        if (slideConfigOpen) {
            AgentSlideConfigDialog(
                templates = state.slideTemplates,
                selectedTemplateId = state.slideTemplateId,
                isLoading = state.slideTemplatesLoading,
                hasError = state.slideTemplatesError,
                languageTag = languageTag,
                onTemplateSelected = viewModel::setSlideTemplate,
                templatePreviewLoader = viewModel::loadTemplatePreview,
                onRetry = viewModel::loadSlideTemplates,
                onDismiss = { slideConfigOpen = false },
            )
        }

        val mediaKind = state.mediaKind
        if (mediaExamplesOpen && mediaKind != null) {
            AgentMediaExamplesDialog(
                kind = mediaKind,
                onSelect = viewModel::updateDraft,
                onDismiss = { mediaExamplesOpen = false },
            )
        }

        val conversationId = state.conversationId
        if (taskShareOpen && conversationId != null) {
            AgentTaskShareDialog(conversationId = conversationId, onDismiss = { taskShareOpen = false })
        }

        val questionnaire = state.questionnaire
        // The answers outlive a closed sheet and are kept per questionnaire, so a new one starts
        // from its first question.
        var draft by remember(questionnaire) { mutableStateOf(AgentQuestionDraft()) }
        if (questionnaireOpen && questionnaire != null) {
            AgentBottomSheet(onDismissRequest = { questionnaireOpen = false }) {
                AgentQuestionnaireDialog(
                    colors = colors,
                    questionnaire = questionnaire,
                    draft = draft,
                    // The view model drops the questionnaire as soon as the answers are sent, so
                    // this sheet is never shown while they are being submitted.
                    submitting = false,
                    locked = state.loading,
                    updateDraft = { change -> draft = change(draft) },
                    onSubmit = { body ->
                        questionnaireOpen = false
                        viewModel.submitQuestionnaire(body)
                    },
                    onWorkspacePick = { _, onPicked -> pickWorkspacePage(onPicked) },
                    onFilePick = ::pickQuestionFile,
                    onUnsupported = { questionnaireOpen = false },
                )
            }
        }

        imageViewer?.let { (url, name) ->
            AgentImageViewerDialog(
                name = name,
                url = url,
                onDownload = {
                    imageSaving = true
                    saveImage(url) { imageSaving = false }
                },
                downloading = imageSaving,
                onDismiss = { imageViewer = null },
            )
        }

        markdownPreview?.let { (title, content) ->
            AgentMarkdownPreviewDialog(title = title, content = content, onDismiss = { markdownPreview = null })
        }

        openedReference?.let { reference ->
            AgentReferenceDialog(
                reference = reference,
                onOpenLink = ::openLink,
                onDismiss = { openedReference = null },
            )
        }

        val saveTarget = replySaveTarget
        if (saveTarget != null && replySaveSheetShown) {
            AgentReplySaveDialog(
                title = replySaveTitle,
                onTitle = { replySaveTitle = it },
                saveLocation = replySaveParent?.title,
                onPrivate = { replySaveParent = null },
                onSelectParent = {
                    // The sheet has hidden itself; it comes back once the page picker closes.
                    replySaveSheetShown = false
                    AgentReplyParentPicker.show(
                        childFragmentManager,
                        spaceId,
                        onSelected = { page -> replySaveParent = page },
                        onClosed = { replySaveSheetShown = true },
                    )
                },
                onSave = {
                    viewModel.saveReply(saveTarget, replySaveParent?.uuid, replySaveTitle.trim())
                    replySaveTarget = null
                },
                onDismiss = { replySaveTarget = null },
            )
        }
    }

    private fun openPage(pageId: String) {
        EditorProvider.getInstance().startCommonPageDisplay(requireContext(), pageId)
    }

    private fun openLink(url: String) {
        EditorProvider.getInstance().showUrl(requireContext(), url)
    }

    private fun pickAttachments() {
        SystemUtils.selectMultipleFileUri(requireActivity())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { uris -> viewModel.addAttachments(uris) }
    }

    /** Picks a page of the space for a questionnaire answer; [onPicked] gets its id and title. */
    private fun pickWorkspacePage(onPicked: (String, String) -> Unit) {
        SelectPageDialog(object : SelectPageDialog.Listener {
            override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                val pageId = noteDto?.uuid ?: return
                onPicked(pageId, noteDto.title.orEmpty())
            }

            override fun onDismiss(selectionStart: Int, selectionEnd: Int) = Unit
        }, blockTypes = listOf(BlockType.Page)).show(childFragmentManager)
    }

    /** Picks and uploads a file for a questionnaire answer; [onPicked] gets its artifact id and name. */
    private fun pickQuestionFile(onPicked: (String, String) -> Unit) {
        SystemUtils.selectFileUri(requireActivity())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { uri -> viewModel.uploadQuestionFile(uri, onPicked) }
    }

    /** Picks a skill package (zip) and uploads it to [scope] ("user" or "space"). */
    private fun pickSkillPackage(scope: String) {
        SystemUtils.selectFileUri(requireActivity(), arrayOf("application/zip"))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { uri -> viewModel.uploadSkill(uri, scope) }
    }

    /**
     * Copies the web address of the conversation, which opens it in the web agent of the space.
     */
    private fun copyWebLink(conversationId: String) {
        val link = "https://${GlobalHostConfig.h5Host}/ai?space_id=${Uri.encode(spaceId)}" +
            "&conversation_id=${Uri.encode(conversationId)}"
        SystemUtils.copyTextToClipboard(link)
        ToastUtils.showToast(getString(R.string.agent_link_copied))
    }

    /**
     * Saves the viewer's image to the album the way the app's image preview does; [onEnd] runs
     * once the save has finished or failed.
     */
    private fun saveImage(url: String, onEnd: () -> Unit) {
        val activity = requireActivity()
        Observable.fromCallable { Glide.with(activity).asFile().load(url).submit().get() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap { file -> SystemUtils.saveImageFileToAlbum(activity, file, "${UUID.randomUUID()}.${file.extension.ifEmpty { "png" }}") }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(onEnd)
            .bindLifecycle(this)
            .subscribe(
                {
                    ToastUtils.showToast(
                        getString(R.string.saved_to_the_album),
                        ToastUtils.ToastType.NORMAL,
                        Gravity.CENTER,
                    )
                },
                { ToastUtils.showToast(getString(R.string.agent_image_download_failed)) },
            )
    }

    /**
     * Debug switch between the native and the web agent: the stored choice is shown, and the chat
     * closes so that the chosen agent opens next time.
     */
    private fun toggleWebAgent() {
        val forceWeb = NativeAgentGate.toggleForceWeb(requireContext())
        ToastUtils.showToast(
            getString(if (forceWeb) R.string.agent_debug_web_next else R.string.agent_debug_native_next)
        )
        findSafeNavController()?.finishNavigation()
    }
}
