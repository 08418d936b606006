/*
 * Declares the HTTP endpoints for the AI agent chat feature: document search, models and
 * capabilities, conversations and runs, agent products, history, run questions and answers, credit
 * balances, MCP connectors, skills, attachments, presentation templates, resource saving and task
 * sharing. Every method is a Retrofit suspend call that returns a Response, so HTTP error statuses
 * come back as a Response with isSuccessful false, while transport failures throw. Almost every
 * result is left as an untyped Gson JsonElement, and request bodies are passed in as pre-built
 * strings, so callers both build the JSON and parse the reply. The interface enforces no call
 * order; paired flows such as attachment init then complete, or resource prepare then save, rely
 * on callers making the calls in sequence.
 */
package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * These annotations come from the arch annotation library, not from Retrofit; they attach the
 * shared Base classes and SpaseDns to this interface for base URL, cookies, interceptors, DNS,
 * call adaptation and cache configuration.
 */
@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Interceptor(
    BaseHttpHeaderInterceptor::class,
    BaseHttpLoggerInterceptor::class,
    BaseHttpExceptionInterceptor::class
)
@Dns(SpaseDns::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface AgentChatApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them against the provided base URL's path:
     * a base path of api/ plus search/docs gives api/search/docs, whereas a leading slash would
     * replace the base path. page defaults to 1 and perPage to 50 when the caller omits them.
     */
    @GET("search/docs")
    suspend fun searchDocs(
        @Query("space") spaceId: String,
        @Query("page") page: Int = 1,
        @Query("perPage") perPage: Int = 50,
        @Query("search") query: String,
    ): Response<JsonElement>

    @GET("rag/capabilities")
    suspend fun capabilities(): Response<JsonElement>

    @GET("agi/models")
    suspend fun models(): Response<JsonElement>

    @GET("rag/skills/space/{spaceId}")
    suspend fun skillsSpace(@Path("spaceId") spaceId: String): Response<JsonElement>

    /**
     * The body string is sent as-is under this declared JSON content type, so the caller must pass
     * text that is already serialized.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("qa/createConversation")
    suspend fun createConversation(@Body body: String): Response<JsonElement>

    @GET("rag/conversation/{conversationId}")
    suspend fun conversationDetail(@Path("conversationId") conversationId: String): Response<JsonElement>

    @POST("rag/cancel-generation/{id}")
    suspend fun cancelGeneration(@Path("id") id: String): Response<JsonElement>

    @GET("rag/conversation/{conversationId}/media-jobs")
    suspend fun mediaJobs(@Path("conversationId") conversationId: String): Response<JsonElement>

    /**
     * When conversationId is null, Retrofit leaves the conversationId query parameter out of the
     * URL entirely instead of sending an empty value; limit defaults to 100.
     */
    @GET("spaces/{spaceId}/agent-products")
    suspend fun products(
        @Path("spaceId") spaceId: String,
        @Query("conversationId") conversationId: String?,
        @Query("limit") limit: Int = 100,
    ): Response<JsonElement>

    /**
     * Retrofit URL-encodes path values by default, so an id such as a/b is sent as a%2Fb and stays
     * a single path segment.
     */
    @GET("spaces/{spaceId}/agent-products/{productId}")
    suspend fun product(
        @Path("spaceId") spaceId: String,
        @Path("productId") productId: String,
    ): Response<JsonElement>

    @GET("spaces/{spaceId}/agent-products/{productId}/preview-url")
    suspend fun productPreviewUrl(
        @Path("spaceId") spaceId: String,
        @Path("productId") productId: String,
    ): Response<JsonElement>

    /**
     * Returns the most recent run of a session; the run method below fetches a specific run when
     * its runId is already known.
     */
    @GET("spaces/{spaceId}/agent-memory/sessions/{conversationId}/latest-run")
    suspend fun latestRun(
        @Path("spaceId") spaceId: String,
        @Path("conversationId") conversationId: String,
    ): Response<JsonElement>

    @GET("spaces/{spaceId}/agent-memory/sessions/{conversationId}/runs/{runId}")
    suspend fun run(
        @Path("spaceId") spaceId: String,
        @Path("conversationId") conversationId: String,
        @Path("runId") runId: String,
    ): Response<JsonElement>

    /**
     * Unlike searchDocs, page has no default here and must always be passed; perPage defaults to
     * 30.
     */
    @GET("qa/{spaceId}/history")
    suspend fun history(
        @Path("spaceId") spaceId: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 30,
    ): Response<JsonElement>

    /**
     * Both spaceId and runId are required query parameters, so this call needs a run id, for
     * example one taken from latestRun or run.
     */
    @GET("rag/pi/questions")
    suspend fun piQuestions(
        @Query("spaceId") spaceId: String,
        @Query("runId") runId: String,
    ): Response<JsonElement>

    /**
     * questionRef travels in the path, while the answer itself goes as a caller-built JSON string
     * body.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/pi/questions/{questionRef}/answer")
    suspend fun piAnswer(
        @Path("questionRef") questionRef: String,
        @Body body: String,
    ): Response<JsonElement>

    /** Credit balance (space scope). */
    @GET("rag/spaces/{spaceId}/agent-credits/balance")
    suspend fun creditsBalance(@Path("spaceId") spaceId: String): Response<JsonElement>

    /** Credit balance (personal scope). */
    @GET("rag/me/agent-credits/balance")
    suspend fun personalCreditsBalance(): Response<JsonElement>

    // MCP connector catalog, connections and custom connectors.
    @GET("ai/mcp/catalog")
    suspend fun mcpCatalog(): Response<JsonElement>

    /**
     * Lists the current connections; the connectionId values it returns are the ones the delete,
     * authorize, complete and enable calls below expect.
     */
    @GET("ai/mcp/connections")
    suspend fun mcpConnections(): Response<JsonElement>

    @HTTP(method = "DELETE", path = "ai/mcp/connections/{connectionId}")
    suspend fun mcpDelete(@Path("connectionId") connectionId: String): Response<JsonElement>

    @POST("ai/mcp/connections/{connectionId}/authorize")
    suspend fun mcpAuthorize(@Path("connectionId") connectionId: String): Response<JsonElement>

    /**
     * body defaults to the empty JSON object {}, so callers with nothing to send still post a
     * valid JSON payload.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("ai/mcp/connections/{connectionId}/complete")
    suspend fun mcpComplete(
        @Path("connectionId") connectionId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>

    @HTTP(hasBody = true, method = "PATCH", path = "ai/mcp/connections/{connectionId}")
    @Headers("content-type:application/json; charset=utf-8")
    suspend fun mcpSetEnabled(
        @Path("connectionId") connectionId: String,
        @Body body: String,
    ): Response<JsonElement>

    @GET("ai/mcp/custom/capabilities")
    suspend fun mcpCustomCapabilities(): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("ai/mcp/custom/connections")
    suspend fun mcpCreateCustom(@Body body: String): Response<JsonElement>

    @HTTP(hasBody = true, method = "PUT", path = "ai/mcp/custom/connections/{connectionId}")
    @Headers("content-type:application/json; charset=utf-8")
    suspend fun mcpUpdateCustom(
        @Path("connectionId") connectionId: String,
        @Body body: String,
    ): Response<JsonElement>

    @POST("ai/mcp/custom/connections/{connectionId}/authorize")
    suspend fun mcpAuthorizeCustom(@Path("connectionId") connectionId: String): Response<JsonElement>

    /**
     * Starts a skill upload; the uploadId from the response is what skillUploadComplete takes in
     * its path.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/uploads/init")
    suspend fun skillUploadInit(@Body body: String): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/uploads/{uploadId}/complete")
    suspend fun skillUploadComplete(
        @Path("uploadId") uploadId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>

    /**
     * The import source is described entirely by the caller's JSON body; only the endpoint names
     * GitHub.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/imports/github")
    suspend fun skillImportGithub(@Body body: String): Response<JsonElement>

    /**
     * Like the other optional-body POSTs, the copy request defaults to sending {}.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/{skillRecordId}/copy")
    suspend fun skillCopy(
        @Path("skillRecordId") skillRecordId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>

    @GET("rag/skills/{skillRecordId}/draft")
    suspend fun skillDraft(@Path("skillRecordId") skillRecordId: String): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/{skillRecordId}/archive")
    suspend fun skillArchive(
        @Path("skillRecordId") skillRecordId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>

    // ── Attachment upload ───────────────────────────────────────────────────
    // init reserves the pending artifact, complete finalises it.
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/conversations/{conversationId}/attachments/init")
    suspend fun attachmentInit(
        @Path("conversationId") conversationId: String,
        @Body body: String,
    ): Response<JsonElement>

    /**
     * Takes the artifactId from the attachmentInit response, not the conversationId; body defaults
     * to {}.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/attachments/{artifactId}/complete")
    suspend fun attachmentComplete(
        @Path("artifactId") artifactId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>

    @HTTP(method = "DELETE", path = "rag/attachments/{artifactId}")
    suspend fun attachmentDelete(@Path("artifactId") artifactId: String): Response<JsonElement>

    // ── Skills ──────────────────────────────────────────────────────────────
    // Browsing, install/settings, draft management and share/publish.
    @GET("rag/skills/runtime-catalog")
    suspend fun skillsRuntimeCatalog(
        @Query("spaceId") spaceId: String,
        @Query("language") language: String?,
    ): Response<JsonElement>

    /**
     * Both query values default to null and are then omitted, so a call with no arguments requests
     * the bare marketplace listing.
     */
    @GET("rag/skills/marketplace")
    suspend fun skillsMarketplace(
        @Query("q") query: String? = null,
        @Query("spaceId") spaceId: String? = null,
    ): Response<JsonElement>

    /**
     * spaceId is nullable and left out of the URL when null, while publicId is always required in
     * the path.
     */
    @GET("rag/skills/marketplace/{publicId}")
    suspend fun skillDetail(
        @Path("publicId") publicId: String,
        @Query("spaceId") spaceId: String?,
    ): Response<JsonElement>

    @GET("rag/skills/mine")
    suspend fun skillsMine(): Response<JsonElement>

    @GET("rag/skills/settings")
    suspend fun skillsSettings(): Response<JsonElement>

    /**
     * Replaces the settings with a PUT body, which needs hasBody = true for the same reason as the
     * PATCH calls.
     */
    @HTTP(hasBody = true, method = "PUT", path = "rag/skills/settings")
    @Headers("content-type:application/json; charset=utf-8")
    suspend fun skillsSetSettings(@Body body: String): Response<JsonElement>

    /**
     * Enabling and uninstalling take the installationId, not the skillRecordId used by the draft,
     * publish and share calls.
     */
    @HTTP(hasBody = true, method = "PATCH", path = "rag/skills/installations/{installationId}")
    @Headers("content-type:application/json; charset=utf-8")
    suspend fun skillSetEnabled(
        @Path("installationId") installationId: String,
        @Body body: String,
    ): Response<JsonElement>

    @HTTP(method = "DELETE", path = "rag/skills/installations/{installationId}")
    suspend fun skillUninstall(@Path("installationId") installationId: String): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/installations")
    suspend fun skillInstall(@Body body: String): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/drafts")
    suspend fun skillCreateDraft(@Body body: String): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/{skillRecordId}/publish")
    suspend fun skillPublish(
        @Path("skillRecordId") skillRecordId: String,
        @Body body: String,
    ): Response<JsonElement>

    /**
     * Saves a draft via PATCH on the same path that skillDraft reads with GET.
     */
    @HTTP(hasBody = true, method = "PATCH", path = "rag/skills/{skillRecordId}/draft")
    @Headers("content-type:application/json; charset=utf-8")
    suspend fun skillSaveDraft(
        @Path("skillRecordId") skillRecordId: String,
        @Body body: String,
    ): Response<JsonElement>

    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/skills/{skillRecordId}/shares")
    suspend fun skillShare(
        @Path("skillRecordId") skillRecordId: String,
        @Body body: String,
    ): Response<JsonElement>

    /**
     * Deletes a share by its own shareId rather than by the skill's record id.
     */
    @HTTP(method = "DELETE", path = "rag/skills/shares/{shareId}")
    suspend fun skillUnshare(@Path("shareId") shareId: String): Response<JsonElement>

    // ── Presentation template gallery ───────────────────────────────────────
    @GET("rag/presentation-templates")
    suspend fun presentationTemplates(): Response<JsonElement>

    /**
     * Returns a raw ResponseBody instead of JSON, so the preview is not parsed by the converter;
     * callers must read and close the body to release the connection.
     */
    @GET("rag/presentation-templates/{templateId}/preview")
    suspend fun presentationTemplatePreview(@Path("templateId") templateId: String): Response<ResponseBody>

    // ── Resource save ───────────────────────────────────────────────────────
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/spaces/{spaceId}/agent-resources/{resourceId}/save/prepare")
    suspend fun prepareResourceSave(
        @Path("spaceId") spaceId: String,
        @Path("resourceId") resourceId: String,
        @Header("Idempotency-Key") key: String,
        @Body body: String,
    ): Response<JsonElement>

    /**
     * The Idempotency-Key value is supplied by the caller on each call and sent as a request
     * header, just as in prepareResourceSave.
     */
    @Headers("content-type:application/json; charset=utf-8")
    @POST("rag/spaces/{spaceId}/agent-resources/{resourceId}/save")
    suspend fun saveResource(
        @Path("spaceId") spaceId: String,
        @Path("resourceId") resourceId: String,
        @Header("Idempotency-Key") key: String,
        @Body body: String,
    ): Response<JsonElement>

    /**
     * Cancels a pending save by saveId under the space, using a bodyless DELETE.
     */
    @HTTP(method = "DELETE", path = "rag/spaces/{spaceId}/agent-resource-save-reservations/{saveId}")
    suspend fun cancelResourceSave(
        @Path("spaceId") spaceId: String,
        @Path("saveId") saveId: String,
    ): Response<JsonElement>

    // ── Task share ──────────────────────────────────────────────────────────
    @GET("rag/conversation/{conversationId}/share")
    suspend fun taskShareStatus(@Path("conversationId") conversationId: String): Response<JsonElement>

    @POST("rag/conversation/{conversationId}/share/review")
    suspend fun taskShareReview(
        @Path("conversationId") conversationId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>

    /**
     * Uses PUT with hasBody = true so the default {} or a caller-built body can be sent.
     */
    @HTTP(hasBody = true, method = "PUT", path = "rag/conversation/{conversationId}/share")
    suspend fun taskShareToggle(
        @Path("conversationId") conversationId: String,
        @Body body: String = "{}",
    ): Response<JsonElement>
}
