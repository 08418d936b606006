package com.next.space.kmmui.pay

/**
 * One row of a two-plan rights comparison; isHeader marks title rows.
 */
internal data class PersonalProRightsCompare(
    val name: String,
    val personalPro: String,
    val personal: String,
    val isHeader: Boolean = false
) {
    companion object {
        const val GRANT = "✅"
    }
}
