/*
 * Rebuilds an agent conversation from a server detail JSON whose "questions" array holds
 * per-question "chatList" entries. decode walks that shape once, emitting one user message per
 * question and one or more assistant messages per chat. Along the way it collects artifact
 * anchors, per-chat process state and the pending questionnaire for the current run.
 * restoreQuestionnaire then weighs that decoded questionnaire against one the client already
 * holds. lastChatIdForQuestion and chatReferences read the same questions/chatList shape
 * independently of decode.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

internal object AgentHistoryDecoder {

    /**
     * fileProductAnchors maps productArtifactId to the chat uuid that produced it, and
     * spaceProductAnchors maps a space product id to its chat uuid. questionnaireConsumed is set
     * when the run's ask is no longer waiting or has already been answered.
     */
    data class Decoded(
        val messages: List<AgentMessage>,
        val spaceProducts: List<AgentSpaceProduct>,
        val spaceProductAnchors: Map<String, String>,
        val fileProductAnchors: Map<String, String>,
        val processes: Map<String, AgentProcess>,
        val questionnaire: AgentQuestionnaire?,
        val questionnaireConsumed: Boolean,
        val title: String?
    )

    /**
     * The defaults read the ids from detail itself; the conversation id prefers "uuid" over "id",
     * and both fall back to an empty string.
     */
    fun decode(
        detail: JSONObject,
        runId: String?,
        requestSpaceId: String = detail.str("spaceId") ?: "",
        requestConversationId: String = detail.str("uuid") ?: detail.str("id") ?: ""
    ): Decoded {
        val msgs = mutableListOf<AgentMessage>()
        val chatItems = mutableListOf<JSONObject>()
        val anchors = mutableMapOf<String, String>()
        val processes = mutableMapOf<String, AgentProcess>()
        val questions = detail.array("questions")
        var questionnaire: AgentQuestionnaire? = null
        var questionnaireConsumed = false
        /**
         * A question lacking an id or a chatList is skipped whole, so its chats add nothing to
         * chatItems, products or the title.
         */
        if (questions != null) for (i in 0 until questions.length()) {
            val question = questions.optJSONObject(i) ?: continue
            val chatId = question.str("id")
            val chatList = question.array("chatList")
            if (chatId == null || chatList == null) continue
            val chats = (0 until chatList.length()).mapNotNull { chatList.optJSONObject(it) }
            chatItems += chats
            val first = chats.firstOrNull()
            // The user text comes from the first chat's "user", then the question's "question",
            // else an empty string.
            val userText = first?.str("user") ?: question.str("question") ?: ""
            val attachmentPayload = first ?: question
            // Attachments come from the first chat, falling back to the question's own list when
            // that yields none.
            val attachments = decodeAttachments(attachmentPayload)
                .ifEmpty { decodeAttachments(question) }
            val tags = decodeTags(first)
            msgs.add(
                AgentMessage(
                    id = chatId,
                    isUser = true,
                    text = userText,
                    attachments = attachments,
                    tags = tags,
                    createdAt = AgentProcess.timestamp(question.opt("createdAt"))
                        ?: AgentProcess.timestamp(first?.opt("createdAt"))
                )
            )
            for (c in chats) {
                // Chats without a uuid still stay in chatItems for product decoding, but they
                // produce no reply, anchor or process.
                val cid = c.str("uuid") ?: continue
                val aiText = c.str("ai") ?: ""
                val chunks = splitLong(aiText)
                chunks.forEachIndexed { idx, chunk ->
                    val id = if (idx == 0) cid else "$cid:chunk:$idx"
                    val serverTime = AgentProcess.timestamp(c.opt("createdAt"))
                    // A reply with no attachments of its own inherits the user message's
                    // attachments.
                    val chunkAttachments = decodeAttachments(c).ifEmpty { attachments }
                    msgs.add(
                        AgentMessage(
                            id = id,
                            isUser = false,
                            text = chunk,
                            isContinuation = idx > 0,
                            createdAt = serverTime,
                            reply = AgentReplyInfo.decode(
                                chat = c,
                                questionId = chatId,
                                question = userText,
                                attachments = chunkAttachments,
                                spaceId = requestSpaceId,
                                conversationId = requestConversationId
                            )
                        )
                    )
                }
                // Falling back to the chat itself lets fields be found either nested under "data"
                // or flat on the chat.
                val data = c.obj("data") ?: c
                data.array("agentFileArtifacts")?.let { arr ->
                    for (index in 0 until arr.length()) {
                        val artifact = arr.optJSONObject(index) ?: continue
                        val productId = artifact.str("productArtifactId") ?: continue
                        // When several chats list the same productArtifactId, the later chat
                        // overwrites the anchor.
                        anchors[productId] = cid
                    }
                }
                val process = c.obj("agentProcess") ?: data.obj("agentProcess")
                // The process is keyed by chat uuid and hydrated first from its snapshot, then
                // from lifecycle and then from terminal data; either of the last two may be
                // absent.
                if (process != null) processes[cid] = AgentProcess().apply {
                    hydrate(process)
                    hydrateLifecycle(c.obj("agentRunLifecycle") ?: data.obj("agentRunLifecycle"))
                    hydrateTerminal(c.obj("agentRunTerminal") ?: data.obj("agentRunTerminal"))
                }
                // Only the chat whose uuid equals runId is considered, and once a questionnaire is
                // found, later matching chats are ignored.
                if (questionnaire == null && runId != null && cid == runId) {
                    val ask = c.obj("askUserQuestion") ?: data.obj("askUserQuestion")
                    if (ask != null) {
                        val candidate = AgentQuestionnaire(ask, runId)
                        // A non-waiting or already answered ask marks the questionnaire consumed
                        // instead of exposing it, and restoreQuestionnaire then returns null.
                        if (!isPendingAsk(ask, c, data) || isConsumedAsk(ask, c)) {
                            questionnaireConsumed = true
                        } else {
                            questionnaire = candidate
                        }
                    }
                }
            }
        }
        /**
         * Products are decoded from every collected chat, using the detail's own spaceId rather
         * than requestSpaceId.
         */
        val spaceProducts = AgentSpaceProduct.decodeList(chatItems, detail.str("spaceId") ?: "")
        val spaceProductAnchors = mutableMapOf<String, String>()
        for (chat in chatItems) {
            val conversationId = chat.str("uuid") ?: continue
            val artifacts = chat.array("agentProductArtifacts")
                ?: chat.obj("data")?.array("agentProductArtifacts")
                ?: continue
            for (index in 0 until artifacts.length()) {
                val item = artifacts.optJSONObject(index) ?: continue
                val resourceId = item.str("resourceId") ?: continue
                // The resourceId match ignores case and takes the first matching product, and
                // later chats overwrite earlier anchors for that product.
                val product = spaceProducts.firstOrNull { it.resourceId.equals(resourceId, true) } ?: continue
                spaceProductAnchors[product.id] = conversationId
            }
        }
        /**
         * When the detail has no title, the first chat's user text is used, and the title can
         * still be null.
         */
        val title = detail.str("title") ?: chatItems.firstOrNull()?.str("user")
        return Decoded(msgs, spaceProducts, spaceProductAnchors, anchors, processes, questionnaire, questionnaireConsumed, title)
    }

    fun restoreQuestionnaire(
        decoded: Decoded,
        active: AgentQuestionnaire?,
        runId: String?,
        status: AgentStatus,
        serverStatus: AgentStatus,
        submittedRevision: String?,
        transportAttached: Boolean
    ): AgentQuestionnaire? {
        // A terminal client status or a consumed ask suppresses any questionnaire, including an
        // active one.
        if (status.isTerminal || decoded.questionnaireConsumed) return null
        // The server's questionnaire wins unless its revision is the one just submitted.
        decoded.questionnaire?.takeIf { it.revisionId != submittedRevision }?.let { return it }
        // Otherwise the active questionnaire is kept only for this run and an unsubmitted
        // revision, and only if the transport is attached, it is a Pi ask, or the server reports
        // WAITING.
        return active?.takeIf {
            it.chatId == runId &&
                it.revisionId != submittedRevision &&
                (transportAttached || it.isPi || serverStatus == AgentStatus.WAITING)
        }
    }

    fun lastChatIdForQuestion(
        detail: JSONObject,
        questionId: String,
        excludedChatIds: Set<String> = emptySet()
    ): String? {
        val questions = detail.array("questions") ?: return null
        // The scan runs backwards, so the last question with this id is checked first and the
        // newest unexcluded chat within it wins. If every chat there is excluded, earlier
        // questions with the same id are tried. A matching question with no chatList ends the
        // search with null.
        for (index in questions.length() - 1 downTo 0) {
            val item = questions.optJSONObject(index) ?: continue
            if (item.str("id") != questionId) continue
            val chatList = item.array("chatList") ?: return null
            for (chatIndex in chatList.length() - 1 downTo 0) {
                val uuid = chatList.optJSONObject(chatIndex)
                    ?.str("uuid")
                    ?.takeIf { it !in excludedChatIds }
                if (uuid != null) return uuid
            }
        }
        return null
    }

    /**
     * The result is keyed by chat uuid, and chats whose references decode to an empty list are
     * left out.
     */
    fun chatReferences(detail: JSONObject): Map<String, List<AgentReference>> {
        val result = mutableMapOf<String, List<AgentReference>>()
        val questions = detail.array("questions") ?: return result
        for (index in 0 until questions.length()) {
            val question = questions.optJSONObject(index) ?: continue
            val chatList = question.array("chatList") ?: continue
            for (chatIndex in 0 until chatList.length()) {
                val chat = chatList.optJSONObject(chatIndex) ?: continue
                val chatId = chat.str("uuid") ?: continue
                val resultData = chat.obj("resultData")
                    ?: chat.obj("data")?.obj("resultData")
                    ?: continue
                val references = AgentReference.decode(resultData)
                if (references.isNotEmpty()) result[chatId] = references
            }
        }
        return result
    }

    private fun decodeTags(chat: JSONObject?): List<AgentChatTag> {
        val option = chat?.obj("qaQueryOption")
            ?: chat?.obj("data")?.obj("qaQueryOption")
            ?: return emptyList()
        val tags = mutableListOf<AgentChatTag>()
        // A preferredSkillIds array takes precedence over a single preferredSkillId.
        val skillIds = option.array("preferredSkillIds")
            ?.let { array -> (0 until array.length()).map { array.optString(it) } }
            ?: option.str("preferredSkillId")?.let(::listOf)
            ?: emptyList()
        for (id in skillIds) {
            // The official name is looked up by the part before the first colon, falling back to
            // the text after the last one. For "a:b" it looks up "a" and falls back to "b", while
            // an id without a colon uses the whole id for both.
            val name = AgentSkillItem.officialName(id.substringBefore(':')) ?: id.substringAfterLast(':')
            tags += AgentChatTag(id = id, title = name, isSkill = true)
        }
        option.array("searchBlocks")?.let { blocks ->
            for (index in 0 until blocks.length()) {
                val item = blocks.optJSONObject(index) ?: continue
                // Only search blocks of type "page" with a uuid become tags, titled by their name
                // or else by the uuid.
                if (item.str("type") != "page") continue
                val id = item.str("uuid") ?: continue
                tags += AgentChatTag(id, item.str("name") ?: id, isSkill = false)
            }
        }
        return tags
    }

    // Splits long replies into chunks of at most 1800 chars, preferring a line break
    // in the second half of each chunk that does not fall inside a {{...}} placeholder.
    private fun splitLong(text: String): List<String> {
        if (text.length <= 1800) return listOf(text)
        val out = mutableListOf<String>()
        // Every character index covered by a {{...}} match is recorded, so a newline inside a
        // placeholder is never chosen as a break.
        val protectedOffsets = mutableSetOf<Int>()
        Regex("""\{\{[^}]*\}\}""").findAll(text).forEach { match ->
            for (offset in match.range) protectedOffsets += offset
        }
        var start = 0
        // A 4000-character text with no usable newline yields chunks of 1800, 1800 and 400.
        while (start < text.length) {
            if (text.length - start <= 1800) {
                out.add(text.substring(start)); break
            }
            val hard = start + 1800
            val soft = start + 900
            // Scans back from the hard limit so the break nearest 1800 wins, stopping at the
            // midpoint; e.g. start 0 tries indices 1799 down to 900, and a '\n' at 1500 cuts at
            // 1501 so the newline stays with the first chunk.
            var cut = (hard - 1 downTo soft).firstOrNull { index ->
                text[index] == '\n' && index !in protectedOffsets && index + 1 !in protectedOffsets
            }?.plus(1) ?: -1
            // Without an eligible newline the cut lands exactly 1800 characters after start.
            // coerceAtMost never lowers it here, since more than 1800 characters remain.
            if (cut < 0) cut = hard.coerceAtMost(text.length)
            out.add(text.substring(start, cut)); start = cut
        }
        return out
    }

    private fun decodeAttachments(source: JSONObject): List<AgentAttachedFile> {
        val array = source.array("attachments") ?: return emptyList()
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                // Items without an artifactId are dropped, and the name falls back from "filename"
                // to "fileName" to empty, with size 0 when "sizeBytes" is absent.
                val id = item.str("artifactId") ?: continue
                val name = item.str("filename") ?: item.str("fileName") ?: ""
                val size = if (item.has("sizeBytes")) item.optLong("sizeBytes") else 0L
                add(AgentAttachedFile(id, name, size))
            }
        }
    }

    // An ask without any child interaction is treated as still pending.
    private fun isPendingAsk(ask: JSONObject, chat: JSONObject, data: JSONObject): Boolean {
        val interaction = ask.obj("childInteraction")
            ?: chat.obj("childInteraction")
            ?: data.obj("childInteraction")
            ?: return true
        // Only the state "waiting" counts as pending, so any other or missing state means the ask
        // is settled.
        return interaction.str("state") == "waiting"
    }

    // True when every required question of the ask (or every question, if none is required)
    // has an answer recorded for the same tool use.
    fun isConsumedAsk(ask: JSONObject, chat: JSONObject): Boolean {
        val answered = chat.array("answeredInteractions")
            ?: chat.obj("data")?.array("answeredInteractions")
            ?: return false
        val answers = (0 until answered.length()).mapNotNull { answered.optJSONObject(it) }
        val toolUseId = ask.str("toolUseId")
        val answeredIds = answers
            .filter { it.str("toolUseId") == toolUseId }
            .mapNotNull { it.str("questionId") }
            .toSet()
        // Answers only count when they carry the same toolUseId as the ask, and with none the ask
        // is not consumed.
        if (answeredIds.isEmpty()) return false
        val questions = ask.array("questions") ?: return false
        val items = (0 until questions.length()).mapNotNull { index -> questions.optJSONObject(index)?.let { index to it } }
        // Only a literal boolean false marks a question optional, so a missing flag counts as
        // required.
        val required = items.filter { (_, question) -> question.opt("required") != false }
        val scope = required.ifEmpty { items }
        if (scope.isEmpty()) return false
        return scope.all { (index, question) ->
            val questionId = question.str("id") ?: "question_$index"
            questionId in answeredIds
        }
    }
}
