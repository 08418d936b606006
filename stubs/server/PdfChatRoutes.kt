/*
 * Stand-in for the AI chat about a PDF file (part of SpaceServer), written from the PDF viewer's
 * PdfAIFragment, AIChatApiService (chat/file, chat/ask, ai/chat/file) and the DTOs it sends and reads
 * (AIChatFileReqDTO, AIChatDTO, AIChatMessageData). The AI model is a plain stand-in: it reads the
 * file's text from the upload that the store holds (Apache PDFBox, page by page). Reading the file
 * (chat/file) opens its conversation with a note of its pages and first sentence and up to three
 * questions that its pages answer; a question (chat/ask) is answered with the file's sentences that
 * share the most words with it, each page quoted ("data:" events uuid, quote, answer, as the app parses
 * them). The conversation is kept with the file (its block and object name) for the run, listed in
 * order and its questions deleted one by one.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper

object PdfChatRoutes : Routes {
    override fun register(router: Router) {
        router.post("chat/file") { call ->
            val file = file(call, call.json)
            if (chats(file).isEmpty()) {
                val pages = pages(file)
                val first = pages.withIndex().firstOrNull { it.value.isNotEmpty() }
                put(file, call.user(), null, if (first == null) "The file holds no text that can be read."
                else "The file has ${pages.size} pages. It begins on page ${first.index + 1}: ${first.value.first()}", JsonArray().apply {
                    first?.let { add(link("quote", it.value.first(), it.index + 1)) }
                    // a question for each of the first pages with text, on its first sentence's longest word
                    pages.filter { it.isNotEmpty() }.take(3).forEach { sentences ->
                        add(link("question", "What does the file say about \"${words(sentences.first()).maxByOrNull { it.length }}\"?"))
                    }
                })
            }
            true
        }
        router.get("ai/chat/file") { call ->
            val file = file(call, JsonObject().apply { call.query.forEach { (k, v) -> addProperty(k, v) } })
            JsonArray().apply { chats(file).forEach { chat -> add(chat.deepCopy().apply { remove("file") }) } }
        }
        router.delete("ai/chat/file") { call ->
            val user = call.user()
            val chat = Store.get("pdfChat", call.json.str("uuid") ?: "") ?: throw ApiError(404, "no such chat")
            if (chat.str("createdBy") != user) throw ApiError(1403, "no permission")
            Store.table("pdfChat").remove(chat.str("uuid"))
            true
        }
        router.post("chat/ask") { call ->
            val file = file(call, call.json)
            val question = call.json.str("question")?.trim().orEmpty()
            if (question.isEmpty()) throw ApiError(400, "missing question")
            val asked = words(question).map { it.lowercase() }.filter { it.length > 3 }.toSet()
            // the sentences that share the most words (of four letters or more) with the question, with their pages
            val shared = pages(file).flatMapIndexed { i, sentences -> sentences.map { Triple(i + 1, it, words(it).map(String::lowercase).toSet().count { w -> w in asked }) } }
            val found = shared.filter { it.third > 0 && it.third == shared.maxOf { s -> s.third } }.take(3).map { it.first to it.second }
            val answer = if (found.isEmpty()) "The file says nothing about \"$question\"."
            else found.joinToString(" ") { (page, sentence) -> "Page $page: $sentence" }
            val links = JsonArray().apply { found.map { it.first }.distinct().forEach { page -> add(link("quote", found.first { it.first == page }.second, page)) } }
            val chat = put(file, call.user(), question, answer, links)
            val stream = StringBuilder()
            fun event(data: JsonObject) = stream.append("data:").append(data).append("\n\n")
            event(link("uuid", chat.str("uuid")!!))
            links.forEach { event(it as JsonObject) }
            Regex("\\S+\\s*").findAll(answer).forEach { event(link("answer", it.value)) }
            Raw(MockResponse().setHeader("Content-Type", "text/event-stream; charset=utf-8").setBody(stream.toString()))
        }
    }

    /** The file that a request names (its block, which the user may read, and its object name): "blockId/ossName". */
    private fun file(call: Call, request: JsonObject): String {
        val user = call.user()
        val blockId = request.str("blockId")?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "missing blockId")
        val ossName = request.str("ossName")?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "missing ossName")
        ShareRoutes.checkRead(user, blockId)
        return "$blockId/$ossName"
    }

    private fun chats(file: String): List<JsonObject> =
        Store.table("pdfChat").values.filter { it.str("file") == file }.sortedBy { it.long("createdAt") }

    private fun put(file: String, user: String, question: String?, answer: String, links: JsonArray): JsonObject {
        val id = Store.newId()
        return Store.put("pdfChat", id, JsonObject().apply {
            addProperty("uuid", id); addProperty("file", file); addProperty("user", question); addProperty("ai", answer)
            addProperty("createdBy", user); addProperty("createdAt", System.currentTimeMillis()); add("links", links)
        })
    }

    private fun link(type: String, content: String, page: Int? = null) = JsonObject().apply {
        addProperty("type", type); addProperty("content", content); page?.let { addProperty("pageNumber", it) }
    }

    /** The sentences of each page of the stored file (none for a file that is not stored or has no text). */
    private fun pages(file: String): List<List<String>> {
        val pdf = FileRoutes.stored(file.substringAfter('/')) ?: return emptyList()
        return runCatching {
            PDDocument.load(pdf).use { doc ->
                (1..doc.numberOfPages).map { page ->
                    val text = PDFTextStripper().apply { startPage = page; endPage = page }.getText(doc)
                    text.replace(Regex("\\s+"), " ").split(Regex("(?<=[.!?])\\s+")).map { it.trim() }.filter { it.isNotEmpty() }
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun words(text: String): List<String> = Regex("[\\p{L}\\p{N}]+").findAll(text).map { it.value }.toList()
}
