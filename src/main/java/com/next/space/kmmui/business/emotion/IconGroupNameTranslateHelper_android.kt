/*
 * Picks the language from the default skin context's locale configuration and delegates the
 * translation to the helper.
 */
package com.next.space.kmmui.business.emotion

import com.next.space.cflow.arch.skin.getDefaultSkinContext

fun IconGroupNameTranslateHelper.getTranslateName(groupName: String): String {
    val context = getDefaultSkinContext()
    val language = context.resources.configuration.locale.language
    return getTranslateName(groupName, language)
}
