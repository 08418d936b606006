/*
 * Stand-in for the app's account, workspace, message and plan endpoints (part of SpaceServer),
 * written from the app's UserApiService, WorkSpaceApiService, InvitationApiService, MessageApiService,
 * PayApiService and AuthApiService (the education authentication) and the DTOs they parse. Passwords are changed against the one stored; spaces
 * are created, their members and guests read from the records' permissions and changed there; the
 * messages of a user are found in the records (a mention of the user in a block's text, a comment on
 * a page the user made, a permission given to the user by another) and their read marks kept here;
 * a user's points records, and the points held (their sum), are those the store holds (none are granted here);
 * plans and their limits are a fixed table, an order is kept as made and is never paid (only a
 * test's own call on Store may mark one paid; one by WeChat is answered with a WeChat pay request made from it); a quote names the days left on the space's current
 * plan and what they are worth (none on a free space); no activation code is made, so every code
 * is refused and changes nothing. The basic code sign-in and the reads right after it are
 * AuthRoutes'.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object AccountRoutes : Routes {

    /** A plan's limits, as the app's PlanDetails and SpacePlanDTO read them. */
    class Plan(val type: String, val name: String, val maxPeople: Int, val maxGuests: Int, val maxBlocks: Long, val storage: Long)

    val plans = listOf(
        Plan("freePersonal", "Free personal", 1, 5, 1000, 100L shl 20),
        Plan("personal", "Personal", 1, 100, -1, 10L shl 30),
        Plan("freeTeam", "Free team", 3, 10, 1000, 100L shl 20),
        Plan("smallTeam", "Small team", 20, 200, -1, 50L shl 30),
        Plan("team", "Team", 200, 500, -1, 500L shl 30),
    )

    fun plan(type: String?): Plan = plans.firstOrNull { it.type == type } ?: plans[0]

    /** What can be bought for a space of each plan type: id, name, price (yuan), months, the plan it gives. */
    private class Offer(val id: String, val name: String, val price: Int, val months: Int, val gives: String)

    private val offers = listOf(
        Offer("personal-month", "Personal, a month", 12, 1, "personal"),
        Offer("personal-year", "Personal, a year", 99, 12, "personal"),
        Offer("smallTeam-year", "Small team, a year", 399, 12, "smallTeam"),
        Offer("team-year", "Team, a year", 999, 12, "team"),
    )

    override fun register(router: Router) {
        // password: change it with the old one, check it before a sensitive change
        router.patch("users/{user}/password") { call ->
            val userId = call.user()
            if (call.param("user") != userId) throw ApiError(403, "not your account")
            val old = call.json.str("old")
            val stored = Store.passwords[userId]
            if (stored != null && stored != old) throw ApiError(1010, "the old password is wrong")
            Store.passwords[userId] = call.json.str("new")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "no new password")
            // the app reads only whether a password is set
            Store.get("user", userId)?.addProperty("password", "******")
            true
        }
        router.post("users/authorization/password") { call ->
            val userId = call.user()
            if (Store.passwords[userId] == null || Store.passwords[userId] != call.json.str("password")) throw ApiError(1010, "the password is wrong")
            authorization(userId, "password")
        }
        router.post("users/authorization/phone") { call ->
            val phone = call.json.str("phone").orEmpty()
            checkCode(phone, call.json.str("captcha"))
            authorization(Store.userByAccount(phone)?.str("uuid") ?: call.user(), "phone")
        }
        router.post("users/authorization/email") { call ->
            val email = call.json.str("email").orEmpty()
            checkCode(email, call.json.str("captcha"))
            authorization(email, "email")
        }
        router.post("users/{user}/bindAuthorizationCode") { call ->
            val user = me(call)
            val auth = Store.table("authorization").remove(call.json.str("code").orEmpty()) ?: throw ApiError(400, "the authorization has expired")
            if (call.json.str("type") == EMAIL) {
                val email = auth.str("subject")!!
                if (Store.userByAccount(email) != null) throw ApiError(1009, "this email is bound to another account")
                user.addProperty("email", email)
            }
            true
        }
        router.patch("users/{user}/unbind") { call ->
            val user = me(call)
            if (call.json.str("type") == EMAIL) user.remove("email")
            true
        }
        router.post("users/{user}/changeBindPhone") { call ->
            val user = me(call)
            val phone = call.json.str("phone").orEmpty()
            if (Store.userByAccount(phone) != null) throw ApiError(1009, "this phone is bound to another account")
            checkCode(phone, call.json.str("captcha"))
            Store.table("authorization").remove(call.json.str("code").orEmpty()) ?: throw ApiError(400, "the authorization has expired")
            user.addProperty("phone", phone)
            true
        }
        router.get("phones/{phone}/publicData") { call ->
            val user = Store.userByAccount(call.param("phone")) ?: throw ApiError(404, "no user with this phone")
            JsonObject().apply {
                addProperty("nickname", user.str("nickname"))
                addProperty("avatar", user.str("avatar"))
                user.long("createdAt")?.let { addProperty("createdAt", it) }
            }
        }
        router.add("DELETE", "users/{user}") { call ->
            val user = me(call)
            checkCode(user.str("phone").orEmpty(), call.json.str("captcha"))
            val userId = user.str("uuid")!!
            Store.table("user").remove(userId)
            Store.passwords.remove(userId)
            Store.tokens.values.removeIf { it == userId }
            AuthRoutes.spacesOf(userId).forEach { space -> setRole(space, userId, null) }
            SpaceServer.log("account $userId deleted (${call.json.get("reasons")})")
            JsonObject()
        }
        // the education authentication: a request is kept as sent, in review (status 1) until the
        // maker's people review it, which the stand-in never does; the stand-in knows no schools
        router.get("users/authentication") { call ->
            Store.get("authentication", call.user()) ?: JsonObject().apply { addProperty("status", 0) }
        }
        router.post("users/authentication") { call ->
            Store.put("authentication", call.user(), call.json.deepCopy().apply { addProperty("status", 1) })
            true
        }
        router.get("authentication/list") { JsonObject().apply { add("schoolList", JsonArray()); add("majorList", JsonArray()) } }
        router.get("users/creditBalance/statistics") { call ->
            val userId = call.user()
            JsonObject().apply {
                listOf("cumulativeScore", "invitedScore", "invitedNum", "todayScore", "aboutToExpireScore").forEach { addProperty(it, 0) }
                addProperty("currentScore", creditIncomes(userId).sumOf { it.long("score") ?: 0L })
            }
        }
        // the caller's points records (IntegralRecordDTO), newest first, a page of them: the stand-in
        // grants no points, so these are only what the store holds (table creditIncome, by userId)
        router.get("users/creditIncomes") { call ->
            val userId = call.user()
            val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val perPage = call.query["perPage"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
            val records = creditIncomes(userId).sortedByDescending { it.long("createdAt") ?: 0L }
            JsonObject().apply {
                addProperty("page", page)
                addProperty("total", records.size)
                addProperty("pageSize", perPage)
                addProperty("more", records.size > page * perPage)
                add("list", JsonArray().apply { records.drop((page - 1) * perPage).take(perPage).forEach { add(it) } })
            }
        }

        // spaces
        router.post("users/{user}/spaces") { call ->
            val userId = call.user()
            val body = call.json
            val planType = body.str("planType") ?: "freePersonal"
            val title = body.str("title")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "a space needs a name")
            val space = createSpace(userId, title, planType)
            JsonObject().apply {
                addProperty("uuid", space.str("uuid"))
                addProperty("title", title)
                add("icon", null)
                add("backgroundColor", null)
                addProperty("invitationId", invitation(space, userId).str("uuid"))
            }
        }
        router.post("spaces/{space}/init") { call -> member(call); true }
        router.get("spaces/createOptions") {
            JsonObject().apply {
                add("sizeOptions", options("1-10", "11-50", "51-200", "200+"))
                add("industryOptions", options("Internet", "Education", "Design", "Other"))
            }
        }
        router.delete("spaces/{space}") { call ->
            val space = editor(call)
            val spaceId = space.str("uuid")!!
            Store.table("space").remove(spaceId)
            Store.table("block").values.removeIf { it.str("spaceId") == spaceId }
            Store.table("spaceView").values.filter { it.str("spaceId") == spaceId }.forEach { view ->
                Store.table("spaceView").remove(view.str("uuid"))
                Store.get("user", view.str("userId").orEmpty())?.let { dropView(it, view.str("uuid")!!) }
            }
            JsonObject()
        }
        router.get("spaces/{space}/members") { call ->
            val space = member(call)
            permissions(space).filter { it.str("type") == "user" }.mapNotNull { p ->
                Store.get("user", p.str("userId").orEmpty())?.let { user ->
                    JsonObject().apply { add("user", user); addProperty("role", p.str("role")) }
                }
            }
        }
        router.post("spaces/{space}/members") { call ->
            val space = editor(call)
            val userId = call.json.str("userId") ?: throw ApiError(400, "no userId")
            val role = call.json.str("role") ?: throw ApiError(400, "no role")
            if (role(space, userId) == null) throw ApiError(404, "not a member of this space")
            if (role != "editor" && role(space, userId) == "editor" && editors(space).size == 1) {
                throw ApiError(1011, "a space keeps at least one admin")
            }
            setRole(space, userId, role)
            true
        }
        router.put("spaces/{space}/members") { call ->
            val space = editor(call)
            val userId = call.json.str("userId") ?: throw ApiError(400, "no userId")
            Store.get("user", userId) ?: throw ApiError(404, "no such user")
            if (role(space, userId) != null) throw ApiError(1009, "already a member of this space")
            val limit = plan(space.str("planType")).maxPeople
            if (members(space).size >= limit) throw ApiError(1012, "the space's plan holds at most $limit member(s)")
            removeGuest(space, userId)
            setRole(space, userId, "writer")
            addView(userId, space.str("uuid")!!)
            JsonObject()
        }
        router.add("DELETE", "spaces/{space}/members") { call ->
            val space = member(call)
            val me = call.user()
            val userId = call.json.str("userId") ?: throw ApiError(400, "no userId")
            if (userId != me && role(space, me) != "editor") throw ApiError(403, "only an admin removes members")
            if (role(space, userId) == null) throw ApiError(404, "not a member of this space")
            if (role(space, userId) == "editor" && editors(space).size == 1 && members(space).size > 1) {
                throw ApiError(1011, "a space keeps at least one admin")
            }
            setRole(space, userId, null)
            true
        }
        router.get("spaces/{space}/capacity") { call ->
            val space = member(call)
            val plan = plan(space.str("planType"))
            // what the space's file blocks hold (their data.size), against the plan's storage
            val used = Store.blocksOfSpace(space.str("uuid")!!).sumOf { it.getAsJsonObject("data")?.long("size") ?: 0L }
            JsonObject().apply {
                addProperty("currentCapacity", used)
                addProperty("maxCapacity", plan.storage)
                addProperty("baseCapacity", plan.storage)
                addProperty("giveCapacity", 0)
                addProperty("buyCapacity", 0)
                addProperty("singleFileMaxSize", plan.storage / 20)
            }
        }
        router.get("spaces/{space}/subscriptionData") { call ->
            val space = member(call)
            JsonObject().apply {
                add("users", JsonArray().apply { members(space).forEach { add(it) } })
                add("teamInfo", null)
                addProperty("blockUsage", Store.blocksOfSpace(space.str("uuid")!!).size)
            }
        }
        router.get("spaces/{space}/guests") { call ->
            val space = member(call)
            val guests = guests(space)
            JsonObject().apply {
                add("results", JsonArray().apply {
                    guests.forEach { (userId, pages) ->
                        add(JsonObject().apply { addProperty("userId", userId); add("guestPageIds", jsonArray(*pages.toTypedArray())) })
                    }
                })
                add("recordMap", JsonObject().apply {
                    add("users", Store.byId(guests.keys.mapNotNull { Store.get("user", it) }))
                    add("blocks", Store.byId(guests.values.flatten().toSet().mapNotNull { Store.get("block", it) }))
                })
            }
        }
        router.add("DELETE", "spaces/{space}/guests") { call ->
            val space = editor(call)
            removeGuest(space, call.json.str("userId") ?: throw ApiError(400, "no userId"))
            JsonObject()
        }
        router.get("spaces/{space}/invitation") { call -> invitation(member(call), call.user()) }
        router.post("spaces/{space}/invitation/reset") { call ->
            val space = editor(call)
            Store.table("invitation").values.removeIf { it.str("spaceId") == space.str("uuid") }
            invitation(space, call.user())
        }
        router.get("invitation/{invitation}") { call ->
            val invitation = Store.get("invitation", call.param("invitation")) ?: throw ApiError(404, "no such invitation")
            JsonObject().apply {
                add("invitation", invitation)
                add("space", Store.get("space", invitation.str("spaceId").orEmpty()))
                add("user", Store.get("user", invitation.str("inviterId").orEmpty()))
            }
        }
        router.get("spaces/{space}/validTime") { call ->
            val space = member(call)
            val plan = plan(space.str("planType"))
            JsonObject().apply {
                addProperty("planType", plan.type)
                addProperty("maxPeople", plan.maxPeople)
                space.long("planEndAt")?.let { addProperty("startAt", space.long("planStartAt")); addProperty("endAt", it) }
            }
        }
        router.get("spaces/plans") {
            plans.map { plan ->
                JsonObject().apply {
                    addProperty("planType", plan.type)
                    addProperty("name", plan.name)
                    add("block", max(plan.maxBlocks))
                    add("members", max(plan.maxPeople.toLong()))
                    add("guest", max(plan.maxGuests.toLong()))
                    add("storage", max(plan.storage))
                }
            }
        }

        // messages
        router.get("notifications") { call ->
            val userId = call.user()
            val spaceId = call.query["spaceId"].orEmpty()
            val channel = call.query["channel"].orEmpty()
            val before = call.query["before"]?.toLongOrNull() ?: Long.MAX_VALUE
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val archived = call.query["archived"]?.toBooleanStrictOrNull()
            val list = messages(userId).filter {
                it.str("spaceId") == spaceId && it.str("channel") == channel && (it.long("createdAt") ?: 0) < before &&
                    (archived == null || archived == (it.get("archived")?.asBoolean == true))
            }.sortedByDescending { it.long("createdAt") }.take(limit)
            JsonObject().apply {
                add("notifications", Store.byId(list))
                add("users", Store.byId(list.flatMap { m -> (m.get("edits") as JsonArray).map { (it as JsonObject).str("authorId").orEmpty() } }.toSet().mapNotNull { Store.get("user", it) }))
                add("blocks", Store.byId(list.flatMap { m -> listOfNotNull(m.str("navigableBlockId"), (m.get("edits") as JsonArray)[0].asJsonObject.str("mentionedBlockId")) }.mapNotNull { Store.get("block", it) }))
                add("discussions", Store.byId(list.mapNotNull { m -> commentActivity(m)?.let { Store.get("discussion", it.getAsJsonArray("edits")[0].asJsonObject.str("discussionId").orEmpty()) } }))
                add("activities", Store.byId(list.mapNotNull { commentActivity(it) }))
            }
        }
        router.get("notifications/unread") { call ->
            val userId = call.user()
            val spaceId = call.query["spaceId"]?.takeIf { it.isNotEmpty() }
            messages(userId).filter { it.get("read")?.asBoolean != true && (spaceId == null || it.str("spaceId") == spaceId) }
                .groupBy { it.str("spaceId") }
                .map { (space, list) ->
                    JsonObject().apply {
                        addProperty("spaceId", space)
                        add("unread", JsonObject().apply { list.groupingBy { it.str("channel") }.eachCount().forEach { (c, n) -> addProperty(c, n) } })
                    }
                }
        }
        router.post("notifications/read") { call ->
            val userId = call.user()
            val body = call.json
            val reads = Store.table("notificationRead")
            val id = body.str("notificationId")
            val until = body.long("timestamp") ?: Long.MAX_VALUE
            messages(userId).filter {
                if (id != null) it.str("uuid") == id
                else it.str("spaceId") == body.str("spaceId") && (body.str("channel") == null || it.str("channel") == body.str("channel")) && (it.long("createdAt") ?: 0) <= until
            }.forEach { reads["$userId/${it.str("uuid")}"] = JsonObject() }
            true
        }
        router.delete("notifications/jpush/alias") { call -> call.user(); true }

        // plans, coupons and orders
        router.get("plans/newList") { call ->
            member(call, call.query["spaceId"])
            // the personal page asks with no type (its personal plans), the upgrade page of every card with "all"
            val all = call.query["type"] == "all"
            JsonObject().apply {
                add("list", JsonArray().apply {
                    offers.filter { all || it.gives == "personal" }.forEach { add(planJson(it)) }
                })
            }
        }
        router.get("plans/couponList") { call -> call.user(); JsonObject().apply { add("list", JsonArray()) } }
        router.get("spaces/{spaceId}/exclusiveCouponPopup") { call -> member(call, call.param("spaceId")); JsonObject().apply { add("list", JsonArray()) } }
        router.get("welfare/{space}/card/list") { call -> member(call); JsonArray() }
        // an activation code would buy plan time: the stand-in makes none, so every code is refused
        // (as a wrong verification code is) and the space stays as it is
        router.put("welfare/code/{code}") { call ->
            member(call, call.json.str("spaceId"))
            throw ApiError(400, "invalid activation code")
        }
        // the count by kind of welfare cards given since lastTimestamp (none is given here, see card/list)
        router.get("welfare/unread") { call -> call.user(); JsonObject() }
        // the launch popups of a space (the stand-in runs no campaigns: none)
        router.get("spaces/v2/launchScreenInfo") { call -> member(call, call.query["space"]); JsonArray() }
        router.post("plans/quote") { call ->
            val space = member(call, call.json.str("spaceId"))
            PlanOrderRoutes.quote(call.json.str("planId"))?.let { return@post it }
            val offer = offers.firstOrNull { it.id == call.json.str("planId") } ?: throw ApiError(404, "no such plan")
            val now = System.currentTimeMillis()
            // the days left on the space's current plan and what they are worth: a day at the price of
            // the offer that bought the plan; none on a free space
            val bought = Store.table("order").values.lastOrNull { it.str("spaceId") == space.str("uuid") && it.str("status") == "paid" }
                ?.let { order -> offers.firstOrNull { it.id == order.str("planId") } } ?: offers.firstOrNull { it.gives == space.str("planType") }
            val daysLeft = space.long("planEndAt")?.let { ((it - now + DAY - 1) / DAY).coerceAtLeast(0).toInt() } ?: 0
            val daily = if (bought == null || daysLeft == 0) 0f else bought.price.toFloat() / (bought.months * 30)
            JsonObject().apply {
                addProperty("createdAt", now)
                addProperty("amount", offer.price.toFloat())
                addProperty("amountUnit", 0)
                addProperty("desiredExpireTime", now + offer.months * 30L * 24 * 3600 * 1000)
                addProperty("diffDays", if (daily == 0f) 0 else daysLeft)
                addProperty("diffAmount", daily * daysLeft)
                addProperty("dailyAverageAmount", daily)
            }
        }
        router.post("pays/createPreOrder/v2") { call ->
            val userId = call.user()
            val body = call.json
            val space = member(call, body.str("spaceId"))
            val offer = offers.firstOrNull { it.id == body.str("planId") } ?: throw ApiError(404, "no such plan")
            val orderId = Store.newId()
            Store.put("order", orderId, JsonObject().apply {
                addProperty("orderId", orderId)
                addProperty("spaceId", space.str("uuid"))
                addProperty("userId", userId)
                addProperty("planId", offer.id)
                addProperty("payType", body.str("payType"))
                addProperty("amount", offer.price)
                addProperty("status", "unpaid")
                addProperty("createdAt", System.currentTimeMillis())
            })
            SpaceServer.log("order $orderId: ${offer.id} for space ${space.str("uuid")}, unpaid")
            JsonObject().apply {
                addProperty("orderId", orderId)
                // a link the app opens in a browser; nothing there pays
                addProperty("qrCodeUrl", "http://${call.headers["host"]}/pay/$orderId")
                addWxPayRequest(this, orderId, body.str("payType"))
            }
        }
        router.get("orders/{order}/status") { call ->
            val order = Store.get("order", call.param("order"))?.takeIf { it.str("userId") == call.user() } ?: throw ApiError(404, "no such order")
            JsonObject().apply {
                addProperty("orderId", order.str("orderId"))
                addProperty("status", order.str("status"))
                addProperty("createdAt", order.long("createdAt"))
            }
        }
        // a space's earnings from what it sells: the stand-in sells nothing and pays no order, so none
        router.get("orders/totalInWallet") { call ->
            member(call, call.query["space"])
            JsonObject().apply { listOf("canWithdrawAmount", "inProgressAmount", "totalAmount").forEach { addProperty(it, 0) } }
        }
    }

    /** Marks an order paid and gives its space the plan bought; only a test calls this, never a route. */
    fun markPaid(orderId: String) {
        val order = Store.get("order", orderId) ?: throw IllegalArgumentException("no order $orderId")
        val offer = offers.first { it.id == order.str("planId") }
        order.addProperty("status", "paid")
        val space = Store.get("space", order.str("spaceId")!!)!!
        val now = System.currentTimeMillis()
        space.addProperty("planType", offer.gives)
        space.addProperty("planStartAt", now)
        space.addProperty("planEndAt", now + offer.months * 30L * 24 * 3600 * 1000)
    }

    private fun planJson(offer: Offer) = JsonObject().apply {
        addProperty("id", offer.id)
        addProperty("name", offer.name)
        addProperty("originalPrice", offer.price)
        addProperty("originalPriceUnit", "0")
        addProperty("currentPrice", offer.price)
        addProperty("currentPriceUnit", "0")
        addProperty("spaceType", offer.gives)
        // an upgrade of the space to the plan it gives (the upgrade page picks it by spaceType and this)
        addProperty("spacePlanType", "upgradeTeam")
        addProperty("description", "${plan(offer.gives).name}: ${plan(offer.gives).maxPeople} member(s)")
        addProperty("monthNum", offer.months)
        addProperty("paymentType", "cash")
        addProperty("payList", CASH_PAY_LIST)
    }

    /** The points records of [userId] that the store holds (the stand-in grants none). */
    private fun creditIncomes(userId: String) = Store.table("creditIncome").values.filter { it.str("userId") == userId }

    /**
     * For an order paid by WeChat (payType wxpay), adds to its [answer] the pay request that the app hands to WeChat, as
     * WxPayOrderResDTO reads it: prepayId the order's id, appId the app's WeChat app id, the others the stand-in's own (a
     * nonce, the time in seconds, a digest of them). Nothing pays it.
     */
    fun addWxPayRequest(answer: JsonObject, orderId: String, payType: String?) {
        if (payType != "wxpay") return
        val nonce = Store.newId().replace("-", "")
        val timestamp = System.currentTimeMillis() / 1000
        answer.addProperty("appId", WECHAT_APP_ID)
        answer.addProperty("partnerId", "space-server")
        answer.addProperty("prepayId", orderId)
        answer.addProperty("nonceStr", nonce)
        answer.addProperty("timestamp", timestamp)
        answer.addProperty("packages", "Sign=WXPay")
        answer.addProperty("sign", java.security.MessageDigest.getInstance("SHA-256")
            .digest("$WECHAT_APP_ID&$orderId&$nonce&$timestamp".toByteArray()).joinToString("") { "%02x".format(it) })
    }

    /** The WeChat app id that the app's code names (WeChatObservable's callers). */
    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /** A cash plan's channels, WeChat and Alipay, named by the app's PayType values. */
    const val CASH_PAY_LIST = "wxpay,alipay"
    private const val DAY = 24 * 3600 * 1000L

    private fun max(value: Long) = JsonObject().apply { addProperty("max", value) }

    private fun options(vararg names: String) = JsonArray().apply {
        names.forEachIndexed { i, name -> add(JsonObject().apply { addProperty("id", "${i + 1}"); addProperty("name", name) }) }
    }

    private fun checkCode(account: String, code: String?) {
        if (code.isNullOrEmpty() || Store.codes[account] != code) throw ApiError(400, "wrong verification code")
        Store.codes.remove(account)
    }

    /** A one-time authorization code for [subject] (a user id or an email), as AuthorizationResp reads it. */
    private fun authorization(subject: String, kind: String): JsonObject {
        val code = Store.newId()
        Store.put("authorization", code, JsonObject().apply { addProperty("subject", subject); addProperty("kind", kind) })
        return JsonObject().apply {
            addProperty("authorizationCode", code)
            addProperty("status", if (kind == "email" && Store.userByAccount(subject) != null) 1 else 0)
        }
    }

    private fun me(call: Call): JsonObject {
        val userId = call.user()
        if (call.param("user") != userId) throw ApiError(403, "not your account")
        return Store.get("user", userId) ?: throw ApiError(404, "no such user")
    }

    fun permissions(space: JsonObject): List<JsonObject> = (space.get("permissions") as? JsonArray)?.map { it.asJsonObject } ?: emptyList()

    fun role(space: JsonObject, userId: String): String? =
        permissions(space).firstOrNull { it.str("type") == "user" && it.str("userId") == userId }?.str("role")

    private fun members(space: JsonObject) = permissions(space).filter { it.str("type") == "user" }

    private fun editors(space: JsonObject) = members(space).filter { it.str("role") == "editor" }

    /** The space of the path (or [spaceId]) when the caller is a member of it. */
    fun member(call: Call, spaceId: String? = null): JsonObject {
        val space = Store.get("space", spaceId ?: call.param("space")) ?: throw ApiError(404, "no such space")
        if (role(space, call.user()) == null) throw ApiError(403, "not a member of this space")
        return space
    }

    private fun editor(call: Call): JsonObject = member(call).also {
        if (role(it, call.user()) != "editor") throw ApiError(403, "only an admin of the space may do this")
    }

    /** Gives [userId] the role in the space (null: takes the user out of it, with the user's view of it). */
    private fun setRole(space: JsonObject, userId: String, role: String?) {
        val list = permissions(space).filterNot { it.str("type") == "user" && it.str("userId") == userId }.toMutableList()
        if (role != null) list += JsonObject().apply { addProperty("type", "user"); addProperty("userId", userId); addProperty("role", role) }
        space.add("permissions", JsonArray().apply { list.forEach { add(it) } })
        space.addProperty("version", (space.long("version") ?: 0) + 1)
        SpaceServer.push("/spaces/${space.str("uuid")}", JsonObject().apply {
            addProperty("id", space.str("uuid")); addProperty("version", space.long("version")); add("pageId", null)
        }, null, "space")
        if (role == null) {
            Store.table("spaceView").values.filter { it.str("spaceId") == space.str("uuid") && it.str("userId") == userId }.forEach { view ->
                Store.table("spaceView").remove(view.str("uuid"))
                Store.get("user", userId)?.let { dropView(it, view.str("uuid")!!) }
            }
        }
    }

    private fun dropView(user: JsonObject, viewId: String) {
        user.add("spaceViews", jsonArray(*user.get("spaceViews").strings().filter { it != viewId }.toTypedArray()))
    }

    fun addView(userId: String, spaceId: String) {
        val viewId = Store.newId()
        Store.put("spaceView", viewId, JsonObject().apply {
            addProperty("uuid", viewId)
            addProperty("spaceId", spaceId)
            addProperty("userId", userId)
            add("favoritePages", JsonArray())
            add("sharePages", JsonArray())
        })
        Store.get("user", userId)?.let { it.add("spaceViews", jsonArray(*(it.get("spaceViews").strings() + viewId).toTypedArray())) }
    }

    /** A new space of the user, with a first page and the user's view of it. */
    fun createSpace(userId: String, title: String, planType: String): JsonObject {
        val now = System.currentTimeMillis()
        val spaceId = Store.newId()
        val pageId = Store.newId()
        val space = Store.put("space", spaceId, AuthRoutes.record(spaceId, spaceId, null, 3, userId, now).apply {
            addProperty("title", title)
            addProperty("planType", planType)
            add("permissions", JsonArray().apply {
                add(JsonObject().apply { addProperty("type", "user"); addProperty("userId", userId); addProperty("role", "editor") })
            })
            add("subNodes", jsonArray(pageId))
        })
        Store.put("block", pageId, AuthRoutes.record(pageId, spaceId, spaceId, 1, userId, now).apply {
            add("data", JsonObject().apply { add("segments", AuthRoutes.segments("Getting started")) })
            add("subNodes", JsonArray())
            // a space's top page is the space's to edit, as the app makes one (BlockRepositoryCreateNoteSaveBuilder)
            add("permissions", JsonArray().apply { add(JsonObject().apply { addProperty("type", "space"); addProperty("role", "editor") }) })
        })
        addView(userId, spaceId)
        return space
    }

    /** The space's open invitation, made when there is none. */
    private fun invitation(space: JsonObject, inviterId: String): JsonObject {
        val spaceId = space.str("uuid")!!
        Store.table("invitation").values.firstOrNull { it.str("spaceId") == spaceId }?.let { return it }
        val id = Store.newId().replace("-", "").take(12)
        val now = System.currentTimeMillis()
        return Store.put("invitation", id, JsonObject().apply {
            addProperty("uuid", id)
            addProperty("spaceId", spaceId)
            addProperty("inviterId", inviterId)
            addProperty("status", 0)
            addProperty("createdAt", now)
            addProperty("expirationAt", now + 7L * 24 * 3600 * 1000)
        })
    }

    /** The users that pages of the space are shared with who are not members of it, with those pages. */
    private fun guests(space: JsonObject): Map<String, List<String>> {
        val spaceId = space.str("uuid")
        val out = LinkedHashMap<String, MutableList<String>>()
        Store.table("block").values.filter { it.str("spaceId") == spaceId }.forEach { block ->
            permissions(block).filter { it.str("type") == "user" && it.str("role") != "none" }.forEach { p ->
                val userId = p.str("userId") ?: return@forEach
                if (role(space, userId) == null) out.getOrPut(userId) { ArrayList() } += block.str("uuid")!!
            }
        }
        return out
    }

    private fun removeGuest(space: JsonObject, userId: String) {
        Store.table("block").values.filter { it.str("spaceId") == space.str("uuid") }.forEach { block ->
            val list = permissions(block)
            val kept = list.filterNot { it.str("type") == "user" && it.str("userId") == userId }
            if (kept.size != list.size) {
                block.add("permissions", JsonArray().apply { kept.forEach { add(it) } })
                block.addProperty("version", (block.long("version") ?: 0) + 1)
            }
        }
    }

    /**
     * The messages of a user, found in the records: a mention of the user in a block's text
     * (mentions), a comment by another on a page the user made or in a discussion the user started
     * (inbox), a page of another's space shared with the user or another's space the user was made a
     * member of (inbox); each with its read mark.
     */
    fun messages(userId: String): List<JsonObject> {
        val out = ArrayList<JsonObject>()
        val reads = Store.table("notificationRead")
        fun message(id: String, spaceId: String?, channel: String, type: String, at: Long?, blockId: String?, author: String?, table: String? = null, edit: JsonObject.() -> Unit = {}) {
            out += JsonObject().apply {
                addProperty("uuid", id)
                addProperty("spaceId", spaceId)
                addProperty("userId", userId)
                addProperty("channel", channel)
                addProperty("type", type)
                addProperty("read", reads.containsKey("$userId/$id"))
                addProperty("archived", false)
                addProperty("createdAt", at ?: 0)
                addProperty("navigableBlockId", blockId)
                addProperty("parentTable", table)
                add("edits", JsonArray().apply { add(JsonObject().apply { addProperty("authorId", author); addProperty("type", type); edit() }) })
            }
        }
        for (block in Store.table("block").values) {
            val blockId = block.str("uuid") ?: continue
            val author = block.str("updatedBy") ?: block.str("createdBy")
            if (author != userId && mentions(block.getAsJsonObject("data")?.get("segments"), userId)) {
                message("mention-$blockId-$userId", block.str("spaceId"), "mentions", "userMentioned", block.long("updatedAt"), Store.pageOf(blockId) ?: blockId, author) {
                    addProperty("mentionedBlockId", blockId)
                    addProperty("mentionedProperty", "segments")
                    addProperty("mentionedUserId", userId)
                }
            }
            permissions(block).firstOrNull { it.str("type") == "user" && it.str("userId") == userId && it.str("role") != "none" }?.let {
                val space = Store.get("space", block.str("spaceId").orEmpty())
                if (space != null && role(space, userId) == null) {
                    message("invite-$blockId-$userId", block.str("spaceId"), "inbox", "userInvited", block.long("updatedAt"), blockId, author, "block") {
                        addProperty("invitedUserId", userId)
                    }
                }
            }
        }
        for (space in AuthRoutes.spacesOf(userId)) {
            val by = space.str("createdBy")
            if (by != null && by != userId) {
                message("invite-${space.str("uuid")}-$userId", space.str("uuid"), "inbox", "userInvited", space.long("updatedAt"), null, by, "space") {
                    addProperty("invitedUserId", userId)
                }
            }
        }
        for (comment in Store.table("comment").values) {
            val commentId = comment.str("uuid") ?: continue
            val by = comment.str("createdBy")
            val discussion = Store.get("discussion", comment.str("parentId").orEmpty())
            val blockId = discussion?.str("parentId") ?: continue
            val pageId = Store.pageOf(blockId) ?: blockId
            val page = Store.get("block", pageId) ?: continue
            if (by != userId && (page.str("createdBy") == userId || discussion.str("createdBy") == userId)) {
                message("comment-$commentId-$userId", page.str("spaceId"), "inbox", "commented", comment.long("createdAt"), blockId, by)
                out.last().addProperty("activityId", "activity-$commentId")
            }
        }
        return out
    }

    /** The page activity of the comment a notification names (its activityId), as PageActivityDTO reads it. */
    private fun commentActivity(message: JsonObject): JsonObject? {
        val id = message.str("activityId") ?: return null
        val comment = Store.get("comment", id.removePrefix("activity-")) ?: return null
        val discussion = Store.get("discussion", comment.str("parentId").orEmpty()) ?: return null
        val at = comment.long("createdAt") ?: 0
        return JsonObject().apply {
            addProperty("uuid", id)
            addProperty("spaceId", comment.str("spaceId"))
            addProperty("parentId", Store.pageOf(discussion.str("parentId").orEmpty()) ?: discussion.str("parentId"))
            addProperty("type", "commented")
            listOf("startTime", "endTime", "createdAt", "updatedAt").forEach { addProperty(it, at) }
            add("edits", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("type", "comment-created")
                    addProperty("spaceId", comment.str("spaceId"))
                    add("authors", jsonArray(comment.str("createdBy").orEmpty()))
                    addProperty("timestamp", at)
                    addProperty("discussionId", discussion.str("uuid"))
                    add("commentData", JsonObject().apply { add("current", comment) })
                })
            })
        }
    }

    /** Whether segments (the app's text) hold a mention of the user: a segment of type "7" (TextType.USER) naming it. */
    private fun mentions(segments: JsonElement?, userId: String): Boolean =
        (segments as? JsonArray)?.any { (it as? JsonObject)?.let { s -> s.str("type") == MENTION && s.str("uuid") == userId } == true } == true

    private const val MENTION = "7"

    /** ThirdType.EMAIL as the app sends it. */
    private const val EMAIL = "1"
}
