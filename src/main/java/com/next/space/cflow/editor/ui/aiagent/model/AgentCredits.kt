/*
 * Turns wallet JSON into (available, reserved) credit pairs, loads the Space and personal balances
 * concurrently, and combines them for display as whole-number text. Data moves from decode or
 * decodePersonal, called inside caller-supplied suspend lambdas, through load into a Snapshot.
 * display then merges or selects the pairs, and format or formatUsage renders the numbers. The
 * object holds no state.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import org.json.JSONObject

/**
 * 解码并展示积分余额（Space wallet 与 personal wallet）。
 */
object AgentCredits {

    /** 可用积分 + 预留积分二元组；available 缺失、非有限或为负即返回 null，reserved 缺失视为 0。 */
    fun decode(data: JSONObject): Pair<Double, Double>? {
        val available = data.optDouble("available", Double.NaN)
        // A "reserved" key that is present but not numeric becomes NaN and rejects the whole
        // record, while a missing key counts as 0.
        val reserved = if (data.has("reserved")) data.optDouble("reserved", Double.NaN) else 0.0
        if (!available.isFinite() || available < 0 || !reserved.isFinite() || reserved < 0) return null
        return available to reserved
    }

    /** personal-only credits：只用 personal wallet，不和 Space wallet 合并。 */
    fun decodePersonal(data: JSONObject): Pair<Double, Double>? {
        if (data.optString("wallet") != "personal") return null
        if (data.optString("currency") != "credit") return null
        if (data.opt("enabled") !is Boolean) return null

        // 每个字段都必须存在；JSON null 可接受，否则必须是有限的非负数字。
        for (key in listOf("available", "reserved", "unsettled")) {
            if (!data.has(key)) return null
            val raw = data.opt(key)
            if (raw == JSONObject.NULL) continue
            val number = raw as? Number ?: return null
            val value = number.toDouble()
            if (!value.isFinite() || value < 0) return null
        }

        // The loop lets JSON null through, so it is resolved here. A disabled wallet or a null
        // "available" rejects the record, and a null "reserved" becomes 0. "unsettled" is checked
        // but never returned. For example, enabled=true, available=5, reserved=null gives (5.0,
        // 0.0).
        if (data.opt("enabled") != true || data.isNull("available")) return null
        val available = data.getDouble("available")
        val reserved = if (data.isNull("reserved")) 0.0 else data.getDouble("reserved")
        return available to reserved
    }

    data class Snapshot(
        val space: Pair<Double, Double>? = null,
        val personal: Pair<Double, Double>? = null,
    )

    /**
     * 两个分支并行请求；任一分支失败只记为该分支缺失，取消协程仍向上传播。
     */
    suspend fun load(
        space: suspend () -> Pair<Double, Double>?,
        personal: suspend () -> Pair<Double, Double>?,
    ): Snapshot = coroutineScope {
        /**
         * Both asyncs start before either await, so the two requests run at the same time within
         * the scope.
         */
        val spaceDeferred = async { requestSafely(space) }
        val personalDeferred = async { requestSafely(personal) }
        Snapshot(
            space = spaceDeferred.await(),
            personal = personalDeferred.await(),
        )
    }

    private suspend fun requestSafely(
        block: suspend () -> Pair<Double, Double>?,
    ): Pair<Double, Double>? {
        return try {
            block()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            null
        }
    }

    data class Display(
        val available: Double?,
        val reserved: Double,
        val personalOnly: Boolean,
    )

    /**
     * 展示口径：
     * - ordinary：显示 Space wallet + personal wallet 合并后的余额；两者都缺失时返回 null。
     * - personal-only：只显示 personal wallet，不把 Space 余额算进去。
     */
    fun display(snapshot: Snapshot, frozenPersonal: Boolean = false): Display? {
        /**
         * Space is ignored here, and available stays null when no personal pair loaded.
         */
        if (frozenPersonal) {
            return Display(snapshot.personal?.first, snapshot.personal?.second ?: 0.0, personalOnly = true)
        }
        val parts = listOfNotNull(snapshot.space, snapshot.personal)
        if (parts.isEmpty()) return null
        /**
         * Space (10, 2) plus personal (5, 1) gives Display(15.0, 3.0, false).
         */
        return Display(parts.sumOf { it.first }, parts.sumOf { it.second }, personalOnly = false)
    }

    /** 零小数位、四舍五入格式化；null 或非有限值显示 —。 */
    fun format(amount: Double?, locale: Locale = Locale.getDefault()): String {
        if (amount == null || !amount.isFinite()) return "—"
        val formatter = NumberFormat.getNumberInstance(locale)
        formatter.maximumFractionDigits = 0
        // With HALF_UP, 2.5 renders as "3" and 1234.4 renders as "1,234" in a US locale.
        formatter.roundingMode = RoundingMode.HALF_UP
        return formatter.format(amount)
    }

    /**
     * Show non-zero fractional credit usage instead of rounding it away, while
     * keeping a true zero visibly zero.
     */
    fun formatUsage(amount: Double, locale: Locale = Locale.getDefault()): String {
        // 0.3 renders as "<1", 0 stays "0", 1.4 renders as "1", and negative values clamp to "0".
        if (amount > 0.0 && amount < 1.0) {
            return "<" + format(1.0, locale)
        }
        return format(amount.coerceAtLeast(0.0), locale)
    }
}
