/*
 * Stand-in for the app's AI usage and storage capacity plans and their orders, a paid share's
 * redemption codes, and a space's income and withdrawal records (part of SpaceServer), written from
 * the app's PayApiService (getAIPlans, getCapacityPlans, createAiUsageOrder, createCapacityOrder,
 * getQuote of these plans, createSharePaidWelfareCodeOrder, getPurchasedWelfareCodes), BlockApiService
 * (createSharePaidOrder: access to a page shared at a fee, an order kept unpaid), UserApiService
 * (sharePaidRecords, withdrawOrderList) and the DTOs they answer with (PlanListDTO, QuoteResponse,
 * WxPayOrderResDTO, WelfareCodeBatchListVO, SharePaidRecordsDTO, PageResultDto of WithdrawOrderDTO). The plans are a
 * fixed table, each listed twice: paid in cash (paymentType cash) and paid with points (paymentType
 * integralRecord, its id with "-points", priced at 100 points a yuan of the cash price, ordered with
 * payType irpay only; a cash plan is ordered with wxpay or alipay); a batch of redemption codes
 * costs a tenth of the page's access fee a code. An order
 * is kept as made in the store's "order" table (one by WeChat answered with a WeChat pay request made from it) and is never paid, so it gives no AI uses, no
 * capacity, no redemption codes and no income. A space's income is its pages' paid share orders and
 * its withdrawals are those the store holds (table "withdrawOrder"): with no order paid there are
 * none, and nothing can be withdrawn.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object PlanOrderRoutes : Routes {

    /** What can be bought for a space: id, name, price (yuan), months, the kind (the app's SpacePlanType). */
    private class Offer(val id: String, val name: String, val price: Int, val months: Int, val kind: String, val description: String)

    private val offers = listOf(
        Offer("ai-month", "AI, a month", 19, 1, "aiUsage", "1000 AI uses a month"),
        Offer("ai-year", "AI, a year", 199, 12, "aiUsage", "1000 AI uses a month"),
        Offer("capacity-50g", "50 GB, a year", 50, 12, "capacity", "50 GB more storage"),
        Offer("capacity-200g", "200 GB, a year", 150, 12, "capacity", "200 GB more storage"),
    )

    /** An offer as listed: paid in cash (its own id and price, by WeChat or Alipay) or with points (id "-points", 100 points a yuan). */
    private class Plan(val offer: Offer, val points: Boolean) {
        val id = if (points) "${offer.id}-points" else offer.id
        val price = if (points) offer.price * 100 else offer.price
        /** Its channels, named by the app's PayType values. */
        val payList = if (points) "irpay" else AccountRoutes.CASH_PAY_LIST
    }

    private val plans = offers.flatMap { listOf(Plan(it, false), Plan(it, true)) }

    override fun register(router: Router) {
        router.get("plans/aiUsagePlanList") { call -> planList(call, "aiUsage") }
        router.get("plans/capacityPlanList") { call -> planList(call, "capacity") }
        router.post("pays/createAiUsageOrder") { call -> order(call, "aiUsage") }
        router.post("pays/createCapacityOrder") { call -> order(call, "capacity") }

        // redemption codes for a paid share page, bought in batches by the page's space
        router.post("pays/createSharePaidWelfareCodeOrder") { call ->
            val userId = call.user()
            val body = call.json
            val space = AccountRoutes.member(call, body.str("spaceId"))
            val page = Store.get("block", body.str("sharePageId").orEmpty())?.takeIf { it.str("spaceId") == space.str("uuid") } ?: throw ApiError(404, "no such page")
            val fee = (page.get("permissions") as? JsonArray)?.mapNotNull { it as? JsonObject }?.firstOrNull { it.str("type") == "public" }
                ?.let(ShareRoutes::fee) ?: 0.0
            if (fee <= 0) throw ApiError(400, "the page is not a paid share")
            val count = body.long("codeCount")?.takeIf { it > 0 } ?: throw ApiError(400, "no code count")
            unpaidOrder(call, userId, space.str("uuid"), fee / 10 * count, "$count redemption codes of page ${page.str("uuid")}") {
                addProperty("welfarePageId", page.str("uuid"))
                addProperty("codeCount", count)
                addProperty("singleValue", fee / 10)
            }
        }
        // paying for a page shared at a fee (its nearest public permission's accessFee): the order is kept unpaid
        router.post("pays/createSharePaidOrder") { call ->
            val userId = call.user()
            val body = call.json
            val page = Store.get("block", body.str("sharePageId").orEmpty())?.takeIf { it.str("spaceId") == body.str("spaceId") } ?: throw ApiError(404, "no such page")
            val fee = ShareRoutes.accessFee(page.str("uuid")!!)?.second ?: throw ApiError(400, "the page is not a paid share")
            unpaidOrder(call, userId, page.str("spaceId"), fee, "access to page ${page.str("uuid")} for $fee") {
                addProperty("sharePageId", page.str("uuid"))
            }
        }
        // the page's paid batches of redemption codes (none is paid here, so no code is made)
        router.get("orders/purchasedWelfareCodes") { call ->
            val userId = call.user()
            val pageId = call.query["blockId"].orEmpty()
            val batches = Store.table("order").values.filter { it.str("welfarePageId") == pageId && it.str("userId") == userId && it.str("status") == "paid" }
            JsonObject().apply {
                addProperty("total", batches.size)
                add("batches", JsonArray().apply {
                    batches.forEach { order ->
                        add(JsonObject().apply {
                            addProperty("batchNo", order.str("orderId"))
                            addProperty("pageId", pageId)
                            addProperty("paidAmount", order.get("amount").asDouble)
                            addProperty("singleValue", order.get("singleValue").asDouble)
                            addProperty("totalCount", order.long("codeCount"))
                            addProperty("createdAt", order.long("createdAt"))
                            add("codes", order.get("codes") ?: JsonArray())
                        })
                    }
                })
            }
        }

        // the paid share orders of the space's pages (none is paid here), newest first, a page of them
        router.get("spaces/{space}/sharePaidRecords") { call ->
            val spaceId = AccountRoutes.member(call).str("uuid")
            val records = Store.table("order").values.filter { it.str("spaceId") == spaceId && it.str("sharePageId") != null && it.str("status") == "paid" }
                .sortedByDescending { it.long("createdAt") ?: 0L }
            val (slice, more) = page(call, records)
            JsonObject().apply {
                addProperty("more", more)
                add("results", JsonArray().apply {
                    slice.forEach { order ->
                        add(JsonObject().apply {
                            addProperty("blockId", order.str("sharePageId"))
                            addProperty("spaceId", spaceId)
                            addProperty("userId", order.str("userId"))
                            addProperty("total", order.long("amount") ?: 0L)
                            addProperty("status", 1)
                            addProperty("createdAt", order.long("createdAt"))
                            // a millisecond time like createdAt; an order not changed since made was updated when made
                            addProperty("updatedAt", order.long("updatedAt") ?: order.long("createdAt"))
                        })
                    }
                })
                add("recordMap", JsonObject().apply {
                    add("users", Store.byId(slice.mapNotNull { Store.get("user", it.str("userId").orEmpty()) }))
                    add("blocks", Store.byId(slice.mapNotNull { Store.get("block", it.str("sharePageId").orEmpty()) }))
                })
            }
        }
        // the space's withdrawals that the store holds, newest first, a page of them
        router.get("orders/withdrawOrderList") { call ->
            val spaceId = AccountRoutes.member(call, call.query["space"]).str("uuid")
            val records = Store.table("withdrawOrder").values.filter { it.str("spaceId") == spaceId }.sortedByDescending { it.long("createdAt") ?: 0L }
            val (slice, more) = page(call, records)
            JsonObject().apply {
                addProperty("page", call.query["page"]?.toIntOrNull() ?: 1)
                addProperty("total", records.size)
                addProperty("more", more)
                add("list", JsonArray().apply { slice.forEach { add(it) } })
            }
        }
    }

    /** The quote of an AI or capacity plan (the app's plans/quote): its price, with no credit for the space's plan, which it adds to. */
    fun quote(planId: String?): JsonObject? {
        val plan = plans.firstOrNull { it.id == planId } ?: return null
        val now = System.currentTimeMillis()
        return JsonObject().apply {
            addProperty("createdAt", now)
            addProperty("amount", plan.price.toFloat())
            addProperty("amountUnit", 0)
            addProperty("desiredExpireTime", now + plan.offer.months * 30L * 24 * 3600 * 1000)
            addProperty("diffDays", 0)
            addProperty("diffAmount", 0f)
            addProperty("dailyAverageAmount", 0f)
        }
    }

    private fun page(call: Call, records: List<JsonObject>): Pair<List<JsonObject>, Boolean> {
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = call.query["perPage"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        return records.drop((page - 1) * perPage).take(perPage) to (records.size > page * perPage)
    }

    private fun planList(call: Call, kind: String): JsonObject {
        AccountRoutes.member(call, call.query["spaceId"])
        return JsonObject().apply {
            add("list", JsonArray().apply {
                plans.filter { it.offer.kind == kind }.forEach { plan ->
                    val offer = plan.offer
                    add(JsonObject().apply {
                        addProperty("id", plan.id)
                        addProperty("name", offer.name)
                        addProperty("originalPrice", plan.price)
                        addProperty("originalPriceUnit", "0")
                        addProperty("currentPrice", plan.price)
                        addProperty("currentPriceUnit", "0")
                        addProperty("spacePlanType", offer.kind)
                        addProperty("description", offer.description)
                        addProperty("monthNum", offer.months)
                        addProperty("paymentType", if (plan.points) "integralRecord" else "cash")
                        addProperty("payList", plan.payList)
                    })
                }
            })
        }
    }

    /** A new order of the plan for the space, kept unpaid, as WxPayOrderResDTO reads it. */
    private fun order(call: Call, kind: String): JsonObject {
        val userId = call.user()
        val body = call.json
        val space = AccountRoutes.member(call, body.str("spaceId"))
        val plan = plans.firstOrNull { it.id == body.str("planId") && it.offer.kind == kind } ?: throw ApiError(404, "no such plan")
        // a plan is paid by one of its channels: a points plan with points (irpay), a cash plan by WeChat or Alipay
        if (body.str("payType") !in plan.payList.split(",")) throw ApiError(400, "plan ${plan.id} is not paid by ${body.str("payType")}")
        return unpaidOrder(call, userId, space.str("uuid"), plan.price, "${plan.id} for space ${space.str("uuid")}") {
            addProperty("planId", plan.id)
            addProperty("spacePlanType", kind)
        }
    }

    /** Keeps a new order of [userId] for [spaceId] at [amount] (with the [fields] of its kind), unpaid, and answers as WxPayOrderResDTO reads it. */
    private fun unpaidOrder(call: Call, userId: String, spaceId: String?, amount: Number, what: String, fields: JsonObject.() -> Unit): JsonObject {
        val orderId = Store.newId()
        Store.put("order", orderId, JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("spaceId", spaceId)
            addProperty("userId", userId)
            fields()
            addProperty("payType", call.json.str("payType"))
            addProperty("amount", amount)
            addProperty("status", "unpaid")
            addProperty("createdAt", System.currentTimeMillis())
        })
        SpaceServer.log("order $orderId: $what, unpaid")
        return JsonObject().apply {
            addProperty("orderId", orderId)
            // a link the app opens in a browser; nothing there pays
            addProperty("qrCodeUrl", "http://${call.headers["host"]}/pay/$orderId")
            AccountRoutes.addWxPayRequest(this, orderId, call.json.str("payType"))
        }
    }
}
