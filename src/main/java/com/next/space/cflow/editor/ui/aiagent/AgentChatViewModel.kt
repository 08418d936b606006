package com.next.space.cflow.editor.ui.aiagent

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.editor.ui.aiagent.api.AgentApiException
import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.api.AgentSseClient
import com.next.space.cflow.editor.ui.aiagent.model.AgentAttachmentPolicy
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerSkill
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnector
import com.next.space.cflow.editor.ui.aiagent.model.AgentCredits
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentMediaCapability
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentModelOption
import com.next.space.cflow.editor.ui.aiagent.model.AgentProcess
import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionnaire
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillCatalog
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsCapability
import com.next.space.cflow.editor.ui.aiagent.model.AgentSlideTemplate
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskSummary
import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentAttachedFile
import com.next.space.cflow.editor.ui.aiagent.model.AgentChatTag
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnectionSelection
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryDecoder
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryDialogState
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryPagingState
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryScope
import com.next.space.cflow.editor.ui.aiagent.model.AgentMcpRegistrationDeniedException
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessagePresentation
import com.next.space.cflow.editor.ui.aiagent.model.AgentReplyInfo
import com.next.space.cflow.editor.ui.aiagent.model.AgentReplyText
import com.next.space.cflow.editor.ui.aiagent.model.AgentRun
import com.next.space.cflow.editor.ui.aiagent.model.obj
import com.next.space.cflow.editor.ui.aiagent.model.str
import com.next.space.cflow.resources.R
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * View model of the native agent chat: one conversation with its streamed replies, the composer
 * (draft, attachments, models, skills, mentions, connections) and the sheets around it.
 */
class AgentChatViewModel(application: Application) : AndroidViewModel(application) {

    data class AgentUiState(
        /** True while bootstrap (capabilities, models, balance) or a conversation is loading. */
        val loading: Boolean = true,
        /** Bootstrap failed: capabilities or the model catalog could not be loaded. */
        val loadFailed: Boolean = false,
        val modern: Boolean = false,
        val capabilityLoaded: Boolean = false,
        val attachments: AgentAttachmentPolicy = AgentAttachmentPolicy.DISABLED,
        val taskShare: Boolean = false,
        val skills: AgentSkillsCapability? = null,
        val composerSkills: List<AgentComposerSkill> = emptyList(),
        val mediaCapability: AgentMediaCapability? = null,
        val supportsPptx: Boolean = false,
        val slideOutputFormat: String = "pptx",
        val slidePageCount: Int? = null,
        val slideTemplateId: String? = null,
        val slideTemplates: List<AgentSlideTemplate> = emptyList(),
        val models: List<AgentModelOption> = emptyList(),
        val selectedModel: String? = null,
        val imageModel: String? = null,
        val videoModel: String? = null,
        val networkSearch: Boolean = false,
        val workspaceSearch: Boolean = false,
        val composerCredit: AgentCredits.Display? = null,
        // Connections (MCP)
        val connections: List<AgentConnection> = emptyList(),
        val connectionsError: String? = null,
        val connectingId: String? = null,
        val selectedConnectionIds: Set<String> = emptySet(),
        /** Connector catalog the user can connect. */
        val tools: List<AgentConnector> = emptyList(),
        /** Toolkits of the active connections, in the order first seen. */
        val toolGroups: List<String> = emptyList(),
        /** Ids of the catalog connectors already configured. */
        val toolSet: Set<String> = emptySet(),
        val selectedTool: String? = null,
        val customMcpEnabled: Boolean = false,
        // Conversation
        val conversationId: String? = null,
        val title: String? = null,
        val draft: String = "",
        val messages: List<AgentMessage> = emptyList(),
        val status: AgentStatus = AgentStatus.IDLE,
        val waitReason: String? = null,
        val errorText: String? = null,
        /** Assistant message (turn id) the running stream writes to. */
        val activeReplyId: String? = null,
        /** Run id that cancel may stop while the run is going. */
        val cancellableRunId: String? = null,
        val processByMessage: Map<String, AgentProcess> = emptyMap(),
        /** Bumped whenever a process in [processByMessage] changed in place. */
        val processRevision: Int = 0,
        val referencesByMessage: Map<String, List<AgentReference>> = emptyMap(),
        val questionnaire: AgentQuestionnaire? = null,
        val fileProducts: List<AgentFileProduct> = emptyList(),
        val spaceProducts: List<AgentSpaceProduct> = emptyList(),
        /** Space product id -> turn id of the reply that made it. */
        val spaceProductAnchors: Map<String, String> = emptyMap(),
        /** File product id -> turn id of the reply that made it. */
        val fileProductAnchors: Map<String, String> = emptyMap(),
        val backgroundTasks: List<AgentBackgroundTask> = emptyList(),
        val imagePreviews: Map<String, String> = emptyMap(),
        val imagePreviewErrors: Set<String> = emptySet(),
        // Composer
        val uploads: List<AgentUploadItem> = emptyList(),
        val composerMode: AgentComposerMode? = null,
        val mediaKind: AgentMediaKind? = null,
        val selectedSkills: List<AgentSkillItem> = emptyList(),
        val mentionPages: List<AgentMentionPage> = emptyList(),
        val mentionResults: List<AgentMentionPage> = emptyList(),
        val mentionSearching: Boolean = false,
        /** Bumped to ask the composer to open the skill picker. */
        val skillPickerRequest: Int = 0,
        /** Bumped to ask the composer to focus the input. */
        val inputFocusRequest: Int = 0,
        val runtimeSkills: List<AgentSkillItem> = emptyList(),
        val runtimeSkillsLoading: Boolean = false,
        val runtimeSkillsError: Boolean = false,
        // Skills market
        val skillsAutoSelect: Boolean? = null,
        val marketplaceSkills: List<AgentSkillItem> = emptyList(),
        val mineSkills: List<AgentSkillItem> = emptyList(),
        val spaceSkills: List<AgentSkillItem> = emptyList(),
        val marketLoadFailed: Boolean = false,
        val marketFailedSections: Set<String> = emptySet(),
        val skillDetail: AgentSkillDetailState? = null,
        // History
        val historyDialog: AgentHistoryDialogState = AgentHistoryDialogState(),
        val historyStatuses: Map<String, AgentStatus> = emptyMap(),
        // Reply saving
        val savingReplyIds: Set<String> = emptySet(),
        val failedReplySaves: Set<String> = emptySet(),
        val savedReplyPages: Map<String, AgentSpaceProduct> = emptyMap(),
        val skillUploading: Boolean = false,
        val slideTemplatesLoading: Boolean = false,
        val slideTemplatesError: Boolean = false,
        val marketLoading: Boolean = false,
        // fields end
    ) {
        val modernAgent: Boolean get() = modern
        val taskShareEnabled: Boolean get() = taskShare && conversationId != null
        val bootstrapError: Boolean get() = loadFailed
        val skillsCapability: AgentSkillsCapability? get() = skills
        val hasUploadingAttachment: Boolean
            get() = uploads.any { it.status == "queued" || it.status == "uploading" || it.status == "verifying" }
        /** A run is going (running or waiting for the user). */
        val sending: Boolean get() = status.blocksSending
        val blocksInput: Boolean get() = status.blocksSending || hasUploadingAttachment
        val canCompose: Boolean get() = !loading && !loadFailed && !blocksInput
        /** Skill bound to the current composer mode, if any. */
        val composerModeSkillId: String?
            get() = composerMode?.let { mode -> composerSkills.firstOrNull { mode.key in it.composerModes }?.id }
    }

    enum class AgentMediaKind { IMAGE, VIDEO }

    /** The skill shown in the skill detail sheet, with its draft when the user may edit it. */
    data class AgentSkillDetailState(
        val skill: AgentSkillItem,
        val markdown: String? = null,
        val revision: Long? = null,
        val files: List<String> = emptyList(),
        val editable: Boolean = false,
        val loading: Boolean = false,
        val saving: Boolean = false,
        val error: Boolean = false,
    )

    internal val _state = MutableStateFlow(AgentUiState())
    val state: StateFlow<AgentUiState> = _state.asStateFlow()

    private val _toasts = MutableSharedFlow<Int>(extraBufferCapacity = 16)
    /** String resources the host shows as toasts. */
    val toasts: SharedFlow<Int> = _toasts.asSharedFlow()

    internal val sse = AgentSseClient()
    internal var spaceId: String = ""
    /** Bumped by every send, conversation switch and new conversation; stale results compare against it. */
    internal var generation = 0
    internal var bootstrapGeneration = 0
    internal var replySaveGeneration = 0
    internal var skillsMarketRequest = 0
    /** Conversations whose status check is in flight. */
    internal var historyStatusChecking = 0
    internal var streamJob: Job? = null
    /** True while an SSE stream of the current run is connected. */
    internal var transportAttached = false
    internal val searchDocsCache = AgentChatViewModelSearchDocsLruCache()

    internal fun toast(@StringRes res: Int) {
        _toasts.tryEmit(res)
    }

    /** Run the live stream feeds; null when no run of this conversation is followed. */
    private var run: AgentRun? = null
    /** Id the reply of a just-sent question is shown under until the stream names its run. */
    private var pendingReplyId: String? = null
    /** Request body of the running reply, kept on the reply so it can be retried. */
    private var replyRequest: String? = null
    /** Revision of the last questionnaire answered, so a reload does not show it again. */
    private var submittedRevision: String? = null
    private var recoveryJob: Job? = null
    private var mentionJob: Job? = null
    private var historyJob: Job? = null
    private val uploadJobs = HashMap<String, Job>()
    /** Lets only one caller at a time create the open conversation. */
    private val conversationLock = Mutex()
    private val imagePreviewRequests = AgentImagePreviewRequests(viewModelScope)

    private fun string(@StringRes res: Int): String = getApplication<Application>().getString(res)

    private fun language(): String =
        (LanguageManager.getSelect(getApplication()).delegateMode ?: Locale.getDefault()).toLanguageTag()

    // region bootstrap

    /** Loads capabilities, models, balance and connections of [spaceId]; a newer call supersedes an older one. */
    fun bootstrap(spaceId: String) {
        if (spaceId != this.spaceId) synchronized(searchDocsCache) { searchDocsCache.clear() }
        this.spaceId = spaceId
        val current = ++bootstrapGeneration
        _state.update { it.copy(loading = true, loadFailed = false) }
        viewModelScope.launch(block = AgentChatViewModelBootstrapRun(current, this, spaceId))
    }

    /** Retries a failed bootstrap, and reloads the open conversation. */
    fun retryRefresh() {
        _state.update { it.copy(errorText = null) }
        bootstrap(spaceId)
        _state.value.conversationId?.let(::selectConversation)
    }

    /** Reads the space and personal balances into [AgentUiState.composerCredit]. */
    internal suspend fun loadBalance() {
        val space = spaceId
        val snapshot = AgentCredits.load(
            space = { AgentChatRepo.creditsBalance(space) },
            personal = AgentChatViewModelPersonalBalanceRequest(),
        )
        _state.update { it.copy(composerCredit = AgentCredits.display(snapshot)) }
    }

    fun refreshBalance() {
        viewModelScope.launch { loadBalance() }
    }

    // endregion

    // region connections

    /** Loads the MCP connections with the connector catalog; selection is pruned to valid ids. */
    internal fun loadConnections() {
        val current = bootstrapGeneration
        viewModelScope.launch {
            val result = runCatching {
                coroutineScope {
                    val connections = async { AgentChatRepo.mcpConnections() }
                    // The catalog and the custom switch only add to the list; their failure leaves them empty.
                    val catalog = async { runCatching { AgentChatRepo.mcpCatalog() }.getOrDefault(emptyList()) }
                    val custom = async { runCatching { AgentChatRepo.mcpCustomEnabled() }.getOrDefault(false) }
                    Triple(connections.await(), catalog.await(), custom.await())
                }
            }
            if (current != bootstrapGeneration) return@launch
            result.onSuccess { (connections, catalog, custom) ->
                _state.update {
                    it.copy(
                        connections = connections,
                        connectionsError = null,
                        tools = catalog,
                        toolSet = catalog.filter { connector -> connector.configured }.map { connector -> connector.id }.toSet(),
                        toolGroups = connections.filter { connection -> connection.selectable }.map { connection -> connection.toolkit }.distinct(),
                        customMcpEnabled = custom,
                        selectedConnectionIds = AgentConnectionSelection.valid(it.selectedConnectionIds, connections).toSet(),
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                _state.update { it.copy(connectionsError = error.message ?: string(R.string.agent_request_error)) }
            }
        }
    }

    /** Selects or deselects a connection for the next question. */
    fun toggleConnection(connectionId: String, selected: Boolean) {
        _state.update {
            it.copy(selectedConnectionIds = if (selected) it.selectedConnectionIds + connectionId else it.selectedConnectionIds - connectionId)
        }
    }

    fun enableConnection(connectionId: String, enabled: Boolean) {
        viewModelScope.launch(block = AgentChatViewModelConnectionEnabler(connectionId, enabled, this))
    }

    fun deleteConnection(connectionId: String, onDone: () -> Unit = {}) {
        viewModelScope.launch(block = AgentChatViewModelConnectionDeleter(connectionId, this, onDone))
    }

    /**
     * Starts the authorization of a connection: [onUrl] gets the page the user must open. The
     * connection stays in [AgentUiState.connectingId] until [completeConnection].
     */
    fun authorizeConnection(connectionId: String, custom: Boolean = false, onUrl: (String) -> Unit) {
        _state.update { it.copy(connectingId = connectionId) }
        viewModelScope.launch {
            runCatching { AgentChatRepo.mcpAuthorize(connectionId, custom) }
                .onSuccess { onUrl(it.url) }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _state.update { it.copy(connectingId = null) }
                    toast(if (error is AgentMcpRegistrationDeniedException) R.string.agent_mcp_registration_denied else R.string.agent_mcp_authorization_failed)
                }
        }
    }

    /** Finishes the authorization started by [authorizeConnection] once the user came back. */
    fun completeConnection() {
        val connectionId = _state.value.connectingId ?: return
        viewModelScope.launch {
            runCatching { AgentChatRepo.mcpComplete(connectionId) }
                .onFailure { error -> if (error is CancellationException) throw error; toast(R.string.agent_mcp_authorization_pending) }
            _state.update { it.copy(connectingId = null) }
            loadConnections()
        }
    }

    /** Creates ([connectionId] null) or updates a custom MCP server; [onDone] gets the saved connection. */
    fun saveCustomMcp(connectionId: String?, payload: JSONObject, onDone: (AgentConnection?) -> Unit) {
        viewModelScope.launch {
            runCatching {
                val saved = if (connectionId == null) AgentChatRepo.mcpCreateCustom(payload) else AgentChatRepo.mcpUpdateCustom(connectionId, payload)
                val id = saved?.let { it.str("id") ?: it.obj("connection")?.str("id") } ?: connectionId
                AgentChatRepo.mcpConnections().also { list -> _state.update { it.copy(connections = list) } }.firstOrNull { it.id == id }
            }.onSuccess(onDone).onFailure { error ->
                if (error is CancellationException) throw error
                toast(R.string.agent_mcp_failed)
            }
        }
    }

    // endregion

    // region composer

    fun updateDraft(draft: String) {
        _state.update { it.copy(draft = draft) }
    }

    fun selectModel(value: String) {
        _state.update { it.copy(selectedModel = value) }
    }

    fun setImageModel(value: String) {
        _state.update { it.copy(imageModel = value) }
    }

    fun setVideoModel(value: String) {
        _state.update { it.copy(videoModel = value) }
    }

    fun toggleNetworkSearch() {
        _state.update { it.copy(networkSearch = !it.networkSearch) }
    }

    fun toggleWorkspaceSearch() {
        _state.update { it.copy(workspaceSearch = !it.workspaceSearch) }
    }

    /** Enters a composer mode; its bound skill, if any, becomes the selected skill. */
    fun setComposerMode(mode: AgentComposerMode?) {
        _state.update { st ->
            val next = st.copy(composerMode = mode, mediaKind = null)
            val skill = next.composerModeSkillId?.let { id -> next.composerSkills.firstOrNull { it.id == id }?.item }
            next.copy(
                selectedSkills = st.selectedSkills.filter { it.id != st.composerModeSkillId } + listOfNotNull(skill),
                inputFocusRequest = st.inputFocusRequest + 1,
            )
        }
        if (mode == AgentComposerMode.SLIDES && _state.value.slideTemplates.isEmpty()) loadSlideTemplates()
    }

    fun clearComposerMode() = setComposerMode(null)

    /** Enters image or video generation; it replaces a composer mode (and that mode's skill). */
    fun setMediaKind(kind: AgentMediaKind?) {
        if (kind != null && _state.value.composerMode != null) setComposerMode(null)
        _state.update { it.copy(mediaKind = kind, inputFocusRequest = it.inputFocusRequest + 1) }
    }

    fun clearMediaKind() = setMediaKind(null)

    fun setSlidePageCount(count: Int?) {
        _state.update { it.copy(slidePageCount = count) }
    }

    fun setSlideOutputFormat(format: String) {
        _state.update { it.copy(slideOutputFormat = format) }
    }

    fun setSlideTemplate(templateId: String?) {
        _state.update { it.copy(slideTemplateId = templateId) }
    }

    fun loadSlideTemplates() {
        _state.update { it.copy(slideTemplatesLoading = true, slideTemplatesError = false) }
        viewModelScope.launch {
            runCatching { AgentChatRepo.presentationTemplates() }
                .onSuccess { templates -> _state.update { it.copy(slideTemplates = templates, slideTemplatesLoading = false) } }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _state.update { it.copy(slideTemplatesLoading = false, slideTemplatesError = true) }
                }
        }
    }

    suspend fun loadTemplatePreview(templateId: String): ByteArray? =
        runCatching { AgentChatRepo.presentationTemplatePreview(templateId) }.getOrNull()

    /** Asks the composer to open its skill picker; the runtime catalog is loaded on the way. */
    fun openSkillPicker() {
        _state.update { it.copy(skillPickerRequest = it.skillPickerRequest + 1) }
        loadRuntimeSkills()
    }

    fun loadRuntimeSkills() {
        _state.update { it.copy(runtimeSkillsLoading = true, runtimeSkillsError = false) }
        viewModelScope.launch {
            runCatching { AgentChatRepo.skillsRuntimeCatalog(spaceId, language()) }
                .onSuccess { skills -> _state.update { it.copy(runtimeSkills = skills, runtimeSkillsLoading = false) } }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _state.update { it.copy(runtimeSkillsLoading = false, runtimeSkillsError = true) }
                }
        }
    }

    /** Adds the runtime skill [skillId] to the selected skills (once). */
    fun selectSkill(skillId: String) {
        _state.update { st ->
            val skill = st.runtimeSkills.firstOrNull { it.id == skillId } ?: return@update st
            if (st.selectedSkills.any { it.id == skillId }) st else st.copy(selectedSkills = st.selectedSkills + skill)
        }
    }

    fun deselectSkill(skillId: String) {
        _state.update { it.copy(selectedSkills = it.selectedSkills.filter { skill -> skill.id != skillId }) }
    }

    fun addMention(page: AgentMentionPage) {
        _state.update { st ->
            if (st.mentionPages.any { it.id == page.id }) st else st.copy(mentionPages = st.mentionPages + page)
        }
    }

    fun removeMention(pageId: String) {
        _state.update { it.copy(mentionPages = it.mentionPages.filter { page -> page.id != pageId }) }
    }

    /**
     * Searches pages for the mention panel: cached results show at once, the request runs after a
     * 300 ms pause and replaces them. A newer query cancels the older one.
     */
    fun searchMentions(query: String) {
        val trimmed = query.trim()
        mentionJob?.cancel()
        val cached = synchronized(searchDocsCache) { searchDocsCache[trimmed] }
        _state.update { it.copy(mentionResults = cached ?: it.mentionResults, mentionSearching = true) }
        mentionJob = viewModelScope.launch(block = AgentChatViewModelDebouncedMentionSearch(generation, this, trimmed))
    }

    /**
     * Stale-while-revalidate page search for pickers outside the composer: [onResult] gets the
     * cached pages at once (when there are any), then the fresh ones.
     */
    fun searchDocs(query: String, onResult: (List<AgentMentionPage>) -> Unit) {
        val trimmed = query.trim()
        synchronized(searchDocsCache) { searchDocsCache[trimmed] }?.let(onResult)
        viewModelScope.launch(block = AgentChatViewModelSearchDocsRevalidator(generation, this, onResult, trimmed))
    }

    // endregion

    // region attachments

    /** The picked file as a queued upload: its name, size and type as the content resolver reports them. */
    private fun pickedFile(uri: Uri): AgentUploadItem {
        val resolver = getApplication<Application>().contentResolver
        var name = uri.lastPathSegment.orEmpty()
        var size = 0L
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(0)?.let { name = it }
                if (!cursor.isNull(1)) size = cursor.getLong(1)
            }
        }
        return AgentUploadItem(
            id = UUID.randomUUID().toString(),
            uri = uri.toString(),
            name = name,
            size = size,
            contentType = resolver.getType(uri) ?: "application/octet-stream",
        )
    }

    /** Checks and queues the picked files, then uploads each one. */
    fun addAttachments(uris: List<Uri>) {
        for (uri in uris) {
            val item = pickedFile(uri)
            val st = _state.value
            val rejected = AgentAttachmentPolicy.validate(st.attachments, st.uploads, item.name, item.size)
            if (rejected != null) {
                toast(attachmentRejection(rejected))
                continue
            }
            _state.update { it.copy(uploads = it.uploads + item) }
            startUpload(item)
        }
    }

    /**
     * Uploads a file picked as a questionnaire answer, outside the composer's attachments;
     * [onUploaded] gets its artifact id and name once the server verified it.
     */
    fun uploadQuestionFile(uri: Uri, onUploaded: (artifactId: String, name: String) -> Unit) {
        val item = pickedFile(uri)
        val rejected = AgentAttachmentPolicy.validate(_state.value.attachments, emptyList(), item.name, item.size)
        if (rejected != null) {
            toast(attachmentRejection(rejected))
            return
        }
        viewModelScope.launch {
            runCatching { uploadArtifact(item) }
                .onSuccess { artifactId -> onUploaded(artifactId, item.name) }
                .onFailure { error -> if (error is CancellationException) throw error; toast(R.string.agent_upload_error) }
        }
    }

    private fun attachmentRejection(code: String): Int = when (code) {
        "agent_attachment_disabled" -> R.string.agent_attachment_disabled
        "agent_attachment_media_unsupported" -> R.string.agent_attachment_media_unsupported
        "agent_attachment_ext_unsupported" -> R.string.agent_attachment_ext_unsupported
        "agent_attachment_too_many" -> R.string.agent_attachment_too_many
        "agent_attachment_too_large" -> R.string.agent_attachment_too_large
        "agent_attachment_total_too_large" -> R.string.agent_attachment_total_too_large
        "agent_attachment_too_many_images" -> R.string.agent_attachment_too_many_images
        else -> R.string.agent_upload_error
    }

    private fun updateUpload(id: String, change: (AgentUploadItem) -> AgentUploadItem) {
        _state.update { st -> st.copy(uploads = st.uploads.map { if (it.id == id) change(it) else it }) }
    }

    /**
     * Uploads [item] into the open conversation (the first upload opens it): init, signed PUT, then
     * the server's verification. [onUploaded] runs between the PUT and the verification.
     */
    private suspend fun uploadArtifact(item: AgentUploadItem, onUploaded: (artifactId: String) -> Unit = {}): String {
        val conversationId = ensureConversation(_state.value.draft.trim().ifEmpty { item.name })
        val init = AgentChatRepo.attachmentInit(conversationId, item.name, item.contentType, item.size)
            ?: throw AgentApiException(0, "attachment init failed")
        val artifactId = init.str("artifactId") ?: init.str("id") ?: throw AgentApiException(0, "attachment init failed")
        val upload = init.obj("upload") ?: init
        val uploadUrl = upload.str("uploadUrl") ?: upload.str("url") ?: throw AgentApiException(0, "attachment init failed")
        val bytes = withContext(Dispatchers.IO) {
            getApplication<Application>().contentResolver.openInputStream(Uri.parse(item.uri))?.use { it.readBytes() }
        } ?: throw AgentApiException(0, "attachment unreadable")
        AgentChatRepo.uploadSigned(uploadUrl, upload.obj("headers") ?: JSONObject(), item.contentType, bytes)
        onUploaded(artifactId)
        AgentChatRepo.attachmentComplete(artifactId)
        return artifactId
    }

    private fun startUpload(item: AgentUploadItem) {
        uploadJobs[item.id]?.cancel()
        uploadJobs[item.id] = viewModelScope.launch {
            try {
                updateUpload(item.id) { it.copy(status = "uploading", errorCode = null) }
                uploadArtifact(item) { artifactId -> updateUpload(item.id) { it.copy(status = "verifying", artifactId = artifactId) } }
                updateUpload(item.id) { it.copy(status = "ready") }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                updateUpload(item.id) { it.copy(status = "error", errorCode = (error as? AgentApiException)?.publicCode ?: "upload_failed") }
            } finally {
                // A retry may have put its own job here already.
                if (uploadJobs[item.id] === coroutineContext[Job]) uploadJobs.remove(item.id)
            }
        }
    }

    fun retryUpload(id: String) {
        val item = _state.value.uploads.firstOrNull { it.id == id } ?: return
        startUpload(item.copy(status = "queued", errorCode = null))
    }

    /** Drops an attachment from the composer; its uploaded artifact is deleted in the background. */
    fun removeAttachment(id: String) {
        val item = _state.value.uploads.firstOrNull { it.id == id } ?: return
        uploadJobs.remove(id)?.cancel()
        _state.update { it.copy(uploads = it.uploads.filter { upload -> upload.id != id }) }
        viewModelScope.launch(block = AgentChatViewModelAttachmentArtifactDeleter(item))
    }

    // endregion

    // region chat

    /** The open conversation's id; creates the conversation (titled by [question]) when there is none. */
    private suspend fun ensureConversation(question: String): String {
        _state.value.conversationId?.let { return it }
        return conversationLock.withLock {
            _state.value.conversationId?.let { return it }
            val created = AgentChatRepo.createConversation(spaceId, question)
            val id = created?.let { it.str("uuid") ?: it.str("id") ?: it.str("conversationId") }
                ?: throw AgentApiException(0, "conversation not created")
            _state.update { it.copy(conversationId = it.conversationId ?: id) }
            _state.value.conversationId ?: id
        }
    }

    /** Stops the stream of the current run locally (the server run is left alone). */
    private fun stopStream() {
        sse.disconnect()
        streamJob?.cancel()
        streamJob = null
        transportAttached = false
    }

    /** Sends [text] with the ready attachments, mentions, skills and options as a new question. */
    fun send(text: String) {
        val question = text.trim()
        val st = _state.value
        val ready = st.uploads.filter { it.status == "ready" && it.artifactId != null }
        if (question.isEmpty() && ready.isEmpty()) return
        val current = ++generation
        stopStream()
        val questionId = UUID.randomUUID().toString()
        val replyId = "pending:$questionId"
        val now = System.currentTimeMillis()
        val requestState = st.copy(uploads = ready)
        run = AgentRun()
        pendingReplyId = replyId
        replyRequest = null
        transportAttached = true
        _state.update {
            it.copy(
                draft = "",
                title = it.title ?: question,
                messages = it.messages + AgentMessage(
                    id = questionId,
                    isUser = true,
                    text = question,
                    attachments = ready.map { upload -> AgentAttachedFile(upload.artifactId.orEmpty(), upload.name, upload.size) },
                    tags = st.mentionPages.map { page -> AgentChatTag(page.id, page.title, false) } +
                        st.selectedSkills.map { skill -> AgentChatTag(skill.id, skill.displayName(language()), true) },
                    createdAt = now,
                ) + AgentMessage(id = replyId, isUser = false, text = "", createdAt = now),
                status = AgentStatus.RUNNING,
                waitReason = null,
                errorText = null,
                activeReplyId = replyId,
                cancellableRunId = null,
                questionnaire = null,
                uploads = it.uploads - ready.toSet(),
                mentionPages = emptyList(),
                mentionResults = emptyList(),
            )
        }
        streamJob = viewModelScope.launch {
            val body = try {
                val conversationId = ensureConversation(question)
                AgentRequestBuilder.retrieval(spaceId, conversationId, questionId, question, language(), requestState)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (current == generation) failRun(R.string.agent_network_error)
                return@launch
            }
            if (current != generation) return@launch
            replyRequest = body
            followStream(current, AgentChatViewModelSendStream(this@AgentChatViewModel, body, null, current))
        }
    }

    /** Sends the question of [message]'s reply again, as a fresh run of the same turn. */
    fun retryReply(message: AgentMessage) {
        val reply = message.reply ?: return
        val conversationId = _state.value.conversationId ?: return
        val body = reply.retryBody(spaceId, conversationId, language()) ?: return
        val current = ++generation
        stopStream()
        val replyId = "pending:${UUID.randomUUID()}"
        run = AgentRun()
        pendingReplyId = replyId
        replyRequest = body
        transportAttached = true
        _state.update {
            it.copy(
                messages = it.messages + AgentMessage(id = replyId, isUser = false, text = "", createdAt = System.currentTimeMillis()),
                status = AgentStatus.RUNNING,
                waitReason = null,
                errorText = null,
                activeReplyId = replyId,
                cancellableRunId = null,
                questionnaire = null,
            )
        }
        streamJob = viewModelScope.launch {
            followStream(current, AgentChatViewModelSendStream(this@AgentChatViewModel, body, reply.retryIdempotencyKey(), current))
        }
    }

    /**
     * Runs one stream closure; a broken transport (not a cancel) leaves the run to the server:
     * its state is read back and the recovery timer keeps following it.
     */
    private suspend fun followStream(current: Int, stream: suspend (CoroutineScope) -> Unit) {
        try {
            coroutineScope { stream(this) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (current != generation) return
            transportAttached = false
            run?.markTransportError()
            if (run?.runId == null) {
                failRun(R.string.agent_network_error)
            } else {
                reconcileRun(current)
            }
        }
    }

    /** Ends the current run locally as failed before the server named it. */
    private fun failRun(@StringRes message: Int) {
        transportAttached = false
        val pending = pendingReplyId
        run = null
        pendingReplyId = null
        _state.update {
            it.copy(
                messages = it.messages.filter { message -> message.id != pending || message.text.isNotEmpty() },
                status = AgentStatus.FAILED,
                cancellableRunId = null,
                errorText = string(message),
            )
        }
    }

    /** One JSON event of the stream: folded into the run, then shown. */
    internal fun onEvent(json: JSONObject) {
        val run = run ?: return
        val now = System.currentTimeMillis()
        run.apply(json, now)
        // A frame carrying search results (vectorResult / engine results) gives the reply's sources.
        val references = json.obj("data")?.let { data -> AgentReference.decode(data.obj("resultData") ?: data) }.orEmpty()
        publishRun(run, references)
        when (json.str("type")) {
            "artifact.committed", "artifact.failed" -> refreshProducts(generation)
            "run.started" -> if (run.pendingBackgroundTasks > 0) refreshBackgroundTasks(generation)
        }
    }

    /** The stream ended: the run is read back from the server to settle its final state. */
    internal fun onStreamCompleted() {
        transportAttached = false
        streamJob = null
        val current = generation
        viewModelScope.launch {
            reconcileRun(current)
            refreshProducts(current)
            loadBalance()
        }
    }

    /** Shows the run's text, status, process and questionnaire on its reply message. */
    private fun publishRun(run: AgentRun, references: List<AgentReference> = emptyList()) {
        val pending = pendingReplyId
        val replyId = run.runId ?: pending ?: return
        if (run.runId != null) pendingReplyId = null
        _state.update { st ->
            val info = AgentReplyInfo(
                request = replyRequest,
                status = run.status,
                errorCode = run.errorCode,
                creditsUsed = run.creditsUsed,
            )
            val messages = when {
                // A turn already shown (history chunks) is rewritten in place.
                st.messages.any { !it.isUser && it.turnId == replyId } ->
                    AgentMessagePresentation.replaceTurn(st.messages, replyId, run.text)
                        .map { if (!it.isUser && it.id == replyId) it.copy(reply = info) else it }
                st.messages.any { it.id == pending } ->
                    st.messages.map { if (it.id == pending) it.copy(id = replyId, text = run.text, reply = info) else it }
                else -> st.messages + AgentMessage(replyId, false, run.text, createdAt = System.currentTimeMillis(), reply = info)
            }
            st.copy(
                messages = messages,
                status = run.status,
                waitReason = run.waitReason,
                questionnaire = run.questionnaire,
                activeReplyId = replyId,
                cancellableRunId = run.runId?.takeIf { run.status.blocksSending },
                processByMessage = st.processByMessage - (pending ?: replyId) + (replyId to run.process),
                processRevision = st.processRevision + 1,
                referencesByMessage = if (references.isEmpty()) st.referencesByMessage else st.referencesByMessage + (replyId to references),
            )
        }
        if (run.status.isTerminal) refreshBackgroundTasks(generation)
    }

    /** Reads the current run back from the server and applies it. */
    private suspend fun reconcileRun(current: Int) {
        val run = run ?: return
        val conversationId = _state.value.conversationId ?: return
        val runId = run.runId
        val json = runCatching {
            if (runId != null) AgentChatRepo.run(spaceId, conversationId, runId) else AgentChatRepo.latestRun(spaceId, conversationId)
        }.getOrNull()
        if (current != generation) return
        if (json != null) run.reconcile(json, System.currentTimeMillis())
        publishRun(run)
    }

    /** After a confirmed cancel: the run's final state is read back. */
    internal fun recover() {
        val current = generation
        viewModelScope.launch {
            reconcileRun(current)
            refreshProducts(current)
        }
    }

    /**
     * Every few seconds, follows a run whose stream is not attached (reopened conversation, broken
     * transport, background media) until it settles.
     */
    internal fun startRecoveryTimer() {
        recoveryJob?.cancel()
        recoveryJob = viewModelScope.launch {
            while (isActive) {
                delay(RECOVERY_INTERVAL_MS)
                val st = _state.value
                if (st.conversationId == null) continue
                val current = generation
                if (!transportAttached && run != null && st.status.blocksSending && st.questionnaire == null) reconcileRun(current)
                if (st.waitReason == "background" || st.backgroundTasks.any { it.isActiveBySelf }) refreshBackgroundTasks(current)
            }
        }
    }

    /** Stops the running reply; the server must confirm before the stream is dropped. */
    fun cancel() {
        val id = _state.value.cancellableRunId ?: run?.runId ?: return
        viewModelScope.launch(block = AgentChatViewModelGenerationCanceller(id, generation, this))
    }

    private fun refreshProducts(current: Int) {
        val conversationId = _state.value.conversationId ?: return
        viewModelScope.launch {
            val products = runCatching { AgentChatRepo.products(spaceId, conversationId) }.getOrNull() ?: return@launch
            if (current != generation) return@launch
            _state.update { st ->
                // New products belong to the reply that is running or just ran.
                val anchor = st.activeReplyId
                val anchors = if (anchor == null) st.fileProductAnchors else st.fileProductAnchors +
                    products.filter { it.id !in st.fileProductAnchors }.associate { it.id to anchor }
                st.copy(fileProducts = products, fileProductAnchors = anchors)
            }
        }
    }

    /** Reloads the media jobs of the open conversation (background-tasks sheet). */
    fun refreshBackgroundTasks() = refreshBackgroundTasks(generation)

    private fun refreshBackgroundTasks(current: Int) {
        val conversationId = _state.value.conversationId ?: return
        viewModelScope.launch {
            val tasks = runCatching { AgentChatRepo.mediaJobs(conversationId) }.getOrNull() ?: return@launch
            if (current != generation) return@launch
            val delivered = tasks.any { it.published } && tasks.none { it.isActiveBySelf }
            _state.update { it.copy(backgroundTasks = tasks) }
            if (delivered) refreshProducts(current)
        }
    }

    /**
     * Opens a (non-image) file product: markdown goes to [onMarkdown] as text, anything else to
     * [onUrl] as its signed url.
     */
    fun openFileProduct(product: AgentFileProduct, onUrl: (String) -> Unit, onMarkdown: (String) -> Unit) {
        viewModelScope.launch {
            val opened = runCatching {
                val url = AgentChatRepo.productPreviewUrl(spaceId, product.id) ?: return@runCatching false
                if (product.isMarkdown) {
                    val text = AgentChatRepo.previewText(url) ?: return@runCatching false
                    onMarkdown(text)
                } else {
                    onUrl(url)
                }
                true
            }.getOrElse { error -> if (error is CancellationException) throw error; false }
            if (!opened) toast(R.string.agent_open_failed)
        }
    }

    /** Fetches a preview URL of an image product once; failures are remembered. */
    fun loadImagePreview(product: AgentFileProduct, retry: Boolean = false) {
        val st = _state.value
        if (!retry && (product.id in st.imagePreviews || product.id in st.imagePreviewErrors)) return
        imagePreviewRequests.load(
            id = product.id,
            fetch = { AgentChatRepo.productPreviewUrl(spaceId, product.id) },
            onStart = { _state.update { it.copy(imagePreviewErrors = it.imagePreviewErrors - product.id) } },
        ) { url ->
            _state.update {
                if (url != null) it.copy(imagePreviews = it.imagePreviews + (product.id to url))
                else it.copy(imagePreviewErrors = it.imagePreviewErrors + product.id)
            }
        }
    }

    private fun conversationReset(st: AgentUiState, conversationId: String?): AgentUiState = st.copy(
        conversationId = conversationId,
        title = null,
        draft = "",
        messages = emptyList(),
        status = AgentStatus.IDLE,
        waitReason = null,
        errorText = null,
        activeReplyId = null,
        cancellableRunId = null,
        processByMessage = emptyMap(),
        referencesByMessage = emptyMap(),
        questionnaire = null,
        fileProducts = emptyList(),
        spaceProducts = emptyList(),
        spaceProductAnchors = emptyMap(),
        fileProductAnchors = emptyMap(),
        backgroundTasks = emptyList(),
        imagePreviews = emptyMap(),
        imagePreviewErrors = emptySet(),
        uploads = emptyList(),
        mentionPages = emptyList(),
        mentionResults = emptyList(),
        composerMode = null,
        mediaKind = null,
        selectedSkills = emptyList(),
        inputFocusRequest = st.inputFocusRequest + 1,
    )

    private fun leaveConversation(): Int {
        val current = ++generation
        stopStream()
        uploadJobs.values.forEach(Job::cancel)
        uploadJobs.clear()
        imagePreviewRequests.reset()
        run = null
        pendingReplyId = null
        replyRequest = null
        submittedRevision = null
        return current
    }

    fun newConversation() {
        leaveConversation()
        _state.update { conversationReset(it, null) }
    }

    /** Opens a conversation of the history: its messages, products, process and a run still going. */
    fun selectConversation(conversationId: String) {
        val current = leaveConversation()
        _state.update { conversationReset(it, conversationId).copy(loading = true) }
        viewModelScope.launch {
            try {
                loadConversation(conversationId, current)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (current == generation) _state.update { it.copy(loading = false, errorText = string(R.string.agent_load_failed)) }
            }
        }
    }

    private suspend fun loadConversation(conversationId: String, current: Int) {
        val detail = AgentChatRepo.conversationDetail(conversationId) ?: throw AgentApiException(0, "conversation not found")
        val latest = runCatching { AgentChatRepo.latestRun(spaceId, conversationId) }.getOrNull()
        if (current != generation) return
        val runId = latest?.let { it.str("id") ?: it.str("runId") }
        val serverStatus = when {
            latest == null -> AgentStatus.IDLE
            latest.str("status") in setOf("cancelled", "canceled") -> AgentStatus.CANCELLED
            latest.optBoolean("deliveryCommitted", false) -> AgentStatus.SUCCEEDED
            else -> AgentStatus.server(latest.str("status"))
        }
        val decoded = AgentHistoryDecoder.decode(detail, runId, spaceId, conversationId)
        val now = System.currentTimeMillis()
        // A run that is still going is followed again (by the recovery timer) from its snapshot.
        val followed = if (latest != null && serverStatus.blocksSending) AgentRun().apply {
            this.runId = runId
            restoreHistoryText(decoded.messages.filter { !it.isUser && it.turnId == runId }.joinToString("") { it.text })
            reconcile(latest, now)
        } else null
        val status = followed?.status ?: serverStatus.takeIf { it.isTerminal } ?: AgentStatus.IDLE
        val questionnaire = AgentHistoryDecoder.restoreQuestionnaire(
            decoded, followed?.questionnaire, runId, status, serverStatus, submittedRevision, transportAttached,
        )
        followed?.questionnaire = questionnaire
        run = followed
        replyRequest = decoded.messages.lastOrNull { !it.isUser && it.turnId == runId }?.reply?.request
        _state.update { st ->
            st.copy(
                loading = false,
                title = decoded.title,
                messages = decoded.messages,
                spaceProducts = decoded.spaceProducts,
                spaceProductAnchors = decoded.spaceProductAnchors,
                fileProductAnchors = decoded.fileProductAnchors,
                processByMessage = decoded.processes,
                processRevision = st.processRevision + 1,
                referencesByMessage = AgentHistoryDecoder.chatReferences(detail),
                questionnaire = questionnaire,
                status = status,
                waitReason = followed?.waitReason,
                activeReplyId = runId,
                cancellableRunId = runId?.takeIf { status.blocksSending },
            )
        }
        if (followed != null) publishRun(followed)
        refreshProducts(current)
        refreshBackgroundTasks(current)
    }

    // endregion

    // region questionnaire

    /** Answers the run's questionnaire with [body] (AgentQuestionnaire.payload) and follows the continued run. */
    fun submitQuestionnaire(body: JSONObject) {
        val questionnaire = _state.value.questionnaire ?: return
        val run = run ?: AgentRun().also { it.runId = questionnaire.chatId; run = it }
        val current = ++generation
        stopStream()
        submittedRevision = questionnaire.revisionId
        run.resetForContinuation()
        transportAttached = true
        _state.update { it.copy(questionnaire = null, status = AgentStatus.RUNNING, waitReason = null, errorText = null) }
        streamJob = viewModelScope.launch {
            if (questionnaire.isPi) {
                // A PI question is answered by its own endpoint; the run then goes on server-side.
                val questionRef = questionnaire.payload.str("questionRef") ?: questionnaire.toolUseId.orEmpty()
                runCatching { AgentChatRepo.piAnswer(questionRef, spaceId, body) }
                    .onFailure { error -> if (error is CancellationException) throw error; toast(R.string.agent_request_error) }
                if (current == generation) onStreamCompleted()
                return@launch
            }
            followStream(current, AgentChatViewModelQuestionnaireAnswerStream(this@AgentChatViewModel, body, current))
        }
    }

    // endregion

    // region skills market

    fun loadSkillsMarket() {
        val request = ++skillsMarketRequest
        _state.update { it.copy(marketLoading = true) }
        viewModelScope.launch(block = AgentChatViewModelSkillsMarketLoader(_state.value.skills, request, this))
    }

    fun setSkillsAutoSelect(enabled: Boolean) {
        val previous = _state.value.skillsAutoSelect
        _state.update { it.copy(skillsAutoSelect = enabled) }
        viewModelScope.launch(block = AgentChatViewModelSkillsAutoSelectUpdater(enabled, this, previous))
    }

    /** Runs one market action, then reloads the market (and the open detail); failures toast. */
    private fun skillAction(action: suspend () -> Unit) {
        viewModelScope.launch {
            runCatching { action() }
                .onFailure { error -> if (error is CancellationException) throw error; toast(R.string.agent_request_error) }
            loadSkillsMarket()
            loadRuntimeSkills()
        }
    }

    fun shareSkill(recordId: String) = skillAction(AgentChatViewModelSkillShareAction(recordId, this))

    fun unshareSkill(shareId: String) = skillAction(AgentChatViewModelSkillUnshareAction(shareId, this))

    fun copySkill(recordId: String) = skillAction(AgentChatViewModelSkillCopyAction(recordId))

    fun installSkill(skill: AgentSkillItem, scope: String) = skillAction {
        AgentChatRepo.skillInstall(skill.id, skill.version.orEmpty(), scope, spaceId)
    }

    fun uninstallSkill(installationId: String) = skillAction { AgentChatRepo.skillUninstall(installationId) }

    fun setSkillEnabled(installationId: String, enabled: Boolean) =
        skillAction { AgentChatRepo.skillSetEnabled(installationId, enabled) }

    fun archiveSkill(recordId: String) = skillAction { AgentChatRepo.skillArchive(recordId) }

    /**
     * Uses [skill] for the next question: a skill not installed yet is installed for the user
     * first, then it joins the selected skills and [onDone] runs.
     */
    fun useSkill(skill: AgentSkillItem, onDone: () -> Unit) {
        viewModelScope.launch {
            runCatching {
                if (AgentSkillCatalog.shouldInstallBeforeUse(skill, _state.value.skills?.userSkills == true)) {
                    AgentChatRepo.skillInstall(skill.id, skill.version.orEmpty(), "user", spaceId)
                }
                AgentChatRepo.skillsRuntimeCatalog(spaceId, language())
            }.onSuccess { runtime ->
                _state.update { st ->
                    val chosen = runtime.firstOrNull { it.id == skill.id } ?: skill
                    st.copy(
                        runtimeSkills = runtime,
                        runtimeSkillsError = false,
                        selectedSkills = if (st.selectedSkills.any { it.id == skill.id }) st.selectedSkills else st.selectedSkills + chosen,
                    )
                }
                onDone()
            }.onFailure { error ->
                if (error is CancellationException) throw error
                toast(R.string.agent_request_error)
            }
        }
    }

    /** Uploads a skill package (zip) as a new draft of the user's or the space's skills. */
    fun uploadSkill(uri: Uri, scope: String) = skillUpload {
        val resolver = getApplication<Application>().contentResolver
        var name = uri.lastPathSegment.orEmpty()
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0)?.let { name = it }
        }
        val contentType = resolver.getType(uri) ?: "application/zip"
        val bytes = withContext(Dispatchers.IO) { resolver.openInputStream(uri)?.use { it.readBytes() } }
            ?: throw AgentApiException(0, "skill package unreadable")
        val init = AgentChatRepo.skillUploadInit(
            name, contentType, bytes.size.toLong(), UUID.randomUUID().toString(), spaceId.takeIf { scope == "space" },
        ) ?: throw AgentApiException(0, "skill upload init failed")
        val uploadId = init.str("uploadId") ?: init.str("id") ?: throw AgentApiException(0, "skill upload init failed")
        val upload = init.obj("upload") ?: init
        val uploadUrl = upload.str("uploadUrl") ?: upload.str("url") ?: throw AgentApiException(0, "skill upload init failed")
        AgentChatRepo.uploadSigned(uploadUrl, upload.obj("headers") ?: JSONObject(), contentType, bytes)
        AgentChatRepo.skillUploadComplete(uploadId)
        AgentChatRepo.skillCreateDraft(uploadId)
    }

    /** Imports a skill from a GitHub repository url into the user's or the space's skills. */
    fun importSkillFromGithub(url: String, scope: String) = skillUpload {
        AgentChatRepo.skillImportGithub(url, spaceId.takeIf { scope == "space" })
    }

    private fun skillUpload(upload: suspend () -> Unit) {
        _state.update { it.copy(skillUploading = true) }
        viewModelScope.launch {
            runCatching { upload() }
                .onSuccess { loadSkillsMarket() }
                .onFailure { error -> if (error is CancellationException) throw error; toast(R.string.agent_request_error) }
            _state.update { it.copy(skillUploading = false) }
        }
    }

    /** Opens the detail of [skill]; a skill of the user's own (with a record) loads its editable draft. */
    fun openSkillDetail(skill: AgentSkillItem) {
        val editable = skill.skillRecordId != null && skill.origin != "official"
        _state.update { it.copy(skillDetail = AgentSkillDetailState(skill, editable = editable, loading = true, files = skill.filePaths)) }
        viewModelScope.launch {
            val result = runCatching {
                val detail = AgentChatRepo.skillDetail(skill.id, spaceId.ifEmpty { null }) ?: skill
                val draft = if (editable) skill.skillRecordId?.let { AgentChatRepo.skillDraft(it) } else null
                detail to draft
            }
            _state.update { st ->
                val shown = st.skillDetail?.takeIf { it.skill.id == skill.id } ?: return@update st
                result.fold(
                    onSuccess = { (detail, draft) ->
                        st.copy(skillDetail = shown.copy(
                            skill = if (draft != null) detail.copy(fileSizes = draft.fileSizes) else detail,
                            markdown = draft?.markdown,
                            revision = draft?.revision,
                            files = draft?.files ?: detail.filePaths,
                            loading = false,
                            error = false,
                        ))
                    },
                    onFailure = { st.copy(skillDetail = shown.copy(loading = false, error = true)) },
                )
            }
        }
    }

    fun closeSkillDetail() {
        _state.update { it.copy(skillDetail = null) }
    }

    /** Saves the draft of the open skill, and publishes it when [publish]. */
    fun saveSkillDraft(markdown: String, publish: Boolean) {
        val detail = _state.value.skillDetail ?: return
        val recordId = detail.skill.skillRecordId ?: return
        val revision = detail.revision ?: return
        _state.update { it.copy(skillDetail = it.skillDetail?.copy(saving = true)) }
        viewModelScope.launch {
            runCatching {
                // Publishing names the revision just saved, so a concurrent edit is refused.
                val saved = AgentChatRepo.skillSaveDraft(recordId, revision, markdown) ?: revision
                if (publish) AgentChatRepo.skillPublish(recordId, saved)
                saved
            }.onSuccess { saved ->
                _state.update { st ->
                    st.copy(skillDetail = st.skillDetail?.copy(saving = false, markdown = markdown, revision = saved))
                }
                if (publish) loadSkillsMarket()
            }.onFailure { error ->
                if (error is CancellationException) throw error
                _state.update { it.copy(skillDetail = it.skillDetail?.copy(saving = false)) }
                toast(R.string.agent_request_error)
            }
        }
    }

    // endregion

    // region history

    /** Every history task loaded so far; [AgentUiState.historyDialog] shows those matching its keyword. */
    private var historyItems: List<AgentTaskSummary> = emptyList()
    private var historyPage = 0

    private fun historyShown(items: List<AgentTaskSummary>, keyword: String): List<AgentTaskSummary> =
        if (keyword.isBlank()) items else items.filter { it.title.contains(keyword.trim(), ignoreCase = true) }

    /** Loads the first history page ([refresh]) or the next one. */
    fun loadHistory(refresh: Boolean = true) {
        val dialog = _state.value.historyDialog
        if (!refresh && (!dialog.canLoadMore || dialog.pagingState != AgentHistoryPagingState.Idle)) return
        val page = if (refresh) 1 else historyPage + 1
        historyJob?.cancel()
        _state.update {
            it.copy(historyDialog = it.historyDialog.copy(
                pagingState = if (refresh) AgentHistoryPagingState.Loading else AgentHistoryPagingState.LoadingMore,
                errorMessage = null,
            ))
        }
        historyJob = viewModelScope.launch {
            runCatching { AgentChatRepo.history(spaceId, page) }
                .onSuccess { (items, more) ->
                    historyItems = if (refresh) items else (historyItems + items).distinctBy(AgentTaskSummary::id)
                    historyPage = page
                    _state.update {
                        it.copy(historyDialog = it.historyDialog.copy(
                            items = historyShown(historyItems, it.historyDialog.keyword),
                            pagingState = AgentHistoryPagingState.Idle,
                            canLoadMore = more,
                        ))
                    }
                    refreshHistoryStatuses(items.map(AgentTaskSummary::id))
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _state.update {
                        it.copy(historyDialog = it.historyDialog.copy(
                            pagingState = AgentHistoryPagingState.Idle,
                            errorMessage = error.message ?: string(R.string.agent_load_failed),
                        ))
                    }
                }
        }
    }

    /** Filters the loaded history by title. */
    fun setHistoryKeyword(keyword: String) {
        _state.update { it.copy(historyDialog = it.historyDialog.copy(keyword = keyword, items = historyShown(historyItems, keyword))) }
    }

    /** Remembers the scope tab of the history sheet (the history request itself takes no scope). */
    fun setHistoryScope(scope: AgentHistoryScope) {
        _state.update { it.copy(historyDialog = it.historyDialog.copy(scope = scope)) }
    }

    fun loadMoreHistory() = loadHistory(refresh = false)

    /**
     * Shows the run status of the history conversations [ids]: cached statuses at once, the ones not
     * known to be finished are checked with the server.
     */
    fun refreshHistoryStatuses(ids: List<String> = historyItems.map(AgentTaskSummary::id)) {
        val scope = AgentCaches.scopeKey(HostConfig.baseApiURL, UserSpService.authorization)
        val cached = ids.mapNotNull { id -> AgentCaches.cachedStatus(scope, id)?.let { id to it.status } }.toMap()
        if (cached.isNotEmpty()) _state.update { it.copy(historyStatuses = it.historyStatuses + cached) }
        val candidates = ids.filter { cached[it]?.isTerminal != true }
        if (candidates.isEmpty()) return
        historyStatusChecking += candidates.size
        viewModelScope.launch(block = AgentChatViewModelHistoryStatusRefresher(candidates, bootstrapGeneration, this, scope))
    }

    // endregion

    // region reply saving

    /**
     * Saves the reply [message] as a page under [parentId] (the space root when null), titled
     * [title] or, without one, after the conversation.
     */
    fun saveReply(message: AgentMessage, parentId: String? = null, title: String? = null) {
        val st = _state.value
        val targetSpace = spaceId
        val turnId = message.turnId
        val text = AgentMessagePresentation.messages(st.messages).firstOrNull { !it.isUser && it.turnId == turnId }?.text ?: message.text
        val attempt = AgentReplySaveWorkflow.Attempt(
            pageId = UUID.randomUUID().toString(),
            title = title ?: AgentReplySaveWorkflow.title(st.title, string(R.string.agent_untitled)),
            parentId = parentId,
            markdown = AgentReplyText.forPage(text, st.referencesByMessage[turnId].orEmpty(), HostConfig.baseApiURL),
            products = st.fileProducts.filter { st.fileProductAnchors[it.id] == turnId },
        )
        val current = ++replySaveGeneration
        _state.update { it.copy(savingReplyIds = it.savingReplyIds + message.id) }
        viewModelScope.launch(block = AgentChatViewModelReplySaveRun(attempt, this, current, targetSpace, message))
    }

    // endregion

    override fun onCleared() {
        sse.disconnect()
        super.onCleared()
    }

    private companion object {
        const val RECOVERY_INTERVAL_MS = 5_000L
    }
}
