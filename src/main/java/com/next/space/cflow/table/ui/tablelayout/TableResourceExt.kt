/*
 * Maps table enums and view objects to localized labels and skin-aware drawables for the table UI.
 * Labels are read from string resources through the global applicationContext, and an unlisted or
 * null value falls back to a default string. Drawables are wrapped in DrawableInSkin, either from
 * a resource id or from a lambda that loads the drawable through SkinCompatResources and then
 * tints or configures it. A CollectionViewDTO's name falls back to its view type's label. The form
 * share link is an Observable derived from the logged-in user stream and is empty when the view
 * has no share id.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.content.Context
import android.graphics.drawable.Drawable

import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionColorSettingType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.ZoomLevel
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.Observable

import skin.support.content.res.SkinCompatResources

/**
 * Returns null for any schema type not listed, because the else branch yields 0 and takeIf drops
 * it. Otherwise the drawable is built inside a DrawableInSkin lambda using the given context, and
 * is tinted icon_color_2 when grey is true or icon_color_1 when it is false.
 */
fun CollectionSchemaType.getIconRes(context: Context = getDefaultSkinContext(), grey: Boolean = false): Drawable? {
  val res = when (this) {
    CollectionSchemaType.TITLE            -> R.drawable.ic_title_name_grey
    CollectionSchemaType.TEXT             -> R.drawable.ic_title_text_grey
    CollectionSchemaType.NUMBER           -> R.drawable.ic_title_num_grey
    CollectionSchemaType.SELECT           -> R.drawable.ic_title_select_grey
    CollectionSchemaType.MULTI_SELECT     -> R.drawable.ic_title_muti_select_grey
    CollectionSchemaType.CHECKBOX         -> R.drawable.ic_title_checkbox
    CollectionSchemaType.DATE             -> R.drawable.ic_title_date
    // DATE and DATETIME share one icon, as do CREATED_AT and UPDATED_AT. CREATED_BY, UPDATED_BY
    // and PERSON also share the person icon.
    CollectionSchemaType.DATETIME         -> R.drawable.ic_title_date
    CollectionSchemaType.CREATED_AT       -> R.drawable.ic_title_time
    CollectionSchemaType.CREATED_BY       -> R.drawable.ic_table_person
    CollectionSchemaType.UPDATED_AT       -> R.drawable.ic_title_time
    CollectionSchemaType.UPDATED_BY       -> R.drawable.ic_table_person
    CollectionSchemaType.PERSON           -> R.drawable.ic_table_person
    CollectionSchemaType.PHONE            -> R.drawable.ic_title_phone
    CollectionSchemaType.EMAIL            -> R.drawable.ic_title_email
    CollectionSchemaType.URL              -> R.drawable.ic_title_url
    CollectionSchemaType.FILE             -> R.drawable.ic_title_files
    CollectionSchemaType.FORMULA          -> {
      R.drawable.ic_line_table_formula
    }

    CollectionSchemaType.RELATION         -> R.drawable.ic_line_table_relation
    CollectionSchemaType.ROLLUP           -> R.drawable.ic_line_table_rollup
    else -> { 0}
  }
  // let is inline, so the inner return exits getIconRes itself with the DrawableInSkin. For
  // example, an unlisted type gives res = 0, then takeIf gives null, let is skipped, and the
  // function returns null.
  return res.takeIf { it != 0 }?.let {
    return DrawableInSkin {
        val drawable: Drawable = SkinCompatResources.getDrawable(context,it)
      // The tint is applied only when the lambda runs. It uses the context captured at call time,
      // not the context current when the drawable is later used.
      drawable.setTint(SkinCompatResources.getColor(context,  if (grey) R.color.icon_color_2 else R.color.icon_color_1))
      drawable
    }
  }
}

/**
 * DATE and DATETIME resolve to the same string. Any type not listed, including types added to the
 * enum later, gets the generic fallback string.
 */
fun CollectionSchemaType.getDisplayName(): String {
   return when (this) {
    CollectionSchemaType.TITLE -> applicationContext.getString(R.string.title)
    CollectionSchemaType.TEXT -> applicationContext.getString(R.string.text)
    CollectionSchemaType.NUMBER ->applicationContext.getString(R.string.tableresourceext_kt_str_0)
    CollectionSchemaType.SELECT ->applicationContext.getString(R.string.chooseselectdialog_kt_str_1)
    CollectionSchemaType.MULTI_SELECT ->applicationContext.getString(R.string.chooseselectdialog_kt_str_2)
    CollectionSchemaType.CHECKBOX ->applicationContext.getString(R.string.tableresourceext_kt_str_1)
    CollectionSchemaType.DATE ->applicationContext.getString(R.string.tableresourceext_kt_str_2)
    CollectionSchemaType.DATETIME ->applicationContext.getString(R.string.tableresourceext_kt_str_2)
    CollectionSchemaType.CREATED_AT ->applicationContext.getString(R.string.layout_search_filter_header_text_2)
    CollectionSchemaType.CREATED_BY ->applicationContext.getString(R.string.layout_search_filter_header_text_1)
    CollectionSchemaType.UPDATED_AT ->applicationContext.getString(R.string.tableresourceext_kt_str_5)
    CollectionSchemaType.UPDATED_BY ->applicationContext.getString(R.string.tableresourceext_kt_str_6)
    CollectionSchemaType.PERSON -> applicationContext.getString(R.string.person)
    CollectionSchemaType.PHONE ->applicationContext.getString(R.string.tableresourceext_kt_str_8)
    CollectionSchemaType.EMAIL -> applicationContext.getString(R.string.thirdtype_kt_str_1)
    CollectionSchemaType.URL ->applicationContext.getString(R.string.tableresourceext_kt_str_10)
    CollectionSchemaType.FILE -> applicationContext.getString(R.string.media)
    CollectionSchemaType.FORMULA ->applicationContext.getString(R.string.tableresourceext_kt_str_12)
    CollectionSchemaType.RELATION -> applicationContext.getString(R.string.dialog_choose_table_title_text_0)
    CollectionSchemaType.ROLLUP ->applicationContext.getString(R.string.tableresourceext_kt_str_13)
    else -> applicationContext.getString(R.string.tableresourceext_kt_str_14)
  }
}

/**
 * A null or empty title falls back to the view type's label. For example, a title of "" with type
 * BOARD gives the kanban string. Because the ViewType overload accepts null, a null type still
 * yields the fallback label rather than failing.
 */
fun CollectionViewDTO.getDisplayName():String {
  return this.title?.takeIf { it.isNotEmpty() }?.toString() ?: this.type.getDisplayName()
}

/**
 * The receiver is nullable, so null and any unlisted type both take the else branch.
 */
fun ViewType?.getDisplayName():String {
  return when (this) {
      ViewType.TABLE ->applicationContext.getString(R.string.table)
    ViewType.BOARD ->applicationContext.getString(R.string.kanban)
    ViewType.GALLERY ->applicationContext.getString(R.string.gallery)
    ViewType.LIST ->  applicationContext.getString(R.string.table_of_contents)
    ViewType.TIME_LINE ->  applicationContext.getString(R.string.timeline)
    ViewType.CALENDAR -> applicationContext.getString(R.string.calendar)
    ViewType.FORM ->   applicationContext.getString(R.string.collection)
    else -> applicationContext.getString(R.string.tableresourceext_kt_str_22)
}

}

/**
 * Never returns null. A null or unlisted view type reuses the TABLE icon.
 */
fun ViewType?.getIcon():Drawable {
  return when (this) {
    ViewType.TABLE -> DrawableInSkin(R.drawable.ic_line_properties_table)
    ViewType.BOARD -> DrawableInSkin(R.drawable.ic_fill_properties_board)
    ViewType.GALLERY -> DrawableInSkin(R.drawable.ic_fill_properties_gallery)
    ViewType.LIST -> DrawableInSkin(R.drawable.ic_fill_properties_list)
    ViewType.TIME_LINE -> DrawableInSkin(R.drawable.ic_line_properties_timeline)
    ViewType.CALENDAR -> DrawableInSkin(R.drawable.ic_line_properties_calendar)
    ViewType.FORM -> DrawableInSkin(R.drawable.ic_line_properties_form)
    else ->  DrawableInSkin(R.drawable.ic_line_properties_table)
  }
}

/**
 * Both null and false select the off icon, and only true selects on. init runs on the freshly
 * loaded drawable inside the lambda before it is returned, and it defaults to a no-op.
 */
fun Boolean?.getSwitchIcon(init: Drawable.() -> Unit= {}):Drawable {
  return DrawableInSkin { val drawable =  SkinCompatResources.getDrawable(getDefaultSkinContext(), if (this == true) R.drawable.ic_switch_on else R.drawable.ic_switch_off); init.invoke(drawable); drawable }
}

fun getMenuNextIcon():Drawable {
  return DrawableInSkin(R.drawable.ic_menu_next_20px)
}

/**
 * Any cover type other than the three listed gets the fallback string.
 */
fun BoardCoverType.getDisplayName():String {
  return when (this) {
    BoardCoverType.NONE -> applicationContext.getString(R.string.none)
    BoardCoverType.PAGE_COVER ->applicationContext.getString(R.string.tableresourceext_kt_str_23)
    BoardCoverType.PAGE_CONTENT ->applicationContext.getString(R.string.tableresourceext_kt_str_24)
    else ->applicationContext.getString(R.string.tableresourceext_kt_str_25)
}
}

fun CollectionViewDTO.getFormShareLink(): Observable<String> {
  if (!this.shareId.isNullOrEmpty()){
    return UserProvider.getInstance().loginUser.map {
      "https://${GlobalHostConfig.h5Host}/form/${this.shareId}" + (it.inviteCode?.let { "?code=$it" } ?: "")
    }
  }else{
    // A null or empty shareId completes immediately with a single empty string, and no user lookup
    // is made. An empty result therefore signals that the view has no shareable form.
    return Observable.just("")
  }
}

/**
 * A permission not listed maps to the generic unknown string.
 */
fun FormatDTO.FormPermission.getDescription():String {
  return when (this) {
    FormatDTO.FormPermission.LOGIN ->applicationContext.getString(R.string.tableresourceext_kt_str_26)
    FormatDTO.FormPermission.NO_LOGIN ->applicationContext.getString(R.string.tableresourceext_kt_str_27)
    FormatDTO.FormPermission.WORKSPACE ->applicationContext.getString(R.string.tableresourceext_kt_str_28)
    FormatDTO.FormPermission.INVITE ->applicationContext.getString(R.string.tableresourceext_kt_str_29)
    else ->applicationContext.getString(R.string.unknown)
  }
}

/**
 * Covers zoom levels from HOUR up to YEAR. Several strings come from resources shared with other
 * screens, and any other level gets the unknown string.
 */
fun ZoomLevel.getDisplayName():String {
  return when (this) {
    ZoomLevel.YEAR ->applicationContext.getString(R.string.user_fragment_workspace_upgrade_team_text_6)
    ZoomLevel.QUARTER ->applicationContext.getString(R.string.tableresourceext_kt_str_30)
    ZoomLevel.MONTH ->applicationContext.getString(R.string.collectionviewext_kt_str_4)
    ZoomLevel.BIWEEK ->applicationContext.getString(R.string.tableresourceext_kt_str_31)
    ZoomLevel.WEEK ->applicationContext.getString(R.string.collectionviewext_kt_str_3)
    ZoomLevel.DAY ->applicationContext.getString(R.string.tableresourceext_kt_str_32)
    ZoomLevel.HOUR ->applicationContext.getString(R.string.tableresourceext_kt_str_33)
    else -> applicationContext.getString(R.string.unknown)
  }
}

/**
 * EMPTY, CUSTOM and PROPERTY each get their own label, and anything else gets the unknown string.
 */
fun CollectionColorSettingType.getDisplayName():String {
  return when (this) {
    CollectionColorSettingType.EMPTY ->applicationContext.getString(R.string.tableresourceext_kt_str_34)
    CollectionColorSettingType.CUSTOM ->applicationContext.getString(R.string.tableresourceext_kt_str_35)
    CollectionColorSettingType.PROPERTY ->applicationContext.getString(R.string.tableresourceext_kt_str_36)
    else -> applicationContext.getString(R.string.unknown)
  }
}
