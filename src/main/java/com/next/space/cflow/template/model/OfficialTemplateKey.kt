/*
 * Holds ten localized strings that are read once from the application resources when the object is
 * first used; @JvmField exposes each one as a static field for Java callers. applicationContext
 * must be ready before that first access. Because the values are fixed at that point, a later
 * language change does not update them.
 */
package com.next.space.cflow.template.model

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

object OfficialTemplateKey {
    @JvmField
    val ALL: String = applicationContext.getString(R.string.editor_custom_template_all)
    @JvmField
    val CATEGORY_1: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_0)
    @JvmField
    val CATEGORY_2: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_1)
    @JvmField
    val NAME: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_2)
    @JvmField
    val DESC: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_3)
    @JvmField
    val DESC_ICON: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_4)
    @JvmField
    val IS_PUBLISH: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_5)
    @JvmField
    val FROM_TITLE: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_6)
    @JvmField
    val FROM_ICON: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_7)
    @JvmField
    val LINK_PAGE: String = applicationContext.getString(R.string.officialtemplatekey_kt_str_8)
}
