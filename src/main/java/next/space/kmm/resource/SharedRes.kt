/*
 * Exposes the module's Android resources through moko-resources types, grouped into three nested
 * singleton containers: strings, images and assets. Each string or image property wraps the
 * integer ID of the R.string or R.drawable entry with the same name. The single asset property
 * wraps a file path under the assets directory instead. Callers reach a resource by property name,
 * for example SharedRes.strings.cancel, and pass it to moko's resolution calls, which need an
 * Android Context to produce text, drawables or file contents. Each container implements
 * ResourceContainer, so its values() lists every property it declares, in declaration order, for
 * code that walks all resources at once.
 */
package next.space.kmm.resource

import com.next.space.kmm_resources.R
import dev.icerock.moko.resources.AssetResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * A Kotlin object, so there is one instance per process, created by JVM class initialization on
 * first access. The nested containers are separate objects that initialize independently, so
 * touching SharedRes.images does not build the strings container. Every field below is a val,
 * fixed once its container is initialized and never changed afterwards.
 */
object SharedRes {
  private val contentHash: String = "c4f23e917ea95c0c8a2dbec45fdb4ca5"

  /**
   * String container. Each property is a StringResource holding an R.string ID, which is a plain
   * Int. The text itself is looked up only when a caller resolves the resource against a Context,
   * and at that point Android's normal resource selection picks the translation for the current
   * locale.
   */
  object strings : ResourceContainer<StringResource> {
    /**
     * Required by the ResourceContainer interface. It is built here with no arguments, and each of
     * the three containers creates its own instance instead of sharing one.
     */
    override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

    /**
     * Each property name matches its R.string key exactly, so referencing a key that the resource
     * files do not define fails at compile time, not at run time. Renaming a string in the
     * resource files therefore means renaming both the R reference and this property, then
     * updating every caller.
     */
    val pagepay_1697810432175_1: StringResource =
        StringResource(R.string.pagepay_1697810432175_1)

    val pagepay_1697810432175_3: StringResource =
        StringResource(R.string.pagepay_1697810432175_3)

    val pagepay_1697810432175_4: StringResource =
        StringResource(R.string.pagepay_1697810432175_4)

    val pagepay_1697810432175_6: StringResource =
        StringResource(R.string.pagepay_1697810432175_6)

    val pagepay_1697810432175_8: StringResource =
        StringResource(R.string.pagepay_1697810432175_8)

    val pagepay_1697810432175_10: StringResource =
        StringResource(R.string.pagepay_1697810432175_10)

    val pagepay_1697810432175_13: StringResource =
        StringResource(R.string.pagepay_1697810432175_13)

    val pagepay_1697810432175_17: StringResource =
        StringResource(R.string.pagepay_1697810432175_17)

    val pagepay_1697810432175_26: StringResource =
        StringResource(R.string.pagepay_1697810432175_26)

    val pagepay_1697810432175_27: StringResource =
        StringResource(R.string.pagepay_1697810432175_27)

    val pagepay_1697810432175_29: StringResource =
        StringResource(R.string.pagepay_1697810432175_29)

    val pagepay_1697810432175_30: StringResource =
        StringResource(R.string.pagepay_1697810432175_30)

    val pagepay_1697810432175_33: StringResource =
        StringResource(R.string.pagepay_1697810432175_33)

    /**
     * From here the middle number in the pagepay names changes. The code treats every part of
     * these names as an opaque key with no meaning of its own, so keep them exactly as they appear
     * in the resource files.
     */
    val pagepay_1697810432176_39: StringResource =
        StringResource(R.string.pagepay_1697810432176_39)

    val pagepay_1697810432176_40: StringResource =
        StringResource(R.string.pagepay_1697810432176_40)

    val pagepay_1697810432176_41: StringResource =
        StringResource(R.string.pagepay_1697810432176_41)

    val pagepay_1697810432176_42: StringResource =
        StringResource(R.string.pagepay_1697810432176_42)

    val pagepay_1697810432176_43: StringResource =
        StringResource(R.string.pagepay_1697810432176_43)

    val pagepay_1697810432176_44: StringResource =
        StringResource(R.string.pagepay_1697810432176_44)

    val pagepay_1697810432176_47: StringResource =
        StringResource(R.string.pagepay_1697810432176_47)

    val pagepay_1697810432176_50: StringResource =
        StringResource(R.string.pagepay_1697810432176_50)

    /**
     * A single pagepayresult entry sits between the pagepay and spacetype groups. Grouping only
     * affects declaration order and the order of values(); it has no effect on lookup, which is by
     * name.
     */
    val pagepayresult_1697810432179_0: StringResource =
        StringResource(R.string.pagepayresult_1697810432179_0)

    val spacetype_1697810432198_0: StringResource =
        StringResource(R.string.spacetype_1697810432198_0)

    val spacetype_1697810432198_1: StringResource =
        StringResource(R.string.spacetype_1697810432198_1)

    val spacetype_1697810432198_2: StringResource =
        StringResource(R.string.spacetype_1697810432198_2)

    val spacetype_1697810432198_3: StringResource =
        StringResource(R.string.spacetype_1697810432198_3)

    /**
     * Plain-word keys start here. They behave the same as the numbered keys above, each wrapping
     * the R.string ID of the same name.
     */
    val upgrade_to: StringResource =
        StringResource(R.string.upgrade_to)

    val pay_time_to: StringResource =
        StringResource(R.string.pay_time_to)

    val end_at: StringResource =
        StringResource(R.string.end_at)

    val package_plan: StringResource =
        StringResource(R.string.package_plan)

    /**
     * The pagepay keys resume with the suffixes skipped earlier, so declaration order is not
     * sorted by suffix. Because values() copies this order, pagepay_1697810432175_0 sits at index
     * 30 of strings.values(). The count works out as follows: 21 pagepay entries at 0–20,
     * pagepayresult at 21, four spacetype entries at 22–25, and four plain keys at 26–29.
     */
    val pagepay_1697810432175_0: StringResource =
        StringResource(R.string.pagepay_1697810432175_0)

    val pagepay_1697810432175_2: StringResource =
        StringResource(R.string.pagepay_1697810432175_2)

    val pagepay_1697810432175_5: StringResource =
        StringResource(R.string.pagepay_1697810432175_5)

    val pagepay_1697810432175_7: StringResource =
        StringResource(R.string.pagepay_1697810432175_7)

    val pagepay_1697810432175_9: StringResource =
        StringResource(R.string.pagepay_1697810432175_9)

    val pagepay_1697810432175_11: StringResource =
        StringResource(R.string.pagepay_1697810432175_11)

    val pagepay_1697810432175_12: StringResource =
        StringResource(R.string.pagepay_1697810432175_12)

    val pagepay_1697810432175_14: StringResource =
        StringResource(R.string.pagepay_1697810432175_14)

    val pagepay_1697810432175_15: StringResource =
        StringResource(R.string.pagepay_1697810432175_15)

    val pagepay_1697810432175_16: StringResource =
        StringResource(R.string.pagepay_1697810432175_16)

    val pagepay_1697810432175_18: StringResource =
        StringResource(R.string.pagepay_1697810432175_18)

    val pagepay_1697810432175_19: StringResource =
        StringResource(R.string.pagepay_1697810432175_19)

    val pagepay_1697810432175_20: StringResource =
        StringResource(R.string.pagepay_1697810432175_20)

    /**
     * Three pay_price_detail entries sit inside the numbered pagepay run. Moving them would change
     * their positions in values() but nothing else.
     */
    val pay_price_detail_original: StringResource =
        StringResource(R.string.pay_price_detail_original)

    val pay_price_detail_discount: StringResource =
        StringResource(R.string.pay_price_detail_discount)

    val pay_price_detail_total: StringResource =
        StringResource(R.string.pay_price_detail_total)

    val pagepay_1697810432175_21: StringResource =
        StringResource(R.string.pagepay_1697810432175_21)

    val pagepay_1697810432175_22: StringResource =
        StringResource(R.string.pagepay_1697810432175_22)

    val pagepay_1697810432175_23: StringResource =
        StringResource(R.string.pagepay_1697810432175_23)

    val pagepay_1697810432175_24: StringResource =
        StringResource(R.string.pagepay_1697810432175_24)

    val pagepay_1697810432175_25: StringResource =
        StringResource(R.string.pagepay_1697810432175_25)

    val pagepay_1697810432175_28: StringResource =
        StringResource(R.string.pagepay_1697810432175_28)

    val pagepay_1697810432175_31: StringResource =
        StringResource(R.string.pagepay_1697810432175_31)

    val pagepay_1697810432175_32: StringResource =
        StringResource(R.string.pagepay_1697810432175_32)

    val pagepay_1697810432175_34: StringResource =
        StringResource(R.string.pagepay_1697810432175_34)

    val pagepay_1697810432175_35: StringResource =
        StringResource(R.string.pagepay_1697810432175_35)

    val pagepay_1697810432175_36: StringResource =
        StringResource(R.string.pagepay_1697810432175_36)

    val pagepay_1697810432175_37: StringResource =
        StringResource(R.string.pagepay_1697810432175_37)

    val pagepay_1697810432175_38: StringResource =
        StringResource(R.string.pagepay_1697810432175_38)

    val pagepay_1697810432176_45: StringResource =
        StringResource(R.string.pagepay_1697810432176_45)

    val pagepay_1697810432176_46: StringResource =
        StringResource(R.string.pagepay_1697810432176_46)

    val pagepay_1697810432176_48: StringResource =
        StringResource(R.string.pagepay_1697810432176_48)

    val spacetype_1697810432198_4: StringResource =
        StringResource(R.string.spacetype_1697810432198_4)

    /**
     * The aiuseupinfodialog and airewordinfodialog keys are interleaved rather than grouped by
     * prefix. values() keeps that interleaving, so aiuseupinfodialog_1700491387136_1 appears in
     * the list before aiuseupinfodialog_1700491387136_0.
     */
    val aiuseupinfodialog_1700491387136_1: StringResource =
        StringResource(R.string.aiuseupinfodialog_1700491387136_1)

    val airewordinfodialog_1700491382272_0: StringResource =
        StringResource(R.string.airewordinfodialog_1700491382272_0)

    val airewordinfodialog_1700491382275_1: StringResource =
        StringResource(R.string.airewordinfodialog_1700491382275_1)

    val aiuseupinfodialog_1700491387136_0: StringResource =
        StringResource(R.string.aiuseupinfodialog_1700491387136_0)

    val aiuseupinfodialog_1700491387136_2: StringResource =
        StringResource(R.string.aiuseupinfodialog_1700491387136_2)

    val aiuseupinfodialog_1700491387136_3: StringResource =
        StringResource(R.string.aiuseupinfodialog_1700491387136_3)

    val aiuseupinfodialog_1700491387136_4: StringResource =
        StringResource(R.string.aiuseupinfodialog_1700491387136_4)

    val aiuseupinfodialog_1700491387136_5: StringResource =
        StringResource(R.string.aiuseupinfodialog_1700491387136_5)

    val upgrade_space_not_support_tip: StringResource =
        StringResource(R.string.upgrade_space_not_support_tip)

    /**
     * The subscribe keys here and the subscribe_* and subscription_* keys further down are
     * independent entries. Nothing in this container ties them together beyond their names.
     */
    val subscribe: StringResource =
        StringResource(R.string.subscribe)

    val subscribe_success: StringResource =
        StringResource(R.string.subscribe_success)

    val subscribe_cancel_success: StringResource =
        StringResource(R.string.subscribe_cancel_success)

    val can_view: StringResource =
        StringResource(R.string.can_view)

    val flowus_ai: StringResource =
        StringResource(R.string.flowus_ai)

    val count_of_days: StringResource =
        StringResource(R.string.count_of_days)

    val complete: StringResource =
        StringResource(R.string.complete)

    /**
     * cancel and complete are ordinary properties of this object. Callers must qualify them, for
     * example SharedRes.strings.cancel, so they cannot clash with same-named members elsewhere.
     */
    val cancel: StringResource =
        StringResource(R.string.cancel)

    val cruel_refusal: StringResource =
        StringResource(R.string.cruel_refusal)

    val learn_more: StringResource =
        StringResource(R.string.learn_more)

    /**
     * space_type_plus, space_type_team and space_type_free are separate keys from the numbered
     * spacetype entries above. The code here does not link the two sets to each other.
     */
    val space_type_plus: StringResource =
        StringResource(R.string.space_type_plus)

    val space_type_team: StringResource =
        StringResource(R.string.space_type_team)

    val space_type_free: StringResource =
        StringResource(R.string.space_type_free)

    /**
     * The workspaceintros keys declared in this container start at suffix 13. A reference such as
     * strings.workspaceintros_kt_str_1 would therefore not compile against this object.
     */
    val workspaceintros_kt_str_13: StringResource =
        StringResource(R.string.workspaceintros_kt_str_13)

    val workspaceintros_kt_str_14: StringResource =
        StringResource(R.string.workspaceintros_kt_str_14)

    val workspaceintros_kt_str_15: StringResource =
        StringResource(R.string.workspaceintros_kt_str_15)

    val workspaceintros_kt_str_16: StringResource =
        StringResource(R.string.workspaceintros_kt_str_16)

    /**
     * The distribution keys are split: these five are declared together, while distribution_ratio
     * and distribution_disable appear later. Both groups are listed in values() at their
     * declaration positions.
     */
    val distribution_title: StringResource =
        StringResource(R.string.distribution_title)

    val distribution_sign_default: StringResource =
        StringResource(R.string.distribution_sign_default)

    val distribution_withdraw: StringResource =
        StringResource(R.string.distribution_withdraw)

    val distributionactions_1709731140855_0: StringResource =
        StringResource(R.string.distributionactions_1709731140855_0)

    val distribution_page_share_text: StringResource =
        StringResource(R.string.distribution_page_share_text)

    /**
     * resource_library, template_center and subscribe_center are plain labels. They have no link
     * to the image properties with similar names, such as images.ic_templatecenter; a caller has
     * to pair them explicitly.
     */
    val resource_library: StringResource =
        StringResource(R.string.resource_library)

    val template_center: StringResource =
        StringResource(R.string.template_center)

    val subscribe_center: StringResource =
        StringResource(R.string.subscribe_center)

    val view_author_home: StringResource =
        StringResource(R.string.view_author_home)

    val subscribe_for_free: StringResource =
        StringResource(R.string.subscribe_for_free)

    val subscribe_for_pay: StringResource =
        StringResource(R.string.subscribe_for_pay)

    val share_page_set_pay_limit: StringResource =
        StringResource(R.string.share_page_set_pay_limit)

    val subscribe_state_subscribed: StringResource =
        StringResource(R.string.subscribe_state_subscribed)

    val subscription_page: StringResource =
        StringResource(R.string.subscription_page)

    val subscription_recommend_group_title: StringResource =
        StringResource(R.string.subscription_recommend_group_title)

    val subscription_recommend: StringResource =
        StringResource(R.string.subscription_recommend)

    val free_preview: StringResource =
        StringResource(R.string.free_preview)

    val can_not_view: StringResource =
        StringResource(R.string.can_not_view)

    val unlimited_activity: StringResource =
        StringResource(R.string.unlimited_activity)

    val valid_until: StringResource =
        StringResource(R.string.valid_until)

    val select_image_not_support: StringResource =
        StringResource(R.string.select_image_not_support)

    /**
     * confirm_change_share_settings and its _detail counterpart are two separate resources. A
     * caller that shows both has to resolve each one on its own.
     */
    val confirm_change_share_settings: StringResource =
        StringResource(R.string.confirm_change_share_settings)

    val confirm_change_share_settings_detail: StringResource =
        StringResource(R.string.confirm_change_share_settings_detail)

    /**
     * This group has a base key, a desc key, and three keys suffixed all, only_set and none. The
     * code links the five only by name and adjacent declaration, not by any enum or structure.
     */
    val inline_page_icon_show_type: StringResource =
        StringResource(R.string.inline_page_icon_show_type)

    val inline_page_icon_show_type_desc: StringResource =
        StringResource(R.string.inline_page_icon_show_type_desc)

    val inline_page_icon_show_type_all: StringResource =
        StringResource(R.string.inline_page_icon_show_type_all)

    val inline_page_icon_show_type_only_set: StringResource =
        StringResource(R.string.inline_page_icon_show_type_only_set)

    val inline_page_icon_show_type_none: StringResource =
        StringResource(R.string.inline_page_icon_show_type_none)

    val distribution_ratio: StringResource =
        StringResource(R.string.distribution_ratio)

    val distribution_disable: StringResource =
        StringResource(R.string.distribution_disable)

    val preview_for_free: StringResource =
        StringResource(R.string.preview_for_free)

    val preview_disable: StringResource =
        StringResource(R.string.preview_disable)

    val count_of_block: StringResource =
        StringResource(R.string.count_of_block)

    val knowledge_bases: StringResource =
        StringResource(R.string.knowledge_bases)

    val block_count: StringResource =
        StringResource(R.string.block_count)

    /**
     * The four file_upload keys are independent StringResource values. Showing the dialog title
     * and message together requires resolving both.
     */
    val file_upload_limit_tip: StringResource =
        StringResource(R.string.file_upload_limit_tip)

    val file_upload_to_upgrade: StringResource =
        StringResource(R.string.file_upload_to_upgrade)

    val file_upload_limit_dialog_title: StringResource =
        StringResource(R.string.file_upload_limit_dialog_title)

    val file_upload_limit_dialog_msg: StringResource =
        StringResource(R.string.file_upload_limit_dialog_msg)

    /**
     * Capacity and AI-related labels follow. As with every entry here, a property exists only for
     * its key, and adding a key to the resource files does not add a property automatically.
     */
    val buy_space_capacity: StringResource =
        StringResource(R.string.buy_space_capacity)

    val additional_capacity: StringResource =
        StringResource(R.string.additional_capacity)

    val space_ai_rights: StringResource =
        StringResource(R.string.space_ai_rights)

    val knowledge_bases_ai_chat: StringResource =
        StringResource(R.string.knowledge_bases_ai_chat)

    val subscription_content_ai_chat: StringResource =
        StringResource(R.string.subscription_content_ai_chat)

    val unlimited_count: StringResource =
        StringResource(R.string.unlimited_count)

    val per_month_parameter: StringResource =
        StringResource(R.string.per_month_parameter)

    val count_of_parameter: StringResource =
        StringResource(R.string.count_of_parameter)

    val server_upgrade_and_wait: StringResource =
        StringResource(R.string.server_upgrade_and_wait)

    val ai_count_unlimited: StringResource =
        StringResource(R.string.ai_count_unlimited)

    val subscribe_count: StringResource =
        StringResource(R.string.subscribe_count)

    val items_count: StringResource =
        StringResource(R.string.items_count)

    /**
     * allow_reviewer_copy and allow_reviewer_select_copy are distinct keys that differ only by the
     * select part of the name. Picking the wrong one still compiles, since both exist.
     */
    val allow_reviewer_copy: StringResource =
        StringResource(R.string.allow_reviewer_copy)

    val allow_reviewer_select_copy: StringResource =
        StringResource(R.string.allow_reviewer_select_copy)

    /**
     * The guest and seat keys declared here appear in values() in this same order, indexes 139
     * through 142.
     */
    val space_invited_guest_count: StringResource =
        StringResource(R.string.space_invited_guest_count)

    val view_my_guests: StringResource =
        StringResource(R.string.view_my_guests)

    val guest_invite_limit_explain: StringResource =
        StringResource(R.string.guest_invite_limit_explain)

    val upgrade_to_get_more_seat: StringResource =
        StringResource(R.string.upgrade_to_get_more_seat)

    /**
     * The sub item and subitem keys use two spellings, sub_item_ and subitem_. Both spellings
     * occur, so a reference must match the exact spelling of the property.
     */
    val create_sub_item: StringResource =
        StringResource(R.string.create_sub_item)

    val parent_item: StringResource =
        StringResource(R.string.parent_item)

    val sub_item: StringResource =
        StringResource(R.string.sub_item)

    val sub_item_desc: StringResource =
        StringResource(R.string.sub_item_desc)

    val sub_item_exp_parent: StringResource =
        StringResource(R.string.sub_item_exp_parent)

    val sub_item_exp_subitem1: StringResource =
        StringResource(R.string.sub_item_exp_subitem1)

    val sub_item_exp_subitem2: StringResource =
        StringResource(R.string.sub_item_exp_subitem2)

    val sub_item_exp_subitem3: StringResource =
        StringResource(R.string.sub_item_exp_subitem3)

    val parent_property: StringResource =
        StringResource(R.string.parent_property)

    val open_sub_item: StringResource =
        StringResource(R.string.open_sub_item)

    val close_sub_item: StringResource =
        StringResource(R.string.close_sub_item)

    val close_sub_item_content: StringResource =
        StringResource(R.string.close_sub_item_content)

    val close_sub_item_confirm: StringResource =
        StringResource(R.string.close_sub_item_confirm)

    /**
     * The subitem display settings keys are declared consecutively: a direction title, two
     * invalid-state texts, a setting description and three option keys (nested, parent_only,
     * flatten_list).
     */
    val subitem_display_direction: StringResource =
        StringResource(R.string.subitem_display_direction)

    val subitem_invalid_title: StringResource =
        StringResource(R.string.subitem_invalid_title)

    val subitem_invalid_description: StringResource =
        StringResource(R.string.subitem_invalid_description)

    val subitem_setting_description: StringResource =
        StringResource(R.string.subitem_setting_description)

    val subitem_nested: StringResource =
        StringResource(R.string.subitem_nested)

    val subitem_parent_only: StringResource =
        StringResource(R.string.subitem_parent_only)

    val subitem_flatten_list: StringResource =
        StringResource(R.string.subitem_flatten_list)

    val card_property: StringResource =
        StringResource(R.string.card_property)

    /**
     * The four tiered space type keys are numbered tier1 to tier4. They are declared apart from
     * space_type_plus, team and free, so their positions in values() are near the end.
     */
    val space_type_appsumo_tier1: StringResource =
        StringResource(R.string.space_type_appsumo_tier1)

    val space_type_appsumo_tier2: StringResource =
        StringResource(R.string.space_type_appsumo_tier2)

    val space_type_appsumo_tier3: StringResource =
        StringResource(R.string.space_type_appsumo_tier3)

    val space_type_appsumo_tier4: StringResource =
        StringResource(R.string.space_type_appsumo_tier4)

    /**
     * This is the last string property. Any property added after it must also be appended to the
     * values() list below, because nothing ties the two together. An omitted property still
     * resolves by name but is missing from enumeration.
     */
    val subitem_relation_invalid: StringResource =
        StringResource(R.string.subitem_relation_invalid)

    /**
     * Returns a new List on every call via listOf, so each call allocates. The list holds all 172
     * string properties in declaration order, and every property is already set by the time it
     * runs, because object fields are initialized before any member can be called. listOf does not
     * check for duplicates, so naming a property twice would make it appear twice.
     */
    override fun values(): List<StringResource> = listOf(pagepay_1697810432175_1, pagepay_1697810432175_3,
        pagepay_1697810432175_4, pagepay_1697810432175_6, pagepay_1697810432175_8, pagepay_1697810432175_10,
        pagepay_1697810432175_13, pagepay_1697810432175_17, pagepay_1697810432175_26,
        pagepay_1697810432175_27, pagepay_1697810432175_29, pagepay_1697810432175_30,
        pagepay_1697810432175_33, pagepay_1697810432176_39, pagepay_1697810432176_40,
        pagepay_1697810432176_41, pagepay_1697810432176_42, pagepay_1697810432176_43,
        pagepay_1697810432176_44, pagepay_1697810432176_47, pagepay_1697810432176_50,
        pagepayresult_1697810432179_0, spacetype_1697810432198_0, spacetype_1697810432198_1,
        spacetype_1697810432198_2, spacetype_1697810432198_3, upgrade_to, pay_time_to, end_at, package_plan,
        pagepay_1697810432175_0, pagepay_1697810432175_2, pagepay_1697810432175_5, pagepay_1697810432175_7,
        pagepay_1697810432175_9, pagepay_1697810432175_11, pagepay_1697810432175_12,
        pagepay_1697810432175_14, pagepay_1697810432175_15, pagepay_1697810432175_16,
        pagepay_1697810432175_18, pagepay_1697810432175_19, pagepay_1697810432175_20,
        pay_price_detail_original, pay_price_detail_discount, pay_price_detail_total,
        pagepay_1697810432175_21, pagepay_1697810432175_22, pagepay_1697810432175_23,
        pagepay_1697810432175_24, pagepay_1697810432175_25, pagepay_1697810432175_28,
        pagepay_1697810432175_31, pagepay_1697810432175_32, pagepay_1697810432175_34,
        pagepay_1697810432175_35, pagepay_1697810432175_36, pagepay_1697810432175_37,
        pagepay_1697810432175_38, pagepay_1697810432176_45, pagepay_1697810432176_46,
        pagepay_1697810432176_48, spacetype_1697810432198_4, aiuseupinfodialog_1700491387136_1,
        airewordinfodialog_1700491382272_0, airewordinfodialog_1700491382275_1,
        aiuseupinfodialog_1700491387136_0, aiuseupinfodialog_1700491387136_2,
        aiuseupinfodialog_1700491387136_3, aiuseupinfodialog_1700491387136_4,
        aiuseupinfodialog_1700491387136_5, upgrade_space_not_support_tip, subscribe, subscribe_success,
        subscribe_cancel_success, can_view, flowus_ai, count_of_days, complete, cancel, cruel_refusal,
        learn_more, space_type_plus, space_type_team, space_type_free, workspaceintros_kt_str_13,
        workspaceintros_kt_str_14, workspaceintros_kt_str_15, workspaceintros_kt_str_16, distribution_title,
        distribution_sign_default, distribution_withdraw, distributionactions_1709731140855_0,
        distribution_page_share_text, resource_library, template_center, subscribe_center, view_author_home,
        subscribe_for_free, subscribe_for_pay, share_page_set_pay_limit, subscribe_state_subscribed,
        subscription_page, subscription_recommend_group_title, subscription_recommend, free_preview,
        can_not_view, unlimited_activity, valid_until, select_image_not_support,
        confirm_change_share_settings, confirm_change_share_settings_detail, inline_page_icon_show_type,
        inline_page_icon_show_type_desc, inline_page_icon_show_type_all,
        inline_page_icon_show_type_only_set, inline_page_icon_show_type_none, distribution_ratio,
        distribution_disable, preview_for_free, preview_disable, count_of_block, knowledge_bases,
        block_count, file_upload_limit_tip, file_upload_to_upgrade, file_upload_limit_dialog_title,
        file_upload_limit_dialog_msg, buy_space_capacity, additional_capacity, space_ai_rights,
        knowledge_bases_ai_chat, subscription_content_ai_chat, unlimited_count, per_month_parameter,
        count_of_parameter, server_upgrade_and_wait, ai_count_unlimited, subscribe_count, items_count,
        allow_reviewer_copy, allow_reviewer_select_copy, space_invited_guest_count, view_my_guests,
        guest_invite_limit_explain, upgrade_to_get_more_seat, create_sub_item, parent_item, sub_item,
        sub_item_desc, sub_item_exp_parent, sub_item_exp_subitem1, sub_item_exp_subitem2,
        sub_item_exp_subitem3, parent_property, open_sub_item, close_sub_item, close_sub_item_content,
        close_sub_item_confirm, subitem_display_direction, subitem_invalid_title,
        subitem_invalid_description, subitem_setting_description, subitem_nested, subitem_parent_only,
        subitem_flatten_list, card_property, space_type_appsumo_tier1, space_type_appsumo_tier2,
        space_type_appsumo_tier3, space_type_appsumo_tier4, subitem_relation_invalid)
  }

  /**
   * Image container. Each property wraps the R.drawable ID of the same name in an ImageResource.
   * The drawable is only loaded when a caller resolves it with a Context, so declaring many
   * entries here costs only their Int IDs.
   */
  object images : ResourceContainer<ImageResource> {
    /**
     * Same role as in strings: a fresh instance with no arguments, owned by this container alone.
     */
    override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

    /**
     * Names mix prefixes and size suffixes such as _16, _20 and _24. The code treats each name as
     * an opaque key, so ic_ai_20, ic_ai_24 and ic_ai_fill are three distinct drawables with no
     * link between them here.
     */
    val bubble_subscription_recommend: ImageResource =
        ImageResource(R.drawable.bubble_subscription_recommend)

    val ic_mindmap: ImageResource =
        ImageResource(R.drawable.ic_mindmap)

    val server_upgrade: ImageResource =
        ImageResource(R.drawable.server_upgrade)

    val img_locked_with_key: ImageResource =
        ImageResource(R.drawable.img_locked_with_key)

    val ic_export_page: ImageResource =
        ImageResource(R.drawable.ic_export_page)

    val img_distribution_tag: ImageResource =
        ImageResource(R.drawable.img_distribution_tag)

    val ic_ai_24: ImageResource =
        ImageResource(R.drawable.ic_ai_24)

    val ic_cancel_20: ImageResource =
        ImageResource(R.drawable.ic_cancel_20)

    val ic_user: ImageResource =
        ImageResource(R.drawable.ic_user)

    val ic_ai_fill: ImageResource =
        ImageResource(R.drawable.ic_ai_fill)

    val ic_check_xxsmall_bold: ImageResource =
        ImageResource(R.drawable.ic_check_xxsmall_bold)

    /**
     * pay_header and pay_header_ai, declared further down, are separate drawables. Choosing
     * between them is left to callers.
     */
    val pay_header: ImageResource =
        ImageResource(R.drawable.pay_header)

    val ic_subproject: ImageResource =
        ImageResource(R.drawable.ic_subproject)

    val ic_subscription_recommend: ImageResource =
        ImageResource(R.drawable.ic_subscription_recommend)

    val ic_logo_with_text: ImageResource =
        ImageResource(R.drawable.ic_logo_with_text)

    val ic_bookopen: ImageResource =
        ImageResource(R.drawable.ic_bookopen)

    val img_ai_tickets: ImageResource =
        ImageResource(R.drawable.img_ai_tickets)

    val ic_templatecenter: ImageResource =
        ImageResource(R.drawable.ic_templatecenter)

    val ic_move_up: ImageResource =
        ImageResource(R.drawable.ic_move_up)

    val ic_space: ImageResource =
        ImageResource(R.drawable.ic_space)

    val ic_ai_20: ImageResource =
        ImageResource(R.drawable.ic_ai_20)

    val ic_emoji_happy: ImageResource =
        ImageResource(R.drawable.ic_emoji_happy)

    val ic_table_checked_20: ImageResource =
        ImageResource(R.drawable.ic_table_checked_20)

    val ic_up_16: ImageResource =
        ImageResource(R.drawable.ic_up_16)

    val ic_sale: ImageResource =
        ImageResource(R.drawable.ic_sale)

    val pay_header_ai: ImageResource =
        ImageResource(R.drawable.pay_header_ai)

    val ic_navi_back_24: ImageResource =
        ImageResource(R.drawable.ic_navi_back_24)

    val ic_move_right: ImageResource =
        ImageResource(R.drawable.ic_move_right)

    val ic_subscribe: ImageResource =
        ImageResource(R.drawable.ic_subscribe)

    val ic_recycle: ImageResource =
        ImageResource(R.drawable.ic_recycle)

    val ic_activity: ImageResource =
        ImageResource(R.drawable.ic_activity)

    val ic_invite: ImageResource =
        ImageResource(R.drawable.ic_invite)

    val ic_ai_chat: ImageResource =
        ImageResource(R.drawable.ic_ai_chat)

    /**
     * Lists the 33 image properties in declaration order; for example, index 0 is
     * bubble_subscription_recommend and index 32 is ic_ai_chat. As with strings.values(), each
     * call returns a new list, and a newly declared drawable must be appended here by hand.
     */
    override fun values(): List<ImageResource> = listOf(bubble_subscription_recommend, ic_mindmap, server_upgrade,
        img_locked_with_key, ic_export_page, img_distribution_tag, ic_ai_24, ic_cancel_20, ic_user,
        ic_ai_fill, ic_check_xxsmall_bold, pay_header, ic_subproject, ic_subscription_recommend,
        ic_logo_with_text, ic_bookopen, img_ai_tickets, ic_templatecenter, ic_move_up, ic_space, ic_ai_20,
        ic_emoji_happy, ic_table_checked_20, ic_up_16, ic_sale, pay_header_ai, ic_navi_back_24,
        ic_move_right, ic_subscribe, ic_recycle, ic_activity, ic_invite, ic_ai_chat)
  }

  /**
   * Asset container. Unlike the other two, its entries name files under the Android assets
   * directory by a path string rather than an R ID. A misspelled path therefore still compiles and
   * fails only when a caller opens the file.
   */
  object assets : ResourceContainer<AssetResource> {
    override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

    /**
     * The property name is the file name with the dot replaced by an underscore, so
     * icon_groups_name_translate.json becomes icon_groups_name_translate_json. The path is
     * relative to the assets root and must match the file name exactly, and reading the file needs
     * a Context at call time.
     */
    val icon_groups_name_translate_json: AssetResource =
        AssetResource("icon_groups_name_translate.json")

    /**
     * Holds one entry, so values().size is 1. Add any new asset property to this list as well, or
     * it is left out of enumeration.
     */
    override fun values(): List<AssetResource> = listOf(icon_groups_name_translate_json)
  }
}
