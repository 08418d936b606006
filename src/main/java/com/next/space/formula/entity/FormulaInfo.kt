/*
 * Holds one formula's help entry and chooses, by device language, between the plain and
 * En-suffixed description and example fields.
 */
package com.next.space.formula.entity

import android.content.Context
import java.util.Locale

class FormulaInfo {
    var groupEn: String? = null
    var groupCn: String? = null
    var resultType: String? = null
    var title: String? = null
    var syntax: String? = null
    var examples: String? = null
    var examplesEn: String? = null
    var description: String? = null
    var descriptionEn: String? = null

    /**
     * A Chinese locale always gets description, even when null; any other language gets
     * descriptionEn, or description when descriptionEn is null.
     */
    fun getPreferDescription(context: Context): String? {
        return if (context.resources.configuration.locale.language == Locale.CHINESE.language) description
        else descriptionEn ?: description
    }

    fun getPreferExamples(context: Context): String? {
        return if (context.resources.configuration.locale.language == Locale.CHINESE.language) examples
        else examplesEn ?: examples
    }
}
