/*
 * Stand-in for the agent chat's skills (part of SpaceServer), written from the app's
 * AgentChatApiService, AgentChatRepo and the models they decode (AgentSkillItem, AgentSkillDraft,
 * AgentSkillsCapability). A skill is a package (a zip) whose SKILL.md names it in its front matter
 * ("name:", "description:"). It serves
 * - uploading one (uploads/init, the signed PUT that init hands out, uploads/{id}/complete): the zip
 *   is kept, and complete checks that it arrived whole and holds a SKILL.md; a draft (drafts) is
 *   then made of it, the user's own, or the space's when the upload named a space;
 * - writing it: its draft read and saved by revision (a stale revision is refused), published (the
 *   revision saved becomes the next version, listed in the market), copied as a new draft, shared
 *   into a space, archived (it leaves the market);
 * - the lists: the market (published skills, with the user's installation), the user's own (the
 *   user's skills and installations), a space's (its skills, those shared into it and installed
 *   there), the runtime catalog (the enabled installations, the space's skills and its shares, which
 *   a question may use), one skill's detail;
 * - installing one for the user or a space, enabling, disabling and removing an installation, and
 *   the user's auto-select setting (on until turned off).
 * Importing from GitHub would fetch from an outside host, which this stand-in does not contact: it
 * is refused. The records are kept in Store's tables "skill", "skillUpload", "skillInstallation",
 * "skillShare" and "skillSettings".
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.zip.ZipInputStream

object SkillRoutes : Routes {
    /** What rag/capabilities tells the chat of skills (AgentSkillsCapability): all of it is served here. */
    val capability = JsonObject().apply { listOf("enabled", "publicDirectory", "userSkills", "spaceSkills").forEach { addProperty(it, true) } }

    private const val MAX_PACKAGE = 10L * 1024 * 1024

    override fun register(router: Router) {
        router.post("rag/skills/uploads/init") { call ->
            val user = call.user()
            val body = call.json
            val filename = body.str("filename").orEmpty()
            val size = body.long("sizeBytes") ?: 0L
            body.str("spaceId")?.let { AccountRoutes.member(call, it) }
            if (!filename.endsWith(".zip", ignoreCase = true)) throw ApiError(400, "a skill package is a .zip file")
            if (size <= 0 || size > MAX_PACKAGE) throw ApiError(400, "a skill package holds 1 byte to 10 MB")
            val key = body.str("idempotencyKey")
            // the same key asks again for the same upload
            val id = Store.table("skillUpload").values.firstOrNull { key != null && it.str("userId") == user && it.str("idempotencyKey") == key }?.str("uuid")
                ?: Store.newId().also { id ->
                    Store.put("skillUpload", id, JsonObject().apply {
                        addProperty("uuid", id); addProperty("userId", user); addProperty("filename", filename); addProperty("sizeBytes", size)
                        addProperty("idempotencyKey", key); addProperty("spaceId", body.str("spaceId")); addProperty("state", "pending")
                    })
                }
            JsonObject().apply {
                addProperty("uploadId", id)
                add("upload", JsonObject().apply {
                    addProperty("uploadUrl", "http://${call.headers["host"]}/rag/skills/uploads/$id/content")
                    add("headers", JsonObject())
                })
            }
        }
        // The signed address that init handed out: its upload id stands for the signature.
        router.put("rag/skills/uploads/{uploadId}/content") { call ->
            val upload = Store.get("skillUpload", call.param("uploadId"))?.takeIf { it.str("state") == "pending" }
                ?: return@put Raw(MockResponse().setResponseCode(404))
            upload.addProperty("content", Base64.getEncoder().encodeToString(call.rawBody))
            Raw(MockResponse().setResponseCode(200))
        }
        router.post("rag/skills/uploads/{uploadId}/complete") { call ->
            val upload = upload(call)
            val bytes = upload.str("content")?.let { Base64.getDecoder().decode(it) } ?: throw ApiError(400, "nothing was uploaded")
            if (bytes.size.toLong() != upload.long("sizeBytes")) throw ApiError(400, "the upload is not whole")
            val files = entries(bytes)
            if (skillFile(files) == null) throw ApiError(400, "the package holds no SKILL.md")
            upload.addProperty("state", "completed")
            JsonObject().apply { addProperty("uploadId", upload.str("uuid")); addProperty("state", "completed") }
        }
        router.post("rag/skills/drafts") { call ->
            val upload = upload(call, call.json.str("uploadId") ?: throw ApiError(400, "missing uploadId"))
            upload.str("skillRecordId")?.let { return@post itemOf(skill(it), call.user()) }
            if (upload.str("state") != "completed") throw ApiError(409, "the upload is not complete")
            val files = entries(Base64.getDecoder().decode(upload.str("content")!!))
            val skillFile = skillFile(files)!!
            val record = newSkill(call.user(), upload.str("spaceId"), String(files.getValue(skillFile), Charsets.UTF_8),
                JsonArray().apply { files.forEach { (path, data) -> add(file(path, data.size.toLong())) } })
            upload.addProperty("skillRecordId", record.str("uuid"))
            itemOf(record, call.user())
        }
        router.get("rag/skills/{skillRecordId}/draft") { call ->
            val record = editable(call)
            JsonObject().apply {
                addProperty("revision", record.long("revision"))
                addProperty("skillMarkdown", record.str("markdown"))
                add("files", record.get("files").deepCopy())
            }
        }
        router.patch("rag/skills/{skillRecordId}/draft") { call ->
            val record = editable(call)
            current(record, call.json)
            val markdown = call.json.str("skillMarkdown") ?: throw ApiError(400, "missing skillMarkdown")
            if (front(markdown)["name"].isNullOrBlank()) throw ApiError(400, "SKILL.md names no skill (name: in its front matter)")
            record.addProperty("markdown", markdown)
            record.addProperty("revision", record.long("revision")!! + 1)
            val files = (record.get("files") as JsonArray).filter { it.asJsonObject.str("path") != skillPath(record) }
            record.add("files", JsonArray().apply { files.forEach { add(it) }; add(file(skillPath(record), markdown.toByteArray().size.toLong())) })
            JsonObject().apply { addProperty("revision", record.long("revision")) }
        }
        router.post("rag/skills/{skillRecordId}/publish") { call ->
            val record = editable(call)
            current(record, call.json)
            if (record.str("lifecycle") == "archived") throw ApiError(409, "an archived skill is not published")
            val count = (record.long("publishCount") ?: 0L) + 1
            val front = front(record.str("markdown").orEmpty())
            record.addProperty("publishCount", count)
            record.addProperty("lifecycle", "published")
            record.add("published", JsonObject().apply {
                addProperty("version", "1.0.${count - 1}")
                addProperty("name", front["name"]); addProperty("description", front["description"])
                addProperty("revision", record.long("revision"))
                add("files", record.get("files").deepCopy())
            })
            itemOf(record, call.user())
        }
        router.post("rag/skills/{skillRecordId}/copy") { call ->
            val record = editable(call)
            itemOf(newSkill(call.user(), record.str("spaceId"), record.str("markdown").orEmpty(), (record.get("files") as JsonArray).deepCopy()), call.user())
        }
        router.post("rag/skills/{skillRecordId}/archive") { call ->
            val record = editable(call)
            record.addProperty("lifecycle", "archived")
            itemOf(record, call.user())
        }
        router.post("rag/skills/{skillRecordId}/shares") { call ->
            val user = call.user()
            val record = editable(call)
            val spaceId = AccountRoutes.member(call, call.json.str("spaceId") ?: throw ApiError(400, "missing spaceId")).str("uuid")!!
            val share = Store.table("skillShare").entries.firstOrNull { it.value.str("skillRecordId") == record.str("uuid") && it.value.str("spaceId") == spaceId }?.key
                ?: Store.newId().also { id ->
                    Store.put("skillShare", id, JsonObject().apply {
                        addProperty("uuid", id); addProperty("skillRecordId", record.str("uuid")); addProperty("spaceId", spaceId); addProperty("userId", user)
                    })
                }
            JsonObject().apply { addProperty("shareId", share) }
        }
        router.delete("rag/skills/shares/{shareId}") { call ->
            val share = Store.get("skillShare", call.param("shareId"))?.takeIf { it.str("userId") == call.user() }
                ?: throw ApiError(404, "no such share")
            Store.table("skillShare").remove(share.str("uuid"))
            null
        }
        router.post("rag/skills/imports/github") { call ->
            call.user()
            call.json.str("url") ?: throw ApiError(400, "missing url")
            throw ApiError(502, "GitHub can't be reached from this server")
        }

        router.get("rag/skills/marketplace") { call ->
            val user = call.user()
            val q = call.query["q"]?.trim()?.lowercase().orEmpty()
            val spaceId = call.query["spaceId"]
            list(Store.table("skill").values.filter { it.get("published") is JsonObject && it.str("lifecycle") != "archived" }
                .map { market(it, user, spaceId) }
                .filter { item -> q.isEmpty() || listOf("id", "name", "description").any { item.str(it)?.lowercase()?.contains(q) == true } })
        }
        router.get("rag/skills/marketplace/{publicId}") { call ->
            val user = call.user()
            val record = Store.table("skill").values.firstOrNull { it.str("publicId") == call.param("publicId") } ?: throw ApiError(404, "no such skill")
            when {
                mayEdit(record, user) -> itemOf(record, user)
                record.get("published") is JsonObject && record.str("lifecycle") != "archived" -> market(record, user, call.query["spaceId"])
                else -> throw ApiError(404, "no such skill")
            }
        }
        router.get("rag/skills/mine") { call ->
            val user = call.user()
            val own = Store.table("skill").values.filter { it.str("ownerId") == user && it.str("spaceId") == null }
            val installed = installations { it.str("userId") == user && it.str("scope") == "user" }
                .mapNotNull { byPublicId(it.str("publicId")!!) }.filter { it !in own }
            list((own + installed).reversed().map { if (it in own) itemOf(it, user) else market(it, user, null) })
        }
        router.get("rag/skills/space/{spaceId}") { call ->
            val user = call.user()
            val spaceId = AccountRoutes.member(call, call.param("spaceId")).str("uuid")!!
            val owned = Store.table("skill").values.filter { it.str("spaceId") == spaceId }.map { itemOf(it, user) }
            val shared = shares(spaceId).map { (share, record) -> shared(share, record, user) }
            val installed = installations { it.str("scope") == "space" && it.str("spaceId") == spaceId }
                .mapNotNull { byPublicId(it.str("publicId")!!) }.map { market(it, user, spaceId) }
            list(owned + shared + installed)
        }
        router.get("rag/skills/runtime-catalog") { call ->
            val user = call.user()
            val spaceId = call.query["spaceId"]?.takeIf { it.isNotEmpty() }?.let { AccountRoutes.member(call, it).str("uuid") }
            val installed = installations {
                it.get("enabled")?.asBoolean != false &&
                    (it.str("scope") == "user" && it.str("userId") == user || it.str("scope") == "space" && it.str("spaceId") == spaceId)
            }.mapNotNull { byPublicId(it.str("publicId")!!) }.filter { it.str("lifecycle") != "archived" }.distinct()
            val owned = Store.table("skill").values.filter { spaceId != null && it.str("spaceId") == spaceId && it.str("lifecycle") != "archived" }
            val shared = spaceId?.let { shares(it) }.orEmpty().filter { it.second.str("lifecycle") != "archived" }
            list(installed.map { market(it, user, spaceId) } + owned.map { itemOf(it, user) } + shared.map { (share, record) -> shared(share, record, user) })
        }

        router.post("rag/skills/installations") { call ->
            val user = call.user()
            val body = call.json
            val record = byPublicId(body.str("skillPublicId") ?: throw ApiError(400, "missing skillPublicId"))
                ?.takeIf { it.get("published") is JsonObject && it.str("lifecycle") != "archived" } ?: throw ApiError(404, "no such skill in the market")
            val version = (record.get("published") as JsonObject).str("version")
            body.str("version")?.takeIf { it.isNotEmpty() && it != version }?.let { throw ApiError(409, "version $it is not the one published ($version)") }
            val scope = body.str("scope")
            val spaceId = when (scope) {
                "user" -> null
                "space" -> AccountRoutes.member(call, body.str("spaceId") ?: throw ApiError(400, "missing spaceId")).str("uuid")
                else -> throw ApiError(400, "scope is user or space")
            }
            val installation = installations {
                it.str("publicId") == record.str("publicId") && it.str("scope") == scope && (if (spaceId == null) it.str("userId") == user else it.str("spaceId") == spaceId)
            }.firstOrNull() ?: Store.newId().let { id ->
                Store.put("skillInstallation", id, JsonObject().apply {
                    addProperty("uuid", id); addProperty("publicId", record.str("publicId")); addProperty("scope", scope)
                    addProperty("userId", user); addProperty("spaceId", spaceId)
                })
            }
            installation.addProperty("version", version)
            installation.addProperty("enabled", true)
            JsonObject().apply { addProperty("installationId", installation.str("uuid")); addProperty("version", version) }
        }
        router.patch("rag/skills/installations/{installationId}") { call ->
            val installation = installation(call)
            installation.addProperty("enabled", call.json.get("enabled")?.asBoolean ?: throw ApiError(400, "missing enabled"))
            JsonObject().apply { addProperty("installationId", installation.str("uuid")); addProperty("enabled", installation.get("enabled").asBoolean) }
        }
        router.delete("rag/skills/installations/{installationId}") { call ->
            Store.table("skillInstallation").remove(installation(call).str("uuid"))
            null
        }
        router.get("rag/skills/settings") { call ->
            val settings = Store.get("skillSettings", call.user())
            JsonObject().apply { addProperty("autoSelectEnabled", settings?.get("autoSelectEnabled")?.asBoolean ?: true) }
        }
        router.put("rag/skills/settings") { call ->
            val enabled = call.json.get("autoSelectEnabled")?.asBoolean ?: throw ApiError(400, "missing autoSelectEnabled")
            Store.put("skillSettings", call.user(), JsonObject().apply { addProperty("autoSelectEnabled", enabled) })
            JsonObject().apply { addProperty("autoSelectEnabled", enabled) }
        }
    }

    /** The user's upload of the path (or [id]). */
    private fun upload(call: Call, id: String = call.param("uploadId")): JsonObject =
        Store.get("skillUpload", id)?.takeIf { it.str("userId") == call.user() } ?: throw ApiError(404, "no such upload")

    private fun skill(id: String): JsonObject = Store.get("skill", id) ?: throw ApiError(404, "no such skill")

    private fun byPublicId(publicId: String): JsonObject? = Store.table("skill").values.firstOrNull { it.str("publicId") == publicId }

    /** The user may write a skill of the user's own, or of a space that the user is a member of. */
    private fun mayEdit(record: JsonObject, user: String): Boolean =
        record.str("spaceId")?.let { space -> AuthRoutes.spacesOf(user).any { it.str("uuid") == space } } ?: (record.str("ownerId") == user)

    /** The skill of the path when the user may write it. */
    private fun editable(call: Call): JsonObject =
        skill(call.param("skillRecordId")).takeIf { mayEdit(it, call.user()) } ?: throw ApiError(404, "no such skill")

    /** Refuses a write that names another revision than the draft's. */
    private fun current(record: JsonObject, body: JsonObject) {
        val expected = body.long("expectedRevision") ?: throw ApiError(400, "missing expectedRevision")
        if (expected != record.long("revision")) throw ApiError(409, "the draft has changed (revision ${record.long("revision")}, not $expected)")
    }

    private fun installation(call: Call): JsonObject {
        val user = call.user()
        return Store.get("skillInstallation", call.param("installationId"))?.takeIf {
            it.str("userId") == user || it.str("scope") == "space" && AuthRoutes.spacesOf(user).any { s -> s.str("uuid") == it.str("spaceId") }
        } ?: throw ApiError(404, "no such installation")
    }

    private fun installations(test: (JsonObject) -> Boolean) = Store.table("skillInstallation").values.filter(test)

    /** The shares into [spaceId] with their skills. */
    private fun shares(spaceId: String) = Store.table("skillShare").values.filter { it.str("spaceId") == spaceId }
        .mapNotNull { share -> Store.get("skill", share.str("skillRecordId")!!)?.let { share to it } }

    private fun newSkill(user: String, spaceId: String?, markdown: String, files: JsonArray): JsonObject {
        val id = Store.newId()
        val name = front(markdown)["name"]?.lowercase()?.replace(Regex("[^a-z0-9]+"), "-")?.trim('-')?.ifEmpty { null } ?: "skill"
        return Store.put("skill", id, JsonObject().apply {
            addProperty("uuid", id)
            addProperty("publicId", "$name-${id.take(8)}")
            addProperty("ownerId", user)
            addProperty("spaceId", spaceId)
            addProperty("markdown", markdown)
            addProperty("revision", 1L)
            addProperty("lifecycle", "draft")
            add("files", files)
            addProperty("createdAt", System.currentTimeMillis())
        })
    }

    /** The path of the skill's SKILL.md among its files. */
    private fun skillPath(record: JsonObject): String =
        skillFile((record.get("files") as JsonArray).associate { it.asJsonObject.str("path")!! to ByteArray(0) }) ?: "SKILL.md"

    /** SKILL.md at the package's root or in its one top folder. */
    private fun skillFile(files: Map<String, ByteArray>): String? =
        files.keys.filter { it.substringAfterLast('/') == "SKILL.md" && it.count { c -> c == '/' } <= 1 }.minByOrNull { it.length }

    /** The files of a zip, by path (folders left out); a file that is no zip holds none. */
    private fun entries(zip: ByteArray): Map<String, ByteArray> {
        val files = LinkedHashMap<String, ByteArray>()
        runCatching {
            ZipInputStream(ByteArrayInputStream(zip)).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    if (!entry.isDirectory) files[entry.name] = input.readBytes()
                }
            }
        }
        return files
    }

    private fun file(path: String, size: Long) = JsonObject().apply { addProperty("path", path); addProperty("sizeBytes", size) }

    /** The "key: value" lines of a SKILL.md's front matter (between its "---" lines). */
    private fun front(markdown: String): Map<String, String> {
        val lines = markdown.trimStart().lines()
        if (lines.firstOrNull()?.trim() != "---") return emptyMap()
        return lines.drop(1).takeWhile { it.trim() != "---" }
            .mapNotNull { line -> line.split(':', limit = 2).takeIf { it.size == 2 }?.let { (k, v) -> k.trim() to v.trim().trim('"') } }
            .toMap()
    }

    /** A skill as its writer sees it: the draft's name and description, its latest version. */
    private fun itemOf(record: JsonObject, user: String): JsonObject {
        val front = front(record.str("markdown").orEmpty())
        return JsonObject().apply {
            addProperty("id", record.str("publicId"))
            addProperty("skillRecordId", record.str("uuid"))
            addProperty("name", front["name"])
            addProperty("description", front["description"])
            addProperty("version", (record.get("published") as? JsonObject)?.str("version"))
            addProperty("trustLevel", "user")
            addProperty("origin", if (record.str("spaceId") != null) "space_owned" else "user")
            addProperty("lifecycle", record.str("lifecycle"))
            add("files", record.get("files").deepCopy())
            installationFor(record, user, record.str("spaceId"))?.let { installed(it) }
        }
    }

    /** A published skill as the market shows it, with the user's installation (or the space's). */
    private fun market(record: JsonObject, user: String, spaceId: String?): JsonObject {
        val published = record.get("published") as? JsonObject ?: return itemOf(record, user)
        return JsonObject().apply {
            addProperty("id", record.str("publicId"))
            if (record.str("ownerId") == user) addProperty("skillRecordId", record.str("uuid"))
            addProperty("name", published.str("name"))
            addProperty("description", published.str("description"))
            addProperty("version", published.str("version"))
            addProperty("trustLevel", "user")
            addProperty("origin", "marketplace")
            addProperty("lifecycle", record.str("lifecycle"))
            add("files", published.get("files").deepCopy())
            installationFor(record, user, spaceId)?.let { installed(it) }
        }
    }

    /** A skill shared into a space. */
    private fun shared(share: JsonObject, record: JsonObject, user: String) = itemOf(record, user).apply {
        addProperty("origin", "space_share")
        addProperty("shareId", share.str("uuid"))
        if (share.str("userId") != user) remove("skillRecordId")
    }

    private fun installationFor(record: JsonObject, user: String, spaceId: String?): JsonObject? = installations {
        it.str("publicId") == record.str("publicId") && (it.str("scope") == "user" && it.str("userId") == user || it.str("scope") == "space" && spaceId != null && it.str("spaceId") == spaceId)
    }.minByOrNull { if (it.str("scope") == "user") 0 else 1 }

    private fun JsonObject.installed(installation: JsonObject) {
        addProperty("installationId", installation.str("uuid"))
        addProperty("enabled", installation.get("enabled")?.asBoolean ?: true)
    }

    private fun list(items: List<JsonObject>) = JsonObject().apply { add("items", JsonArray().apply { items.forEach { add(it) } }) }
}
