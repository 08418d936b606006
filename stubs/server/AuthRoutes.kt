/*
 * Stand-in for the app's sign-in and user endpoints (part of SpaceServer), written from the app's
 * UserApiService, UserRepository and LoginRepository and the DTOs they parse. Sign-in is a plain
 * stand-in: a code that is "sent" is made here and printed in the server's output; signing up or in
 * with that code, or with the password that sign-up or a reset stored, answers the user and a token
 * in the app's "x-set-token" header. A new user gets a personal space with a first page and the
 * user's view of it, and an invite code of its own (UserDTO.inviteCode), kept with the user's record.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object AuthRoutes : Routes {
    /** The occupations that the app's profile form offers (users/occupations). */
    private val occupations = listOf("Student", "Teacher", "Engineer", "Designer", "Product manager", "Other")

    override fun register(router: Router) {
        router.post("phones/{phone}/captchas") { Store.newCode(it.param("phone")); true }
        router.post("emails/captchas") { Store.newCode(it.json.str("email") ?: throw ApiError(400, "no email")); true }
        router.patch("phones/{phone}/check") { status(Store.userByAccount(it.param("phone")) != null) }
        router.patch("emails/check") { status(Store.userByAccount(it.json.str("email").orEmpty()) != null) }

        router.post("users/signup") { call ->
            val body = call.json
            val account = body.str("account") ?: body.str("email") ?: throw ApiError(400, "no account")
            checkCode(account, body.str("code"))
            if (Store.userByAccount(account) != null) throw ApiError(1009, "this account already exists")
            val user = newUser(account)
            body.str("password")?.takeIf { it.isNotBlank() }?.let { Store.passwords[user.str("uuid")!!] = it; user.addProperty("password", "******") }
            signedIn(user)
        }
        router.post("users/login/captchas") { call ->
            val account = call.json.str("account").orEmpty()
            checkCode(account, call.json.str("captcha"))
            signedIn(Store.userByAccount(account) ?: throw ApiError(404, "no user with this account"))
        }
        router.post("users/login/password") { call ->
            val user = Store.userByAccount(call.json.str("account").orEmpty())
            if (user == null || Store.passwords[user.str("uuid")] != call.json.str("password")) {
                throw ApiError(400, "wrong account or password")
            }
            signedIn(user)
        }
        router.patch("phones/{phone}/password/reset") { call ->
            val phone = call.param("phone")
            checkCode(phone, call.json.str("captcha"))
            val user = Store.userByAccount(phone) ?: throw ApiError(404, "no user with this phone")
            Store.passwords[user.str("uuid")!!] = call.json.str("password") ?: throw ApiError(400, "no password")
            user.addProperty("password", "******")
            true
        }

        router.get("users/me") { Store.get("user", it.user()) }
        router.get("users/{user}") { Store.get("user", it.param("user")) ?: throw ApiError(404, "no such user") }
        router.get("users/occupations") {
            occupations.mapIndexed { i, name -> JsonObject().apply { addProperty("id", i + 1L); addProperty("name", name) } }
        }
        router.patch("users/{user}/complete") { call ->
            val user = Store.get("user", call.user()) ?: throw ApiError(404, "no such user")
            call.json.str("nickname")?.let { user.addProperty("nickname", it) }
            call.json.long("occupation")?.let { user.addProperty("occupation", it) }
            user
        }
        router.get("users/{user}/root") { call -> root(call.user()) }
    }

    private fun status(exists: Boolean) = JsonObject().apply { addProperty("status", if (exists) 1 else 0) }

    private fun checkCode(account: String, code: String?) {
        if (code.isNullOrEmpty() || Store.codes[account] != code) throw ApiError(400, "wrong verification code")
        Store.codes.remove(account)
    }

    /** The user in the envelope, with a new token in the app's x-set-token header. */
    private fun signedIn(user: JsonObject): Raw {
        val token = Store.signIn(user.str("uuid")!!)
        return Raw(SpaceServer.envelope(200, "ok", user).setHeader("x-set-token", token))
    }

    /** A new user with a personal space, its first page and the user's view of the space. */
    fun newUser(account: String): JsonObject {
        val now = System.currentTimeMillis()
        val userId = Store.newId()
        val spaceId = Store.newId()
        val pageId = Store.newId()
        val viewId = Store.newId()
        val owner = JsonObject().apply { addProperty("type", "user"); addProperty("userId", userId); addProperty("role", "editor") }
        val user = JsonObject().apply {
            addProperty("uuid", userId)
            addProperty(if (account.contains("@")) "email" else "phone", account)
            add("spaceViews", jsonArray(viewId))
            addProperty("inviteCode", inviteCode())
        }
        Store.put("space", spaceId, record(spaceId, spaceId, null, 3, userId, now).apply {
            addProperty("title", "$account's space")
            addProperty("planType", "freePersonal")
            add("permissions", JsonArray().apply { add(owner) })
            add("subNodes", jsonArray(pageId))
        })
        Store.put("block", pageId, record(pageId, spaceId, spaceId, 1, userId, now).apply {
            add("data", JsonObject().apply { add("segments", segments("Getting started")) })
            add("subNodes", JsonArray())
            // a space's top page is the space's to edit, as the app makes one (BlockRepositoryCreateNoteSaveBuilder)
            add("permissions", JsonArray().apply { add(JsonObject().apply { addProperty("type", "space"); addProperty("role", "editor") }) })
        })
        Store.put("spaceView", viewId, JsonObject().apply {
            addProperty("uuid", viewId)
            addProperty("spaceId", spaceId)
            addProperty("userId", userId)
            add("favoritePages", JsonArray())
            add("sharePages", JsonArray())
        })
        return Store.put("user", userId, user)
    }

    /** A code of six letters and digits that no other user has. */
    private fun inviteCode(): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val code = (1..6).map { letters.random() }.joinToString("")
            if (Store.table("user").values.none { it.str("inviteCode") == code }) return code
        }
    }

    fun record(id: String, spaceId: String, parentId: String?, type: Long, userId: String, now: Long) = JsonObject().apply {
        addProperty("uuid", id)
        addProperty("spaceId", spaceId)
        parentId?.let { addProperty("parentId", it) }
        addProperty("type", type)
        addProperty("status", 1)
        addProperty("version", 1)
        addProperty("createdBy", userId)
        addProperty("createdAt", now)
        addProperty("updatedBy", userId)
        addProperty("updatedAt", now)
    }

    fun segments(text: String) = JsonArray().apply {
        add(JsonObject().apply { addProperty("type", "0"); addProperty("text", text); add("enhancer", JsonObject()) })
    }

    /** The spaces a user is a member of: those that give the user a permission. */
    fun spacesOf(userId: String): List<JsonObject> = Store.table("space").values.filter { space ->
        space.get("permissions").let { it as? JsonArray }?.any { (it as? JsonObject)?.str("userId") == userId } == true
    }

    /** The user's root: the user, the spaces, the user's views of them and their top pages. */
    private fun root(userId: String): JsonObject {
        val user = Store.get("user", userId) ?: throw ApiError(404, "no such user")
        val spaces = spacesOf(userId)
        // a guest (a page of another space shared with the user) has a view of that space too, but not the space
        Store.table("block").values.filter { b -> (b.get("permissions") as? JsonArray)?.any { (it as? JsonObject)?.let { p -> p.str("userId") == userId && p.str("role") != "none" } == true } == true }
            .mapNotNull { it.str("spaceId") }.toSet().filter { s -> spaces.none { it.str("uuid") == s } && Store.table("spaceView").values.none { it.str("spaceId") == s && it.str("userId") == userId } }
            .forEach { AccountRoutes.addView(userId, it) }
        val views = Store.table("spaceView").values.filter { it.str("userId") == userId }
        val pages = spaces.flatMap { space -> space.get("subNodes").strings().mapNotNull { Store.get("block", it) } }
        return JsonObject().apply {
            add("users", Store.byId(listOf(user)))
            add("spaces", Store.byId(spaces))
            add("spaceViews", Store.byId(views))
            add("blocks", Store.byId(pages))
            add("collectionViews", JsonObject())
        }
    }
}
