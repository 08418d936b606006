/*
 * Stand-in for the app's sharing, comment and file endpoints (part of SpaceServer), written from
 * the app's BlockApiService, EditorApiService, CloudApiService, UserApiService.usersFind and the
 * DTOs they answer with (BlockInvitationDTO, FindUserDTO, WithoutPermissionPublicInfoDTO,
 * UserSharedPagesDTO, DiscussionDTO, CommentDTO, MsgDTO, FileDownloadInfo, FileResourceResultDTO):
 * - who may read a page: its space's members, and the users, the space or anyone (public) that a
 *   permission on the page or one of its ancestors names (the app's setPermission operations put
 *   them there; a public one that asks a fee gives nothing until paid, and no order is paid here); a
 *   page read by anyone else is refused with the app's code 1403;
 * - a page's invitation links (one for each role, reset gives a new one) and joining a page
 *   through one as a guest; finding a user by phone or email to share with;
 * - the discussions and comments of a page's blocks, which a page read carries;
 * - the URLs of uploaded files (the file routes serve them at api/images/<block>/<object>, as the
 *   app's own file URLs name them) and a space's file list (its record map holds each file's
 *   ancestors too, the file's path);
 * - a space's public data (PublicSpaceDTO), which the app reads for a space it has a view of but
 *   is not a member of (a guest's); a page's public data names the fee of its paid share, if any.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.net.URLEncoder

object ShareRoutes : Routes {
    private val roles = listOf("none", "reader", "commenter", "writer", "editor")

    private fun higher(a: String, b: String) = if (roles.indexOf(b) > roles.indexOf(a)) b else a

    private fun isMember(userId: String, space: JsonObject?): Boolean =
        (space?.get("permissions") as? JsonArray)?.any { (it as? JsonObject)?.str("userId") == userId } == true

    /** The fee that public permission [permission] asks for access (0: none). */
    fun fee(permission: JsonObject): Double = permission.get("accessFee")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0

    /** The page (the block or its nearest ancestor) whose public permission asks a fee for access, and the fee; null if none does. */
    fun accessFee(blockId: String): Pair<String, Double>? = generateSequence(Store.get("block", blockId)) { b -> b.str("parentId")?.let { Store.get("block", it) } }.take(200)
        .firstNotNullOfOrNull { b -> (b.get("permissions") as? JsonArray)?.mapNotNull { it as? JsonObject }?.firstOrNull { it.str("type") == "public" }
            ?.let(::fee)?.takeIf { it > 0 }?.let { b.str("uuid")!! to it } }

    /**
     * The user's role on a block: editor for a member of its space; otherwise the highest role that
     * a permission on the block or an ancestor gives the user (by id), the space's members or anyone.
     */
    fun roleOf(userId: String?, blockId: String): String {
        var role = "none"
        var id: String? = blockId
        var steps = 0
        while (id != null && steps++ < 200) {
            val record = Store.get("block", id) ?: Store.get("space", id) ?: break
            if (userId != null && Store.get("space", id) != null && isMember(userId, record)) return "editor"
            (record.get("permissions") as? JsonArray)?.forEach { p ->
                val permission = p as? JsonObject ?: return@forEach
                val given = permission.str("role") ?: return@forEach
                val applies = when (permission.str("type")) {
                    "user" -> userId != null && permission.str("userId") == userId
                    "public" -> fee(permission) <= 0 // a paid share is read once paid
                    "space" -> userId != null && isMember(userId, Store.get("space", record.str("spaceId") ?: ""))
                    else -> false
                }
                if (applies) role = higher(role, given)
            }
            id = record.str("parentId")?.takeIf { it != id }
        }
        val spaceId = Store.get("block", blockId)?.str("spaceId")
        if (userId != null && isMember(userId, Store.get("space", spaceId ?: ""))) return "editor"
        return role
    }

    /** Refuses the read of a page (or block) that the user has no role on, as the app's server does. */
    fun checkRead(userId: String?, blockId: String) {
        if (Store.block(blockId) != null && roleOf(userId, blockId) == "none") throw ApiError(1403, "no permission")
    }

    /** The discussions of [blocks] and their comments, as a page read carries them. */
    fun discussionsOf(blocks: Collection<JsonObject>): Pair<JsonObject, JsonObject> {
        val ids = blocks.mapNotNull { it.str("uuid") }.toSet()
        val discussions = Store.table("discussion").values.filter { it.str("parentId") in ids }
        val discussionIds = discussions.mapNotNull { it.str("uuid") }.toSet()
        val comments = Store.table("comment").values.filter { it.str("parentId") in discussionIds }
        return Store.byId(discussions) to Store.byId(comments)
    }

    private fun invitation(doc: String, role: String, fresh: Boolean): JsonObject {
        val table = Store.table("blockInvitation")
        if (fresh) table.values.removeIf { it.str("blockId") == doc && it.str("role") == role }
        table.values.firstOrNull { it.str("blockId") == doc && it.str("role") == role }?.let { return it }
        val id = Store.newId().replace("-", "").take(16)
        return Store.put("blockInvitation", id, JsonObject().apply {
            addProperty("uuid", id)
            addProperty("blockId", doc)
            addProperty("role", role)
            add("expirationAt", JsonNull.INSTANCE)
        })
    }

    private fun setPermission(blockId: String, permission: JsonObject, userId: String) {
        Store.apply(JsonObject().apply {
            addProperty("id", blockId)
            addProperty("table", "block")
            add("path", JsonArray())
            addProperty("command", "setPermission")
            add("args", permission)
        }, userId)
    }

    /** The URL that the file routes serve an uploaded object at, on the host the app called. */
    fun fileUrl(call: Call, blockId: String, ossName: String): String =
        "http://${call.headers["host"]}/api/images/$blockId/" + ossName.split('/').joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }

    private fun downloadInfo(call: Call, blockId: String, ossName: String): JsonObject {
        checkRead(call.user(), blockId)
        return JsonObject().apply {
            addProperty("url", fileUrl(call, blockId, ossName))
            addProperty("ossName", ossName)
            addProperty("compressedUrl", fileUrl(call, blockId, ossName))
        }
    }

    override fun register(router: Router) {
        // the app sends the role as the enum's name in the query ("READER") and its value in bodies ("reader")
        router.get("docs/{doc}/invitation") { call ->
            val doc = call.param("doc")
            checkRead(call.user(), doc)
            invitation(doc, call.query["role"]?.lowercase() ?: "writer", false)
        }
        router.post("docs/{doc}/invitation/reset") { call ->
            val doc = call.param("doc")
            if (roleOf(call.user(), doc) != "editor") throw ApiError(1403, "no permission")
            invitation(doc, call.json.str("role")?.lowercase() ?: "writer", true)
        }
        router.post("invitation/{invitation}/joinDocAsGuest") { call ->
            val userId = call.user()
            val invitation = Store.get("blockInvitation", call.param("invitation")) ?: throw ApiError(404, "no such invitation")
            val expiration = invitation.long("expirationAt")
            if (expiration != null && expiration < System.currentTimeMillis()) throw ApiError(400, "the invitation has expired")
            val doc = invitation.str("blockId")!!
            if (roleOf(userId, doc) == "none") {
                setPermission(doc, JsonObject().apply {
                    addProperty("type", "user"); addProperty("userId", userId)
                    addProperty("role", invitation.str("role")); addProperty("isGuest", true)
                    addProperty("createdAt", System.currentTimeMillis())
                }, userId)
            }
            true
        }
        router.get("users/find") { call ->
            call.user()
            val phone = call.query["phone"].orEmpty()
            val email = call.query["email"].orEmpty()
            val user = Store.table("user").values.firstOrNull {
                (phone.isNotEmpty() && it.str("phone") == phone) || (email.isNotEmpty() && it.str("email") == email)
            }
            JsonObject().apply { add("user", user ?: JsonNull.INSTANCE) }
        }
        router.get("docs/{doc}/publicData") { call ->
            call.user()
            val block = Store.block(call.param("doc")) ?: throw ApiError(404, "no such page")
            val space = Store.get("space", block.str("spaceId") ?: "")
            val owner = (space?.get("permissions") as? JsonArray)?.mapNotNull { it as? JsonObject }
                ?.firstOrNull { it.str("role") == "editor" }?.str("userId")?.let { Store.get("user", it) }
            JsonObject().apply {
                addProperty("spaceId", space?.str("uuid"))
                accessFee(block.str("uuid")!!)?.let { (page, fee) -> addProperty("publishAccessPageId", page); addProperty("publishAccessFee", fee) }
                addProperty("spaceTitle", space?.str("title"))
                add("ownerUser", owner ?: JsonNull.INSTANCE)
            }
        }
        router.post("spaces/getPublicData") { call ->
            call.user()
            JsonObject().apply {
                add("spaces", JsonObject().apply {
                    call.json.get("spaceIds").strings().mapNotNull { Store.get("space", it) }.forEach { space ->
                        add(space.str("uuid"), JsonObject().apply { listOf("uuid", "title", "planType", "icon", "domain").forEach { k -> space.get(k)?.let { add(k, it) } } })
                    }
                })
            }
        }
        router.post("docs/{doc}/leave") { call ->
            val userId = call.user()
            val doc = call.param("doc")
            setPermission(doc, JsonObject().apply { addProperty("type", "user"); addProperty("userId", userId); addProperty("role", "none") }, userId)
            true
        }
        router.get("spaces/{space}/userSharedPages") { call ->
            val userId = call.user()
            val spaceId = call.param("space")
            val pages = Store.table("block").values.filter { block ->
                block.str("spaceId") == spaceId && (block.get("permissions") as? JsonArray)?.any {
                    (it as? JsonObject)?.let { p -> p.str("type") == "user" && p.str("userId") == userId && p.str("role") != "none" } == true
                } == true
            }
            JsonObject().apply {
                add("pages", JsonArray().apply { pages.forEach { add(it.str("uuid")) } })
                add("recordMap", JsonObject().apply { add("blocks", Store.byId(pages)) })
            }
        }

        router.get("download_url/{blockId}/{ossName}") { call -> downloadInfo(call, call.param("blockId"), call.param("ossName")) }
        router.get("images_url/{blockId}/{ossName}") { call -> downloadInfo(call, call.param("blockId"), call.param("ossName")) }
        router.post("file/create_urls") { call ->
            JsonArray().apply {
                (call.json.get("batch") as? JsonArray)?.forEach { item ->
                    val args = item.asJsonObject
                    add(downloadInfo(call, args.str("blockId") ?: "", args.str("ossName") ?: return@forEach))
                }
            }
        }
        router.get("spaces/{space}/resources") { call ->
            val userId = call.user()
            val spaceId = call.param("space")
            val page = call.query["page"]?.toIntOrNull() ?: 1
            val perPage = call.query["perPage"]?.toIntOrNull() ?: 20
            val files = Store.table("block").values.filter {
                it.str("spaceId") == spaceId && (it.get("data") as? JsonObject)?.str("ossName") != null &&
                    roleOf(userId, it.str("uuid")!!) != "none"
            }
            val slice = files.drop((page - 1).coerceAtLeast(0) * perPage).take(perPage)
            // each file's ancestors up its parentId chain (those the user may read), which the app reads as the file's path
            val ancestors = slice.flatMap { file ->
                generateSequence(Store.get("block", file.str("parentId") ?: "")) { Store.get("block", it.str("parentId") ?: "") }
                    .take(200).takeWhile { roleOf(userId, it.str("uuid")!!) != "none" }.toList()
            }
            JsonObject().apply {
                addProperty("page", page)
                addProperty("total", files.size)
                addProperty("more", files.size > page * perPage)
                add("list", JsonArray().apply {
                    slice.forEach { block ->
                        val data = block.get("data") as JsonObject
                        add(JsonObject().apply {
                            addProperty("blockId", block.str("uuid"))
                            addProperty("fileName", (data.get("segments") as? JsonArray)?.joinToString("") { (it as? JsonObject)?.str("text").orEmpty() }
                                ?.ifEmpty { null } ?: data.str("ossName"))
                            addProperty("size", (data.long("size") ?: 0L).toString())
                        })
                    }
                })
                add("recordMap", JsonObject().apply { add("blocks", Store.byId(slice + ancestors)) })
            }
        }
    }
}
