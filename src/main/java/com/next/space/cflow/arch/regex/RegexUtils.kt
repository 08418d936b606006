package com.next.space.cflow.arch.regex

import android.net.Uri
import com.next.space.cflow.arch.http.GlobalHostConfig

/**
 * A web link: http or https, a host, and any path, query or fragment.
 */
val httpUrlRegex = Regex("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]")

/**
 * A block or page id: a lower- or upper-case UUID with dashes.
 */
val regexUuid = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

/**
 * An invitation link to collaborate on a page: ".../login/?page=<id>&cooperate=<token>", with the
 * named groups "page" and "cooperate".
 */
val regexPageInviteUrl = Regex(
    "https?://[-A-Za-z0-9.:]+/login/?\\?page=(?<page>[0-9a-fA-F-]{36})&cooperate=(?<cooperate>[-A-Za-z0-9_]+)"
)

object RegexUtils {
    /**
     * Mainland China mobile numbers: 11 digits starting with 1 and a network digit 3-9.
     */
    private val mobileExact = Regex("^1[3-9]\\d{9}$")

    private val email = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    private val url = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s/$.?#].[^\\s]*$")

    /**
     * 6 to 20 characters with at least one letter and one digit, no spaces.
     */
    private val password = Regex("^(?=.*[A-Za-z])(?=.*\\d)[^\\s]{6,20}$")

    private val idCard15 = Regex("^[1-9]\\d{7}(0\\d|1[0-2])([0-2]\\d|3[01])\\d{3}$")

    private val idCard18 = Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0\\d|1[0-2])([0-2]\\d|3[01])\\d{3}[0-9Xx]$")

    private val idCard18Weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private val idCard18Checks = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')

    fun isMobileExact(input: CharSequence?): Boolean = input != null && mobileExact.matches(input)

    fun isEmail(input: CharSequence?): Boolean = input != null && email.matches(input)

    fun isURL(input: CharSequence?): Boolean = input != null && url.matches(input)

    fun isPassword(input: CharSequence?): Boolean = input != null && password.matches(input)

    fun isIDCard15(input: CharSequence?): Boolean = input != null && idCard15.matches(input)

    /**
     * The 18-digit resident id: the pattern and its check digit.
     */
    fun isIDCard18(input: CharSequence?): Boolean {
        if (input == null || !idCard18.matches(input)) return false
        var sum = 0
        for (i in 0 until 17) {
            sum += (input[i] - '0') * idCard18Weights[i]
        }
        return idCard18Checks[sum % 11] == input[17].uppercaseChar()
    }

    /**
     * Keeps the first 3 and the last 4 digits of a phone number and masks the rest, e.g.
     * 13812345678 -> 138****5678. Shorter numbers and null come back unchanged (null as "").
     */
    fun maskPhoneNumber(phone: String?): String {
        if (phone.isNullOrEmpty() || phone.length < 7) return phone.orEmpty()
        val start = 3
        val end = phone.length - 4
        return phone.substring(0, start) + "*".repeat(end - start) + phone.substring(end)
    }

    /**
     * The page id and block id a link of this app points to: "https://<app host>/<pageId>", with
     * the block as the fragment ("#<blockId>") or the "blockId" query. Links to other sites, and
     * parts that are no id, give null.
     */
    fun getPageAndBlockFromUrl(url: String?): Pair<String?, String?> {
        if (url.isNullOrEmpty()) return null to null
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return null to null
        }
        if (!GlobalHostConfig.isInnerHost(uri.host)) return null to null
        val pageId = uri.pathSegments.lastOrNull()?.takeIf { regexUuid.matches(it) }
        val blockId = (uri.fragment?.takeIf { regexUuid.matches(it) }
            ?: uri.getQueryParameter("blockId")?.takeIf { regexUuid.matches(it) })
        return pageId to blockId
    }
}
