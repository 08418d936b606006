package com.next.space.cflow.template.model

/**
 * One template row, read from the columns of a template table (official templates or a table's
 * own templates). A row whose blockId starts with "placeholder_" is a category header.
 * Equality covers every field, which the list diffs rely on.
 */
data class TemplateItem(
    var blockId: String? = null,
    var name: String? = null,
    /** first level category (the tag column) */
    var category1: String? = null,
    /** second level category, used as the sticky group name */
    var category2: String? = null,
    /** id of the page the template links to, the last segment of its link */
    var linkId: String? = null,
    var isPublish: Boolean? = null,
    /** shown among the quick templates when the user has chosen none */
    var isDefault: Boolean? = null,
    /** chosen in the quick template setting */
    var checked: Boolean? = null,
    var fromTitle: String? = null,
    var fromIcon: String? = null,
    var desc: String? = null,
    var descIcon: String? = null,
)
