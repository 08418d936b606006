/*
 * Holds a fixed set of on/off feature switches plus a product label, with every switch defaulting
 * to true. The companion keeps two ready-made instances: one that uses all the defaults, and one
 * that turns a group of features off and changes the label. All fields are vals, so any other mix
 * of switches means building a new object with named arguments rather than changing an existing
 * one.
 */
package com.next.space.cflow.arch.appenvironment

class AppAbilityConfig(
    val aiEnabled: Boolean = true,
    val aiUsageEnabled: Boolean = true,
    val templateLibEnable: Boolean = true,
    val quickTemplateEnable: Boolean = true,
    val collectionEnable: Boolean = true,
    val commentEnable: Boolean = true,
    val syncBlockEnable: Boolean = true,
    val embedBlockEnable: Boolean = true,
    val templateButtonBlockEnable: Boolean = true,
    val userEnable: Boolean = true,
    val shareLongPicEnable: Boolean = true,
    val activityEnable: Boolean = true,
    val feedbackEnable: Boolean = true,
    val pageHistoryEnable: Boolean = true,
    val pageInfoEnable: Boolean = true,
    val pageDynamicEnable: Boolean = true,
    val setPageStyleEnable: Boolean = true,
    val refSuggestionEnable: Boolean = true,
    val loginByPhoneEnable: Boolean = true,
    val eduAuthEnable: Boolean = true,
    val mainBottomIsInEditor: Boolean = true,
    val dialogIsBottomSheetDialog: Boolean = true,
    val showSpaceSetting: Boolean = true,
    val isShowRecentPage: Boolean = true,
    val isShowNickname: Boolean = true,
    val isShowPageSelect: Boolean = true,
    val paySubscription: Boolean = true,
    val withdraw: Boolean = true,
    val activityCenter: Boolean = true,
    val inviteActivity: Boolean = true,
    val aiChat: Boolean = true,
    val buyCapacity: Boolean = true,
    val publicShareAsPro: Boolean = true,
    val xProduct:String = "FlowUs"
) {
    companion object {
        /**
         * Uses all the defaults: every switch true and the label "FlowUs".
         */
        internal val Internal = AppAbilityConfig()

        /**
         * Sets ten switches to false and changes the label. templateLibEnable, isShowRecentPage
         * and aiChat are passed as true, which is already their default, so they change nothing.
         */
        internal val Global = AppAbilityConfig(
            activityEnable = false,
            templateLibEnable = true,
            quickTemplateEnable = false,
            feedbackEnable = false,
            eduAuthEnable = false,
            isShowRecentPage = true,
            paySubscription = false,
            withdraw = false,
            activityCenter = false,
            inviteActivity = false,
            aiChat = true,
            buyCapacity = false,
            publicShareAsPro = false,
            xProduct = "buildin",
        )

    }
}
