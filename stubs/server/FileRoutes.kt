/*
 * Stand-in for the app's upload and file endpoints (part of SpaceServer), written from the app's
 * DiskApiService.getFileUploadInfo and searchResource, QCloudOssUploadService (the storage callback it asks for) and
 * UrlExtension's file URLs: an upload gets an object name and the temporary storage credentials
 * that the storage stand-in (stubs/com/tencent/cos) checks; the storage's callback records the
 * file; the file URLs (api/images/{block}/{object}) serve the stored object back from the storage
 * stand-in's folder (an image's kind, the callback's recentlyImgType, is kept for CoverRoutes' recent
 * images); the import and export tasks that EditorApiService enqueues (enqueueTask) and
 * polls (getTasks): an import reads the uploaded Markdown or text file (importOptions.ossName) and
 * adds its lines to the page as blocks (headings, to-dos, list items, quotes, text); a PDF export
 * (exportOptions.type "pdf", ExportFileFragment) writes the page's title and its blocks' texts, in
 * order, to a PDF (Apache PDFBox), stores it in the storage folder and answers getTasks with the
 * fields ExportResultDTO.FileUrlResultDTO holds (status, url, size, ossName), the url one of the file
 * URLs below; other export formats (Word) are answered as failed (no such files are made here).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import java.io.File
import java.net.URLDecoder

object FileRoutes : Routes {
    /** The storage stand-in's folder (<files dir>/cos of the app in this JVM), holding <bucket>/<object>. */
    @Volatile
    var storage: File? = null

    /** The stored bytes of an uploaded object (null: none). */
    internal fun stored(ossName: String): File? {
        val file = Store.get("file", ossName) ?: return null
        return storage?.let { File(File(it, file.str("bucket").orEmpty()), ossName) }?.takeIf { it.isFile }
    }

    /** Writes the object [ossName] of [bucket] into the storage with [write] and records it as a file; gives its object name. */
    internal fun keep(bucket: String, ossName: String, mimeType: String?, fileName: String, userId: String?, write: (File) -> Unit): String {
        write(File(File(storage ?: throw ApiError(500, "no storage"), bucket), ossName).apply { parentFile.mkdirs() })
        Store.put("file", ossName, JsonObject().apply {
            addProperty("ossName", ossName); addProperty("bucket", bucket); addProperty("mimeType", mimeType)
            addProperty("fileName", fileName); userId?.let { addProperty("createdBy", it) }; addProperty("createdAt", System.currentTimeMillis())
        })
        return ossName
    }

    /** A block for one line of Markdown (the app's BlockType values and TextType "0" segments). */
    private fun blockOf(line: String): JsonObject {
        val heading = Regex("^(#{1,3})\\s+(.*)").find(line)
        val todo = Regex("^[-*]\\s+\\[([ xX])]\\s+(.*)").find(line)
        val bullet = Regex("^[-*+]\\s+(.*)").find(line)
        val number = Regex("^\\d+[.)]\\s+(.*)").find(line)
        val quote = Regex("^>\\s?(.*)").find(line)
        val data = JsonObject()
        val (type, text) = when {
            heading != null -> { data.addProperty("level", heading.groupValues[1].length.toString()); "8" to heading.groupValues[2] }
            todo != null -> { data.addProperty("checked", todo.groupValues[1] != " "); "4" to todo.groupValues[2] }
            bullet != null -> "5" to bullet.groupValues[1]
            number != null -> "6" to number.groupValues[1]
            quote != null -> "13" to quote.groupValues[1]
            else -> "0" to line
        }
        data.add("segments", JsonArray().apply { add(JsonObject().apply { addProperty("type", "0"); addProperty("text", text.trim()) }) })
        return JsonObject().apply { addProperty("type", type); add("data", data) }
    }

    /** Adds the lines of the uploaded file [ossName] to the end of [pageId] as blocks; gives their number. */
    private fun importInto(pageId: String, ossName: String, userId: String): Int {
        val page = Store.get("block", pageId) ?: throw ApiError(404, "no such page")
        if (ShareRoutes.roleOf(userId, pageId) !in setOf("writer", "editor")) throw ApiError(1403, "no permission")
        val file = stored(ossName) ?: throw ApiError(404, "the file $ossName is not in the storage")
        val lines = file.readText().lines().filter { it.isNotBlank() }
        for (line in lines) {
            val id = Store.newId()
            val block = blockOf(line).apply {
                addProperty("uuid", id); addProperty("spaceId", page.str("spaceId")); addProperty("parentId", pageId)
                addProperty("status", 1); addProperty("createdBy", userId); addProperty("createdAt", System.currentTimeMillis())
            }
            Store.apply(JsonObject().apply { addProperty("id", id); addProperty("table", "block"); add("path", JsonArray()); addProperty("command", "set"); add("args", block) }, userId)
            Store.apply(JsonObject().apply {
                addProperty("id", pageId); addProperty("table", "block"); add("path", JsonArray().apply { add("subNodes") })
                addProperty("command", "listAfter"); add("args", JsonObject().apply { addProperty("uuid", id) })
            }, userId)
        }
        return lines.size
    }

    /** The texts of a block's segments, joined. */
    private fun textOf(block: JsonObject?): String =
        (block?.getAsJsonObject("data")?.get("segments") as? JsonArray)?.joinToString("") { (it as? JsonObject)?.str("text").orEmpty() }.orEmpty()

    /** Writes [pageId]'s title and its blocks' texts, in order, as a PDF into the storage; gives its object name. */
    private fun exportPdf(pageId: String, userId: String): String {
        val page = Store.get("block", pageId) ?: throw ApiError(404, "no such page")
        val lines = listOf(textOf(page)) + page.get("subNodes").strings().mapNotNull { Store.get("block", it) }
            .filter { (it.long("status") ?: 1L) == 1L }.map { textOf(it) }
        val title = textOf(page).ifBlank { "Untitled" }
        val ossName = "${Store.newId()}_${title.replace(Regex("[^\\w.-]+"), "_")}.pdf"
        return keep("export", ossName, "application/pdf", "$title.pdf", userId) { target -> PDDocument().use { doc ->
            val font = PDType1Font.HELVETICA
            var stream: PDPageContentStream? = null
            var y = 0f
            for ((i, text) in lines.flatMap { it.chunked(80).ifEmpty { listOf("") } }.withIndex()) {
                if (stream == null || y < 60f) {
                    stream?.apply { endText(); close() }
                    val pdfPage = PDPage(PDRectangle.A4).also { doc.addPage(it) }
                    stream = PDPageContentStream(doc, pdfPage).apply { beginText(); newLineAtOffset(50f, 780f) }
                    y = 780f
                }
                val size = if (i == 0) 18f else 12f
                // characters the standard font cannot write are shown as '?'
                val shown = text.map { c -> if (runCatching { font.encode(c.toString()) }.isSuccess) c else '?' }.joinToString("")
                stream.setFont(font, size); stream.showText(shown); stream.newLineAtOffset(0f, -size * 1.5f); y -= size * 1.5f
            }
            stream?.apply { endText(); close() }
            doc.save(target)
        } }
    }

    /** Runs a queued task: an import into its page once the page is there; a PDF export (its file URLs on [base]); other exports are refused. */
    private fun run(task: JsonObject, base: String) {
        val request = task.getAsJsonObject("request")
        val blockId = request.str("blockId")!!
        val userId = task.str("userId")!!
        val result = JsonObject()
        try {
            if (task.str("eventName") == "import") {
                if (Store.get("block", blockId) == null) return
                importInto(blockId, request.getAsJsonObject("importOptions").str("ossName")!!, userId)
                result.addProperty("status", "success")
            } else {
                ShareRoutes.checkRead(userId, blockId)
                if (request.getAsJsonObject("exportOptions")?.str("type") == "pdf") {
                    val ossName = exportPdf(blockId, userId)
                    result.addProperty("status", "success")
                    result.addProperty("url", "${base}api/images/$blockId/$ossName")
                    result.addProperty("size", stored(ossName)!!.length())
                    result.addProperty("ossName", ossName)
                } else {
                    result.addProperty("status", "fail")
                    result.addProperty("msg", "this server makes no ${request.getAsJsonObject("exportOptions")?.str("type")} files")
                }
            }
        } catch (e: ApiError) {
            result.addProperty("status", "fail")
            result.addProperty("msg", e.message)
        }
        task.addProperty("status", result.str("status"))
        task.add("result", result)
    }

    override fun register(router: Router) {
        // a task is queued as sent and run when it is asked for: an import waits (in progress) until
        // its page has reached the server, as the app sends the new page's transaction alongside
        router.post("enqueueTask") { call ->
            val userId = call.user()
            val request = call.json.getAsJsonObject("request") ?: throw ApiError(400, "no request")
            request.str("blockId") ?: throw ApiError(400, "no blockId")
            val event = call.json.str("eventName") ?: throw ApiError(400, "no eventName")
            if (event == "import" && request.getAsJsonObject("importOptions")?.str("ossName") == null) throw ApiError(400, "no file to import")
            val taskId = Store.newId()
            Store.put("task", taskId, JsonObject().apply {
                addProperty("taskId", taskId); addProperty("eventName", event); addProperty("userId", userId)
                addProperty("status", "in_progress"); add("request", request)
                add("result", JsonObject().apply { addProperty("status", "in_progress") })
            })
            JsonObject().apply { addProperty("taskId", taskId) }
        }
        router.post("getTasks") { call ->
            val userId = call.user()
            JsonObject().apply {
                add("results", JsonObject().apply {
                    (call.json.get("taskIds") as? JsonArray)?.forEach { id ->
                        val task = Store.get("task", id.asString)?.takeIf { it.str("userId") == userId } ?: return@forEach
                        if (task.str("status") == "in_progress") run(task, "http://${call.headers["host"]}/")
                        add(id.asString, task.deepCopy().apply { remove("request") })
                    }
                })
            }
        }
        // a file of the same content already stored (DiskApiService.searchResource): its object name, or none
        router.post("search/resource") { call ->
            call.user()
            val sha256 = call.json.str("sha256").orEmpty()
            val size = call.json.long("size")
            val same = Store.table("file").values.firstOrNull { file ->
                val bytes = file.str("ossName")?.let { stored(it) }?.takeIf { it.length() == size }?.readBytes() ?: return@firstOrNull false
                java.security.MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }.equals(sha256, ignoreCase = true)
            }
            JsonObject().apply { addProperty("ossName", same?.str("ossName")); addProperty("sha256", sha256) }
        }
        router.post("upload/getTcFileUploadInfo") { call ->
            val userId = call.user()
            val name = call.json.str("fileName").orEmpty().ifEmpty { "file" }
            val ossName = "${call.json.str("spaceId") ?: userId}/${Store.newId()}/$name"
            val secret = Store.newId()
            Store.put("upload", secret, JsonObject().apply { addProperty("ossName", ossName); addProperty("userId", userId) })
            val now = System.currentTimeMillis() / 1000
            JsonObject().apply {
                addProperty("ossName", ossName)
                addProperty("fileSecret", secret)
                add("token", JsonObject().apply {
                    addProperty("accessKeyId", Store.newId())
                    addProperty("accessKeySecret", Store.newId())
                    addProperty("securityToken", Store.newId())
                    addProperty("expiration", (now + 3600).toString())
                    addProperty("startTime", now)
                    addProperty("expiredTime", now + 3600)
                })
            }
        }
        router.post("api/upload/v3/callback") { call ->
            val form = String(call.rawBody).split('&').mapNotNull { pair ->
                pair.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0] to runCatching { URLDecoder.decode(it[1], "UTF-8") }.getOrDefault(it[1]) }
            }.toMap()
            val upload = Store.get("upload", form["fileSecret"].orEmpty()) ?: throw ApiError(403, "unknown upload")
            val ossName = upload.str("ossName")!!
            if (form["object"] != ossName) throw ApiError(403, "the object is not the one this upload was given")
            Store.put("file", ossName, JsonObject().apply {
                addProperty("ossName", ossName)
                form.forEach { (key, value) -> if (key in setOf("bucket", "size", "mimeType", "fileName", "spaceId", "etag", "type", "recentlyImgType")) addProperty(key, value) }
                addProperty("createdBy", upload.str("userId"))
                addProperty("createdAt", System.currentTimeMillis())
            })
            JsonObject().apply { addProperty("ossName", ossName) }
        }
        router.get("api/images/{block}/{object...}") { call ->
            val ossName = call.param("object")
            val file = Store.get("file", ossName) ?: throw ApiError(404, "no such file")
            val stored = stored(ossName) ?: throw ApiError(404, "the file is not in the storage")
            Raw(MockResponse().setHeader("Content-Type", file.str("mimeType") ?: "application/octet-stream")
                .setBody(Buffer().write(stored.readBytes())))
        }
        // the downloader asks for the file's length first
        router.add("HEAD", "api/images/{block}/{object...}") { call ->
            val ossName = call.param("object")
            val file = Store.get("file", ossName) ?: throw ApiError(404, "no such file")
            val stored = stored(ossName) ?: throw ApiError(404, "the file is not in the storage")
            Raw(MockResponse().setHeader("Content-Type", file.str("mimeType") ?: "application/octet-stream")
                .setHeader("Content-Length", stored.length()))
        }
    }
}
