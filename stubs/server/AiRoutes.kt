/*
 * Stand-in for the app's AI service (part of SpaceServer), a plain one with no model: every answer
 * is made from what the app sends (the question, the selected text, the pages it names). It serves
 * - the AI writing's stream (POST completions): `data: {"content":..}` lines, one per word;
 * - the AI writing's instruction list (GET ai/config): the instructions that stream answers;
 * - the agent chat: its capabilities and model list, conversations (created, listed in the history,
 *   read back whole), the question's stream (POST rag/retrieval: protocol-2 events run.started,
 *   message.delta, run.completed) and the run read back afterwards (the composer's page picker
 *   searches through PagesRoutes' search/docs). Conversations are kept for the run of the server.
 *   The answer streams a few words at a time; a run cancelled while it streams (cancel, from
 *   AgentRoutes) keeps the words sent so far. It reads the files attached to the question, and a
 *   file that the question asks to write into ("... into notes.md") holds the answer as the run's product
 *   (AgentRoutes keeps attachments and products). A question that asks to be asked ("..., ask me which
 *   city") is asked back (ask_user_question, the asked question kept in Store): the run waits until its
 *   answer comes (POST rag/pi/questions/{questionRef}/answer), then ends with an answer made from both;
 *   the conversation read back meanwhile gives the waiting run's question (askUserQuestion) again;
 * - the chat's side calls: the credit balances (an unpaid user's: nothing granted, so nothing to
 *   spend), and a conversation's media jobs (this agent makes none) and file products.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

object AiRoutes : Routes {

    private class Chat(val runId: String, val question: String, var answer: String, val option: JsonObject?, val createdAt: Long) {
        var status = "succeeded"
        /** When its stream began, and the end of each event in the stream's bytes with the answer sent by then. */
        var streamedAt = 0L
        val sent = ArrayList<Pair<Long, String>>()
    }

    private class Conversation(val id: String, val spaceId: String, val userId: String, val title: String, val createdAt: Long) {
        /** question id -> its chats (a question asked again gets another chat). */
        val questions = LinkedHashMap<String, MutableList<Chat>>()
    }

    private val conversations = LinkedHashMap<String, Conversation>()

    override fun register(router: Router) {
        router.post("completions") { writing(it) }
        router.get("ai/config") { call -> call.user(); instructions() }

        router.get("rag/capabilities") { call ->
            call.user()
            // This stand-in runs the legacy engine only, unmetered; skills are SkillRoutes', attachments and sharing AgentRoutes'.
            JsonObject().apply {
                add("skillsMarketplace", SkillRoutes.capability)
                add("agentCli", JsonObject().apply {
                    addProperty("creditMode", "free")
                    addProperty("superGraphEnabled", false)
                    addProperty("explicitEngine", "legacy")
                    add("explicitEngines", JsonArray().apply { add("legacy") })
                })
                AgentRoutes.capabilities(this)
            }
        }
        router.get("agi/models") { call ->
            call.user()
            JsonObject().apply {
                add("models", JsonArray().apply {
                    add(JsonObject().apply { addProperty("value", MODEL); addProperty("showName", "Stand-in") })
                })
            }
        }
        router.post("qa/createConversation") { call ->
            val user = call.user()
            val spaceId = call.json.str("spaceId") ?: throw ApiError(400, "missing spaceId")
            val question = call.json.str("question").orEmpty()
            val conversation = Conversation(Store.newId(), spaceId, user, question.take(60), System.currentTimeMillis())
            conversations[conversation.id] = conversation
            JsonObject().apply { addProperty("uuid", conversation.id) }
        }
        router.post("rag/retrieval") { retrieval(it) }
        router.get("qa/{spaceId}/history") { call ->
            val user = call.user()
            val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val perPage = call.query["perPage"]?.toIntOrNull()?.coerceAtLeast(1) ?: 30
            val mine = conversations.values.filter { it.userId == user && it.spaceId == call.param("spaceId") }.reversed()
            val shown = mine.drop((page - 1) * perPage).take(perPage)
            JsonObject().apply {
                add("list", JsonArray().apply {
                    shown.forEach { c -> add(JsonObject().apply { addProperty("id", c.id); addProperty("title", c.title) }) }
                })
                addProperty("more", mine.size > page * perPage)
            }
        }
        router.get("rag/conversation/{conversationId}") { call -> detail(conversation(call)) }
        router.get("rag/spaces/{spaceId}/agent-credits/balance") { call ->
            if (AuthRoutes.spacesOf(call.user()).none { it.str("uuid") == call.param("spaceId") }) throw ApiError(403, "not a member")
            JsonObject().apply { addProperty("available", 0); addProperty("reserved", 0) }
        }
        router.get("rag/me/agent-credits/balance") { call ->
            call.user()
            JsonObject().apply {
                addProperty("wallet", "personal"); addProperty("currency", "credit"); addProperty("enabled", false)
                addProperty("available", 0); addProperty("reserved", 0); addProperty("unsettled", 0)
            }
        }
        router.get("rag/conversation/{conversationId}/media-jobs") { call ->
            conversation(call)
            JsonObject().apply { add("jobs", JsonArray()) }
        }
        router.get("spaces/{spaceId}/agent-products") { call ->
            val id = call.query["conversationId"]?.also { conversation(call, it) }
            JsonObject().apply { add("items", AgentRoutes.products(call.param("spaceId"), id)) }
        }
        // The answer to a question that a run asked back (see retrieval): the run ends with an answer made from both.
        router.post("rag/pi/questions/{questionRef}/answer") { call ->
            val user = call.user()
            val asked = Store.get("agentQuestion", call.param("questionRef"))?.takeIf { it.str("userId") == user }
                ?: throw ApiError(404, "no such question")
            if (asked.str("state") != "waiting") throw ApiError(409, "the question is answered")
            val given = ((call.json.get("answers") as? JsonObject)?.get("answers") as? JsonArray).orEmpty()
                .mapNotNull { it as? JsonObject }.firstOrNull { it.str("questionId") == "answer" }?.str("text")?.trim()
                ?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "the question is not answered")
            val chat = conversations[asked.str("conversationId")]!!.questions.values.flatten().first { it.runId == asked.str("runId") }
            chat.answer = "You asked: \"${chat.question}\". To \"${asked.str("question")}\" you answered: \"$given\"."
            chat.status = "succeeded"
            asked.addProperty("answer", given)
            asked.addProperty("state", "answered")
            JsonObject().apply { addProperty("questionRef", asked.str("questionRef")); addProperty("state", "answered") }
        }
        router.get("spaces/{spaceId}/agent-memory/sessions/{conversationId}/latest-run") { call ->
            val chat = conversation(call).questions.values.flatten().maxByOrNull { it.createdAt }
            JsonObject().apply { add("run", chat?.let(::runOf)) }
        }
        router.get("spaces/{spaceId}/agent-memory/sessions/{conversationId}/runs/{runId}") { call ->
            val chat = conversation(call).questions.values.flatten().firstOrNull { it.runId == call.param("runId") }
                ?: throw ApiError(404, "no such run")
            JsonObject().apply { add("run", runOf(chat)) }
        }
    }

    /** The conversation of the path (or [id]), the signed-in user's own. */
    private fun conversation(call: Call, id: String = call.param("conversationId")): Conversation {
        val user = call.user()
        return conversations[id]?.takeIf { it.userId == user }
            ?: throw ApiError(404, "no such conversation")
    }

    /** The user and the space of conversation [id] (null: there is none). */
    fun ownerOf(id: String): Pair<String, String>? = conversations[id]?.let { it.userId to it.spaceId }

    /**
     * Cancels [user]'s run [runId] while its answer streams: the answer keeps the words that the
     * stream had sent by now. False when the stream has already ended.
     */
    fun cancel(user: String, runId: String): Boolean {
        val chat = conversations.values.filter { it.userId == user }.flatMap { it.questions.values.flatten() }
            .firstOrNull { it.runId == runId } ?: throw ApiError(404, "no such run")
        val bytes = ((System.currentTimeMillis() - chat.streamedAt) / STREAM_PERIOD_MS + 1) * STREAM_BYTES
        if (chat.status != "succeeded" || bytes >= chat.sent.last().first) return false
        chat.status = "cancelled"
        chat.answer = chat.sent.lastOrNull { it.first <= bytes }?.second.orEmpty()
        return true
    }

    private fun runOf(chat: Chat) = JsonObject().apply {
        addProperty("id", chat.runId)
        addProperty("status", chat.status)
        if (chat.status == "waiting") return@apply
        addProperty("completedAt", chat.createdAt)
        add("deliveryCommitment", JsonObject().apply {
            addProperty("status", "committed")
            addProperty("finalText", chat.answer)
        })
    }

    private fun detail(c: Conversation) = JsonObject().apply {
        addProperty("uuid", c.id)
        addProperty("spaceId", c.spaceId)
        addProperty("title", c.title)
        add("questions", JsonArray().apply {
            c.questions.forEach { (questionId, chats) ->
                add(JsonObject().apply {
                    addProperty("id", questionId)
                    addProperty("question", chats.first().question)
                    addProperty("createdAt", chats.first().createdAt)
                    add("chatList", JsonArray().apply {
                        chats.forEach { chat ->
                            add(JsonObject().apply {
                                addProperty("uuid", chat.runId)
                                addProperty("user", chat.question)
                                addProperty("ai", chat.answer)
                                addProperty("createdAt", chat.createdAt)
                                chat.option?.let { add("qaQueryOption", it) }
                                // a run that waits for its answer gives its question again, as the stream asked it
                                Store.table("agentQuestion").values.firstOrNull { it.str("runId") == chat.runId && it.str("state") == "waiting" }
                                    ?.let { add("askUserQuestion", ask(it)) }
                            })
                        }
                    })
                })
            }
        })
    }

    /** The ask of question [asked] (kept in Store's agentQuestion): one text question, answered under "answer". */
    private fun ask(asked: JsonObject) = JsonObject().apply {
        addProperty("questionRef", asked.str("questionRef"))
        add("questions", JsonArray().apply {
            add(JsonObject().apply { addProperty("id", "answer"); addProperty("kind", "text"); addProperty("question", asked.str("question")) })
        })
    }

    /** The agent's answer to a question: it repeats the question and quotes the pages attached to it. */
    private fun retrieval(call: Call): Raw {
        val user = call.user()
        val body = call.json
        val conversation = conversations[body.str("conversationId")]?.takeIf { it.userId == user }
            ?: return Raw(MockResponse().setResponseCode(404).setBody("no such conversation"))
        val question = body.str("question").orEmpty()
        val option = body.get("qaQueryOption") as? JsonObject
        val pages = (option?.get("searchBlocks") as? JsonArray).orEmpty()
            .mapNotNull { (it as? JsonObject)?.str("uuid") }
            .mapNotNull { Store.get("block", it) }
        val answer = buildString {
            append("You asked: \"").append(question).append("\".")
            pages.forEach { page ->
                append(" The page \"").append(title(page)).append("\" has ")
                val lines = (page.get("subNodes") as? JsonArray).orEmpty()
                    .mapNotNull { Store.get("block", it.asString) }
                    .map(::title).filter { it.isNotBlank() }
                if (lines.isEmpty()) append("no text.") else append(lines.size).append(" lines, the first: \"").append(lines.first()).append("\".")
            }
            (body.get("attachments") as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.str("artifactId") }.forEach { id ->
                val (name, text) = AgentRoutes.attachment(conversation.id, id)
                val lines = text.lines().filter { it.isNotBlank() }
                append(" The file \"").append(name).append("\" has ")
                if (lines.isEmpty()) append("no text.") else append(lines.size).append(" lines, the first: \"").append(lines.first().trim()).append("\".")
            }
        }
        val chat = Chat(Store.newId(), question, answer, option, System.currentTimeMillis())
        conversation.questions.getOrPut(body.str("questionId") ?: chat.runId) { mutableListOf() } += chat
        // A question that asks to be asked ("..., ask me which city") is asked back: the run waits for the answer.
        val asked = Regex("(?i)\\bask me (.+?)[.?!]*$").find(question)?.groupValues?.get(1)?.trim()?.replaceFirstChar { it.uppercase() }?.plus("?")
        if (asked != null) { chat.answer = ""; chat.status = "waiting" }
        var seq = 0
        fun event(type: String, data: JsonObject? = null) = "data: " + JsonObject().apply {
            addProperty("version", 2)
            addProperty("type", type)
            addProperty("eventId", "${chat.runId}:$seq")
            addProperty("seq", seq++)
            addProperty("runId", chat.runId)
            addProperty("turnId", chat.runId)
            data?.let { add("data", it) }
        } + "\n\n"
        val stream = StringBuilder(event("run.started"))
        if (asked != null) {
            val ref = Store.newId()
            val question = Store.put("agentQuestion", ref, JsonObject().apply {
                addProperty("questionRef", ref); addProperty("userId", user); addProperty("conversationId", conversation.id)
                addProperty("runId", chat.runId); addProperty("question", asked); addProperty("state", "waiting")
            })
            stream.append(event("ask_user_question", ask(question)))
            chat.sent += stream.toString().toByteArray().size.toLong() to ""
            return Raw(sse(stream.toString()))
        }
        words(answer).forEach {
            stream.append(event("message.delta", JsonObject().apply { addProperty("text", it) }))
            chat.sent += stream.toString().toByteArray().size.toLong() to (chat.sent.lastOrNull()?.second.orEmpty() + it)
        }
        Regex("(?i)\\b(?:into|to) ([\\w-]+\\.(md|txt|csv))\\b").find(question)?.let { named ->
            val product = AgentRoutes.newProduct(user, conversation.spaceId, conversation.id, named.groupValues[1], answer)
            stream.append(event("artifact.committed", JsonObject().apply { addProperty("artifactId", product) }))
        }
        stream.append(event("run.completed"))
        chat.sent += stream.toString().toByteArray().size.toLong() to answer
        chat.streamedAt = System.currentTimeMillis()
        return Raw(sse(stream.toString()).throttleBody(STREAM_BYTES, STREAM_PERIOD_MS, java.util.concurrent.TimeUnit.MILLISECONDS))
    }

    /**
     * The AI writing's answer to an instruction on the text around the cursor or the selection:
     * a continuation goes on from its last words (a selection's text is its own), a summary keeps its first sentence, a translation
     * is marked with the language asked for (there is no model to translate), a free prompt is
     * answered with the prompt and the text.
     */
    private fun writing(call: Call): Raw {
        call.user()
        val body = call.json
        val before = body.str("previousContent").orEmpty()
        val after = body.str("restContent").orEmpty()
        // a selection is sent as the text up to its end and the text from its start: it is their overlap
        val text = if (body.str("scene") == "select") (before.length downTo 0).first { after.startsWith(before.takeLast(it)) }.let { before.takeLast(it) }.trim()
        else listOf(before, after).joinToString(" ").trim()
        val prompt = body.str("prompt")?.trim().orEmpty()
        if (text.isEmpty() && prompt.isEmpty()) {
            return Raw(sse("event: error\ndata: {\"code\":400,\"msg\":\"Nothing to write about\"}\n\n"))
        }
        val language = (body.get("params") as? JsonObject)?.str("language").orEmpty()
        val answer = when (body.str("type")) {
            "continue" -> "Going on from \"" + text.split(Regex("\\s+")).takeLast(3).joinToString(" ") + "\": more of the same follows."
            "summarize" -> "In short: " + text.split(Regex("(?<=[.!?。])\\s*")).first { it.isNotBlank() }.trim()
            "translate" -> "Translated into $language: $text"
            "custom" -> "$prompt: $text".trim(':', ' ')
            else -> "${body.str("type")}: $text"
        }
        val stream = StringBuilder()
        words(answer).forEach { stream.append("data: ").append(JsonObject().apply { addProperty("content", it) }).append("\n\n") }
        stream.append("data: [DONE]\n\n")
        return Raw(sse(stream.toString()))
    }

    /**
     * The instructions that [writing] answers, as the writing sheet lists them: at a cursor ("draft")
     * a continuation; on selected text ("edit") a continuation, a summary and a translation, whose
     * languages are its sub-instructions (parentId). Icons are the app's drawable names.
     */
    private fun instructions() = JsonArray().apply {
        fun entry(id: String, scene: String, type: String, name: String, icon: String, parent: String? = null, language: String? = null) =
            add(JsonObject().apply {
                addProperty("uuid", id); addProperty("parentId", parent); addProperty("type", type); addProperty("name", name)
                addProperty("icon", icon); addProperty("scene", scene); addProperty("placeholder", "")
                language?.let { add("params", JsonObject().apply { addProperty("language", it) }) }
            })
        entry("draft-continue", "draft", "continue", "Continue writing", "ic_continue_writing")
        entry("edit-continue", "edit", "continue", "Continue writing", "ic_continue_writing")
        entry("edit-summarize", "edit", "summarize", "Summarize", "ic_summarize")
        entry("edit-translate", "edit", "translate", "Translate", "ic_translate")
        listOf("English" to "english", "French" to "french", "German" to "german").forEach { (name, language) ->
            entry("edit-translate-$language", "edit", "translate", name, "", "edit-translate", language)
        }
    }

    /** The pieces an answer streams in: each word with the space after it. */
    private fun words(text: String): List<String> = Regex("\\S+\\s*").findAll(text).map { it.value }.toList()

    private fun sse(body: String) = MockResponse()
        .setHeader("Content-Type", "text/event-stream; charset=utf-8")
        .setBody(body)

    /** A block's text: the text of its segments. */
    fun title(block: JsonObject): String =
        ((block.get("data") as? JsonObject)?.get("segments") as? JsonArray).orEmpty()
            .joinToString("") { (it as? JsonObject)?.str("text").orEmpty() }

    private fun JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList() ?: emptyList()

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private const val MODEL = "stand-in"

    /** The answer's stream: so many bytes (about a word's event) every so many ms. */
    private const val STREAM_BYTES = 256L
    private const val STREAM_PERIOD_MS = 100L
}
