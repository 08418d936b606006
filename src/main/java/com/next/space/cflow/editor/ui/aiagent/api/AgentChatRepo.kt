/*
 * Wraps the agent backend's HTTP endpoints for conversations, runs, attachments, products, task
 * sharing, skills, MCP connections, credits and templates, turning each response into JSON objects
 * or model types. Nearly every method builds a request object and passes it to callElement, which
 * switches to Dispatchers.IO and yields the payload as a JsonElement. The call and callList
 * helpers then narrow that payload to an object or a list through AgentApiPayload. Each public
 * method then either checks required fields and throws AgentApiException, falls back to an empty
 * or null result, or discards the body. The object holds no mutable state beyond the lazily built
 * service and the upload client.
 */
package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnector
import com.next.space.cflow.editor.ui.aiagent.model.AgentCredits
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentMcpAuthorization
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPages
import com.next.space.cflow.editor.ui.aiagent.model.AgentModelOption
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillDraft
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentSlideTemplate
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskSummary
import com.next.space.cflow.editor.ui.aiagent.model.array
import com.next.space.cflow.editor.ui.aiagent.model.obj
import com.next.space.cflow.editor.ui.aiagent.model.str
import com.zenrorel.arch.apiService

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Response

import java.util.concurrent.TimeUnit

/**
 * Agent 对话相关接口的仓库：请求统一在 IO 线程执行，并把返回解析成模型或 JSON。
 */
object AgentChatRepo {
    /**
     * Built on first access rather than when the object loads, so the service is only created once
     * some request needs it.
     */
    internal val api: AgentChatApiService by lazy { apiService(AgentChatApiService::class.java) }

    // 签名上传用的独立客户端，读写超时更长。
    internal val uploadClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .build()

    /**
     * Failing here is deliberate: a missing body or a body without a product object both end in
     * AgentApiException with code -1, so callers never receive null.
     */
    public suspend fun product(spaceId: String, productId: String): JSONObject =
        call(AgentChatRepoProductCall(spaceId, productId))
            ?.let { obj(it, "product") }
            ?: throw AgentApiException(-1, "Invalid product")

    /** 只接受带 id 且状态为 reserved/ready 的预留，否则抛错。 */
    public suspend fun prepareResourceSave(spaceId: String, pageId: String, resourceId: String): JSONObject =
        call(AgentChatRepoPrepareResourceSaveCall(spaceId, resourceId, pageId))
            ?.let { obj(it, "reservation") }
            ?.takeIf { !str(it, "id").isNullOrBlank() && str(it, "state") in setOf("reserved", "ready") }
            ?: throw AgentApiException(-1, "Invalid resource reservation")

    /** 保存结果必须指向同一页面、状态为 ready 且带 id，否则抛错。 */
    public suspend fun saveResource(spaceId: String, pageId: String, resourceId: String) {
        // The request object takes resourceId before pageId, the reverse of this method's
        // parameter order.
        val saved = call(AgentChatRepoSaveResourceCall(spaceId, resourceId, pageId))?.let { obj(it, "save") }
        // All three checks must pass for the save to count; a wrong page, any state other than
        // ready, or a blank id all fall through to the throw below.
        if (str(saved, "pageId") == pageId && str(saved, "state") == "ready" && !str(saved, "id").isNullOrBlank()) {
            return
        }
        throw AgentApiException(-1, "Invalid resource save")
    }

    /**
     * Only the request's success matters here, so the returned element is dropped.
     */
    public suspend fun cancelResourceSave(spaceId: String, saveId: String) {
        callElement(AgentChatRepoCancelResourceSaveCall(spaceId, saveId))
    }

    /**
     * Builds a deterministic key from the page and resource, e.g. pageId "p1" and resourceId "r9"
     * give "answer-page-save:p1:agent_generated:r9", so the same pair always maps to the same key.
     */
    internal fun answerSaveKey(pageId: String, resourceId: String): String =
        "answer-page-save:$pageId:agent_generated:$resourceId"

    /**
     * Serialises a fixed body that marks the save as agent generated and aimed at an existing
     * page, e.g. pageId "p1" gives
     * {"source":"agent_generated","destinationType":"existing_page","pageId":"p1"}.
     */
    internal fun answerSaveBody(pageId: String): String =
        JSONObject()
            .put("source", "agent_generated")
            .put("destinationType", "existing_page")
            .put("pageId", pageId)
            .toString()

    /**
     * Shared entry point for every service request: the block runs with the service as its
     * receiver, inside an IO context, through AgentChatRepoPayloadRequestRunner, which produces
     * the payload element.
     */
    internal suspend fun callElement(block: suspend AgentChatApiService.() -> Response<JsonElement>): JsonElement? =
        withContext(Dispatchers.IO, AgentChatRepoPayloadRequestRunner(block))

    /**
     * Narrows the payload to a JSONObject; callers treat a null result as "no usable data".
     */
    private suspend fun call(block: suspend AgentChatApiService.() -> Response<JsonElement>): JSONObject? =
        AgentApiPayload.objectValue(callElement(block))

    /**
     * The keys are handed to AgentApiPayload.list as the candidate names under which the array may
     * appear, so one helper serves endpoints that name their list differently.
     */
    private suspend fun callList(
        keys: Array<String>,
        block: suspend AgentChatApiService.() -> Response<JsonElement>,
    ): JSONArray? = AgentApiPayload.list(callElement(block), *keys)

    /**
     * Returns the raw object, or null when the payload is not an object, leaving field checks to
     * the caller.
     */
    public suspend fun createConversation(spaceId: String, question: String): JSONObject? =
        call(AgentChatRepoCreateConversationCall(spaceId, question))

    /**
     * The Boolean in the result is the server's "more" flag for paging; it is false whenever it is
     * absent.
     */
    public suspend fun history(spaceId: String, page: Int): Pair<List<AgentTaskSummary>, Boolean> {
        // A missing body or a missing "list" array both give an empty page with no more results,
        // rather than an error.
        val data = call(AgentChatRepoHistoryCall(spaceId, page)) ?: return emptyList<AgentTaskSummary>() to false
        val list = array(data, "list") ?: return emptyList<AgentTaskSummary>() to false
        // Entries that are not objects are skipped. The title falls back to the question text and
        // then to an empty string, and entries without an id are dropped after mapping.
        val items = (0 until list.length()).mapNotNull { list.optJSONObject(it) }
            .map { item ->
                AgentTaskSummary(
                    id = str(item, "id").orEmpty(),
                    title = str(item, "title") ?: str(item, "question").orEmpty(),
                )
            }
            .filter { it.id.isNotEmpty() }
        val more = data.optBoolean("more", false)
        return items to more
    }

    public suspend fun conversationDetail(conversationId: String): JSONObject? =
        call(AgentChatRepoConversationDetailCall(conversationId))

    /**
     * Accepts the response only when it contains an agentCli object; otherwise throws, so callers
     * can rely on that section being present.
     */
    public suspend fun capabilities(): JSONObject =
        call(AgentChatRepoCapabilitiesCall())
            ?.takeIf { obj(it, "agentCli") != null }
            ?: throw AgentApiException(-1, "Invalid Agent capabilities")

    /**
     * A model entry needs a "value"; without it the entry is skipped. showName defaults to the
     * value, so {"value":"m1"} becomes an option shown as "m1".
     */
    public suspend fun models(): List<AgentModelOption> {
        val list = callList(arrayOf("models", "list", "items"), AgentChatRepoModelsCall()) ?: return emptyList()
        return (0 until list.length()).mapNotNull { list.optJSONObject(it) }.mapNotNull { item ->
            val value = str(item, "value") ?: return@mapNotNull null
            AgentModelOption(value = value, showName = str(item, "showName") ?: value)
        }
    }

    /**
     * An invalid run snapshot is reported by checkedRun as an error; null means there is no active
     * run.
     */
    public suspend fun latestRun(spaceId: String, conversationId: String): JSONObject? =
        AgentApiPayload.checkedRun(callElement(AgentChatRepoLatestRunCall(spaceId, conversationId)))

    /**
     * Same validation path as latestRun, but targets a specific run id instead of the newest one.
     */
    public suspend fun run(spaceId: String, conversationId: String, runId: String): JSONObject? =
        AgentApiPayload.checkedRun(callElement(AgentChatRepoRunCall(spaceId, conversationId, runId)))

    public suspend fun cancelGeneration(id: String): JSONObject? =
        call(AgentChatRepoCancelGenerationCall(id))

    /**
     * 正文可能是数组、带 questions 的对象或单个问题对象，统一成对象列表；
     * 解析失败时返回已收集到的部分。
     */
    public suspend fun piQuestions(spaceId: String, runId: String): List<JSONObject> {
        // The Gson element is written back to text so it can be parsed again with org.json; a
        // missing payload gives an empty list.
        val element = callElement(AgentChatRepoPiQuestionsCall(spaceId, runId)) ?: return emptyList()
        val trimmed = element.toString().trim()
        val items = mutableListOf<JSONObject>()
        // Any parse failure is swallowed, so malformed text yields whatever items were added
        // before the error, often none.
        runCatching {
            when {
                // The decision rests only on the first non-blank character: "[" means a bare
                // array, and anything else is parsed as an object.
                trimmed.startsWith("[") -> {
                    val arr = JSONArray(trimmed)
                    (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.forEach { items += it }
                }
                else -> {
                    val obj = JSONObject(trimmed)
                    val questions = array(obj, "questions")
                    // An empty "questions" array yields no items. Only an object without a
                    // "questions" array is treated as a single question.
                    if (questions != null) {
                        (0 until questions.length()).mapNotNull { questions.optJSONObject(it) }
                            .forEach { items += it }
                    } else if (obj.length() > 0) {
                        // An empty object {} adds nothing, so an empty body does not become a
                        // blank question.
                        items += obj
                    }
                }
            }
        }
        return items
    }

    public suspend fun piAnswer(questionRef: String, spaceId: String, answers: JSONObject): JSONObject? =
        call(AgentChatRepoPiAnswerCall(questionRef, spaceId, answers))

    /**
     * Starts an attachment upload for the conversation; the caller is expected to use the returned
     * object and later confirm through attachmentComplete.
     */
    public suspend fun attachmentInit(
        conversationId: String,
        name: String,
        contentType: String,
        size: Long,
    ): JSONObject? = call(AgentChatRepoAttachmentInitCall(conversationId, name, contentType, size))

    public suspend fun attachmentComplete(artifactId: String): JSONObject? =
        call(AgentChatRepoAttachmentCompleteCall(artifactId))

    /** 删除失败时静默忽略。 */
    public suspend fun attachmentDelete(artifactId: String) {
        // Only exceptions thrown by the call are swallowed. A coroutine cancellation thrown inside
        // is rethrown.
        runCatching { call(AgentChatRepoAttachmentDeleteCall(artifactId)) }
            .onFailure { if (it is CancellationException) throw it }
    }

    /**
     * The PUT runs on IO through AgentChatRepoSignedUploadPut; the URL, extra headers and content
     * type come from the caller, usually from an init response.
     */
    public suspend fun uploadSigned(
        uploadUrl: String,
        headers: JSONObject,
        contentType: String,
        bytes: ByteArray,
    ) {
        withContext(Dispatchers.IO, AgentChatRepoSignedUploadPut(uploadUrl, bytes, contentType, headers))
    }

    /** 过滤掉没有 id 或已删除的产物。 */
    public suspend fun products(spaceId: String, conversationId: String): List<AgentFileProduct> {
        // The array is read from "items" first and from "list" only when "items" is absent.
        val data = call(AgentChatRepoProductsCall(spaceId, conversationId)) ?: return emptyList()
        val list = array(data, "items") ?: array(data, "list") ?: return emptyList()
        // The name falls back from fileName to title to id, and the state defaults to "unknown".
        // sizeBytes is kept only for a non-negative number, e.g. 2048.0 becomes 2048, while -1 or
        // a string becomes null.
        return (0 until list.length()).mapNotNull { list.optJSONObject(it) }
            .map { item ->
                AgentFileProduct(
                    id = str(item, "id").orEmpty(),
                    name = str(item, "fileName") ?: str(item, "title") ?: str(item, "id").orEmpty(),
                    state = str(item, "state") ?: "unknown",
                    mimeType = str(item, "mimeType"),
                    sizeBytes = (item.opt("sizeBytes") as? Number)?.toLong()?.takeIf { it >= 0 },
                    errorCode = str(item, "errorCode"),
                )
            }
            .filter { it.id.isNotEmpty() && it.state != "deleted" }
    }

    /**
     * Like the toggle and review calls below, passes the possibly null object straight to
     * AgentTaskShareStatus.decode, so how a missing body is handled depends on that decoder.
     */
    public suspend fun taskShareStatus(conversationId: String): AgentTaskShareStatus =
        AgentTaskShareStatus.decode(call(AgentChatRepoTaskShareStatusCall(conversationId)))

    public suspend fun taskShareToggle(conversationId: String): AgentTaskShareStatus =
        AgentTaskShareStatus.decode(call(AgentChatRepoTaskShareToggleCall(conversationId)))

    public suspend fun taskShareReview(conversationId: String): AgentTaskShareStatus =
        AgentTaskShareStatus.decode(call(AgentChatRepoTaskShareReviewCall(conversationId)))

    /** Sets sharing and automatic review of the task to the given states, through the share PUT. */
    public suspend fun setTaskShareEnabled(conversationId: String, enabled: Boolean, autoReview: Boolean): AgentTaskShareStatus =
        AgentTaskShareStatus.decode(call {
            // Inside this block the receiver is the API service, so this is the service's
            // two-argument taskShareToggle taking a JSON body, e.g.
            // {"enabled":true,"autoReview":false}, not the one-argument repo method above.
            taskShareToggle(conversationId, JSONObject().put("enabled", enabled).put("autoReview", autoReview).toString())
        })

    /**
     * Null when the body is missing or has no "url" string.
     */
    public suspend fun productPreviewUrl(spaceId: String, productId: String): String? {
        val data = call(AgentChatRepoProductPreviewUrlCall(spaceId, productId)) ?: return null
        return str(data, "url")
    }

    /**
     * The runtime catalog also accepts a "runtimeCatalog" key, unlike the other skill lists, which
     * accept only items, skills and list.
     */
    public suspend fun skillsRuntimeCatalog(spaceId: String, language: String?): List<AgentSkillItem> =
        AgentSkillItem.decodeArray(callList(arrayOf("items", "skills", "list", "runtimeCatalog"), AgentChatRepoSkillsRuntimeCatalogCall(spaceId, language)))

    public suspend fun skillsMarketplace(query: String?, spaceId: String?): List<AgentSkillItem> =
        AgentSkillItem.decodeArray(callList(arrayOf("items", "skills", "list"), AgentChatRepoSkillsMarketplaceCall(query, spaceId)))

    public suspend fun skillsMine(): List<AgentSkillItem> =
        AgentSkillItem.decodeArray(callList(arrayOf("items", "skills", "list"), AgentChatRepoSkillsMineCall()))

    public suspend fun skillsSpace(spaceId: String): List<AgentSkillItem> =
        AgentSkillItem.decodeArray(callList(arrayOf("items", "skills", "list"), AgentChatRepoSkillsSpaceCall(spaceId)))

    public suspend fun skillInstall(skillPublicId: String, version: String, scope: String, spaceId: String): JSONObject? =
        call(AgentChatRepoSkillInstallCall(skillPublicId, version, scope, spaceId))

    /**
     * Like skillSetEnabled below, reports failure only through exceptions from the request; the
     * response body is ignored.
     */
    public suspend fun skillUninstall(installationId: String) {
        callElement(AgentChatRepoSkillUninstallCall(installationId))
    }

    public suspend fun skillSetEnabled(installationId: String, enabled: Boolean) {
        callElement(AgentChatRepoSkillSetEnabledCall(installationId, enabled))
    }

    /** 读取失败或返回中没有该字段时为 null。 */
    public suspend fun skillsAutoSelect(): Boolean? {
        // Any failure while reading, not just a missing body, collapses to null.
        val data = runCatching { call(AgentChatRepoSkillsSettingsCall()) }.getOrNull() ?: return null
        // has() is checked first so that an absent flag gives null instead of optBoolean's default
        // false, letting callers tell "unknown" from "off".
        return if (data.has("autoSelectEnabled")) data.optBoolean("autoSelectEnabled") else null
    }

    public suspend fun skillsSetAutoSelect(enabled: Boolean) {
        callElement(AgentChatRepoSkillsSetAutoSelectCall(enabled))
    }

    public suspend fun skillDetail(publicId: String, spaceId: String?): AgentSkillItem? {
        val data = call(AgentChatRepoSkillDetailCall(publicId, spaceId)) ?: return null
        return AgentSkillItem.decode(data)
    }

    suspend fun skillDraft(skillRecordId: String): AgentSkillDraft? {
        val data = call(AgentChatRepoSkillDraftCall(skillRecordId)) ?: return null
        return AgentSkillDraft.decode(data)
    }

    /**
     * The expected revision is sent along with the markdown, so the save is tied to the draft
     * revision the caller last saw.
     */
    suspend fun skillSaveDraft(
        skillRecordId: String,
        expectedRevision: Long,
        markdown: String,
    ): Long? {
        val data = call(AgentChatRepoSkillSaveDraftCall(skillRecordId, expectedRevision, markdown)) ?: return null
        // A missing or negative revision becomes null, e.g. {"revision":7} gives 7 and {} gives
        // null.
        return data.optLong("revision", -1L).takeIf { it >= 0 }
    }

    /**
     * The result is dropped here and in the skill calls that follow, so callers learn of failure
     * only through thrown exceptions.
     */
    suspend fun skillPublish(skillRecordId: String, expectedRevision: Long) {
        call(AgentChatRepoSkillPublishCall(skillRecordId, expectedRevision))
    }

    suspend fun skillCopy(skillRecordId: String) {
        call(AgentChatRepoSkillCopyCall(skillRecordId))
    }

    suspend fun skillArchive(skillRecordId: String) {
        call(AgentChatRepoSkillArchiveCall(skillRecordId))
    }

    /**
     * Returns the new share id, or null when the body or the field is missing.
     */
    suspend fun skillShare(skillRecordId: String, spaceId: String): String? {
        val data = call(AgentChatRepoSkillShareCall(skillRecordId, spaceId)) ?: return null
        return str(data, "shareId")
    }

    suspend fun skillUnshare(shareId: String) {
        callElement(AgentChatRepoSkillUnshareCall(shareId))
    }

    suspend fun skillImportGithub(url: String, spaceId: String?) {
        call(AgentChatRepoSkillImportGithubCall(url, spaceId))
    }

    /**
     * The idempotency key is passed through to the request, so the caller controls repeated init
     * attempts for the same upload.
     */
    suspend fun skillUploadInit(
        filename: String,
        contentType: String,
        sizeBytes: Long,
        idempotencyKey: String,
        spaceId: String?,
    ): JSONObject? = call(AgentChatRepoSkillUploadInitCall(filename, contentType, sizeBytes, idempotencyKey, spaceId))

    suspend fun skillUploadComplete(uploadId: String) {
        call(AgentChatRepoSkillUploadCompleteCall(uploadId))
    }

    suspend fun skillCreateDraft(uploadId: String) {
        call(AgentChatRepoSkillCreateDraftCall(uploadId))
    }

    /**
     * The connection and catalog lists pass their candidate keys in different orders, each
     * starting with the endpoint's own name.
     */
    public suspend fun mcpConnections(): List<AgentConnection> =
        AgentConnection.decodeArray(callList(arrayOf("connections", "list", "items"), AgentChatRepoMcpConnectionsCall()))

    public suspend fun mcpCatalog(): List<AgentConnector> =
        AgentConnector.decodeArray(callList(arrayOf("catalog", "list", "items"), AgentChatRepoMcpCatalogCall()))

    /** 读取失败时视为未启用。 */
    public suspend fun mcpCustomEnabled(): Boolean =
        runCatching { call(AgentChatRepoMcpCustomCapabilitiesCall()) }.getOrNull()?.optBoolean("enabled", false) ?: false

    public suspend fun mcpSetEnabled(connectionId: String, enabled: Boolean): JSONObject? =
        call(AgentChatRepoMcpSetEnabledCall(connectionId, enabled))

    /**
     * The request object receives custom before connectionId. A missing body throws
     * IllegalArgumentException here, not AgentApiException.
     */
    public suspend fun mcpAuthorize(connectionId: String, custom: Boolean = false): AgentMcpAuthorization {
        val data = call(AgentChatRepoMcpAuthorizeCall(custom, connectionId)) ?: throw IllegalArgumentException("Invalid authorization response")
        return AgentMcpAuthorization.decode(data)
    }

    public suspend fun mcpComplete(connectionId: String): JSONObject? =
        call(AgentChatRepoMcpCompleteCall(connectionId))

    public suspend fun mcpCreateCustom(payload: JSONObject): JSONObject? =
        call(AgentChatRepoMcpCreateCustomCall(payload))

    public suspend fun mcpUpdateCustom(connectionId: String, payload: JSONObject): JSONObject? =
        call(AgentChatRepoMcpUpdateCustomCall(connectionId, payload))

    public suspend fun mcpDelete(connectionId: String) {
        callElement(AgentChatRepoMcpDeleteCall(connectionId))
    }

    /**
     * Passes the possibly null object directly to AgentBackgroundTask.decodeList.
     */
    public suspend fun mediaJobs(conversationId: String): List<AgentBackgroundTask> =
        AgentBackgroundTask.decodeList(call(AgentChatRepoMediaJobsCall(conversationId)))

    /**
     * Both balance methods return null only when the body is missing; otherwise the pair comes
     * from the matching AgentCredits decoder.
     */
    public suspend fun creditsBalance(spaceId: String): Pair<Double, Double>? {
        val data = call(AgentChatRepoCreditsBalanceCall(spaceId)) ?: return null
        return AgentCredits.decode(data)
    }

    public suspend fun personalCreditsBalance(): Pair<Double, Double>? {
        val data = call(AgentChatRepoPersonalCreditsBalanceCall()) ?: return null
        return AgentCredits.decodePersonal(data)
    }

    public suspend fun presentationTemplates(): List<AgentSlideTemplate> =
        AgentSlideTemplate.decodeCatalog(call(AgentChatRepoPresentationTemplatesCall()))

    /**
     * Fetches the text at a URL on IO through a dedicated fetcher instead of the API service.
     */
    public suspend fun previewText(url: String): String? =
        withContext(Dispatchers.IO, AgentChatRepoPreviewTextFetcher(url))

    /**
     * Loads a template preview as raw bytes on IO; null comes from the fetcher.
     */
    public suspend fun presentationTemplatePreview(templateId: String): ByteArray? =
        withContext(Dispatchers.IO, AgentChatRepoTemplatePreviewBytesFetcher(templateId))

    public suspend fun searchDocs(spaceId: String, query: String): List<AgentMentionPage> {
        // A missing body yields no pages; otherwise AgentMentionPages.decode builds the list from
        // the object.
        val data = call(AgentChatRepoSearchDocsCall(spaceId, query)) ?: return emptyList()
        return AgentMentionPages.decode(data, "")
    }
}
