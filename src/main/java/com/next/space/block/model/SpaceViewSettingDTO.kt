/*
 * Holds one user's view settings: a clipper page, a quick-template list and its toggle, font
 * format, page layout, a form-notification toggle and a wiki id. All are nullable and default to
 * null. equals and hashCode both cover all seven fields, so SpaceViewDTO equality also depends on
 * every one of them.
 */
package com.next.space.block.model

class SpaceViewSettingDTO {

    var clipperPage: String? = null
    var quickTemplates: List<String>? = null
    var closeQuickTemplates: Boolean?=null
    var fontFormat: FontFormat? = null
    var pageLayout: PageLayoutEnum?=null
    var closePostFormNotification: Boolean?=null//关闭反馈表单通知
    var wikiId:String?=null//wikiSpaceId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpaceViewSettingDTO

        if (clipperPage != other.clipperPage) return false
        // List equality compares elements in order, so the same templates in another order make
        // the objects unequal.
        if (quickTemplates != other.quickTemplates) return false
        if (closeQuickTemplates != other.closeQuickTemplates) return false
        if (fontFormat != other.fontFormat) return false
        if (pageLayout != other.pageLayout) return false
        // The fields are checked in a different order than hashCode combines them. Both still use
        // the same set of fields, so equal objects hash equally.
        if (wikiId != other.wikiId) return false
        if (closePostFormNotification != other.closePostFormNotification) return false
        return true
    }

    override fun hashCode(): Int {
        var result = clipperPage?.hashCode() ?: 0
        result = 31 * result + (quickTemplates?.hashCode() ?: 0)
        result = 31 * result + (closeQuickTemplates?.hashCode() ?: 0)
        result = 31 * result + (fontFormat?.hashCode() ?: 0)
        result = 31 * result + (pageLayout?.hashCode() ?: 0)
        result = 31 * result + (closePostFormNotification?.hashCode() ?: 0)
        result = 31 * result + (wikiId?.hashCode() ?: 0)
        return result
    }
}
