/*
 * Turns a table row's property value, a list of SegmentDTO, into styled text for a TextView.
 * propertyDisplayDescription first works out how a value should be shown: it follows formulas and
 * rollups to the type whose values actually appear, and marks whether the value is a list.
 * propertyToCharSequence then appends selection chips, file icons or thumbnails, formatted
 * numbers, checkbox images or per-segment spans, according to that description. List values are
 * split at separator segments, which are matched by identity, and each piece is rendered again as
 * a single value. The DisplayOptions values below are presets passed as config, and config decides
 * checkbox size, checkbox names, thumbnails and file span padding.
 */
package com.next.space.cflow.table.ui.base

import android.graphics.Rect
import android.project.com.editor_provider.toSpannableString
import android.project.com.editor_provider.model.filterValidFileSequence
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.setIntrinsicBounds
import com.next.space.cflow.editor.common.BlockRollupFunction
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTable
import com.next.space.cflow.editor.common.rollupTargetSchema
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.spanParse.SpanParserDate
import com.next.space.cflow.editor.ui.spanParse.SpanParserLink
import com.next.space.cflow.editor.ui.spanParse.SpanParserLinkPage
import com.next.space.cflow.editor.ui.spanParse.toDateSpanCharSequence
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.ui.widget.spans.UserSpan
import com.next.space.cflow.editor.ui.widget.spans.appendAsBlockSpan
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.span.FileSpan
import com.next.space.cflow.table.ui.span.SelectionSpan
import com.next.space.cflow.table.ui.span.UrlImageSpan
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.dp

import skin.support.content.res.SkinCompatResources

/**
 * tableStyle is the default config of propertyToCharSequence; the other presets change only the
 * DisplayOptions constructor arguments.
 */
val tableStyle = DisplayOptions()
val boardStyle = DisplayOptions(
    16.dp,
    true,
    false
)
val boardShowPropertyNameStyle = DisplayOptions(
    16.dp,
    false,
    false
)
val listStyle = DisplayOptions(
    16.dp,
    true,
    false,
    Rect(0, 0, 0, 0)
)
val groupTitleStyle = DisplayOptions(
    null,
    false,
    false,
    Rect(0, 0, 0, 0)
)


/**
 * Resolves the description with no cast type and no calculation context, then renders the row's
 * stored values for propertyId into a fresh builder. The returned builder is never null; a null
 * description means nothing was rendered.
 */
fun propertyToCharSequence(
    tableBlock: BlockDTO,
    rowBlock: BlockDTO,
    propertyId: String,
    schema: CollectionSchemaDTO,
    textView: TextView,
    config: DisplayOptions = tableStyle
): Pair<SpannableStringBuilder?, PropertyValueDescription?> {
    val result = SpannableStringBuilder()
    val type = propertyDisplayDescription(tableBlock, propertyId, schema, null)
    // An unresolvable type still yields an empty builder, so callers can set it as text directly.
    type ?: return result to null
    propertyToCharSequence(rowBlock.getPropertyValues(tableBlock, propertyId, schema), type, textView, result, config)
    return result to type
}

/**
 * castType, when given, overrides schema.type; the formula branch recurses with it so the original
 * schema is kept. context is only used as a fallback source for a rollup's target table.
 */
fun propertyDisplayDescription(
    tableBlock: BlockDTO,
    propertyId: String, schema: CollectionSchemaDTO?,
    castType: CollectionSchemaType? = null,
    context: CalculationContext? = null
): PropertyValueDescription? {
    val type = castType ?: schema?.type
    when (type) {
        null, CollectionSchemaType.EMPTY -> {
            return null
        }
        CollectionSchemaType.FORMULA -> {
            // A formula is described by its computed result type. A null result, or one that is
            // still FORMULA, returns null, which also stops the recursion from looping.
            val newType = getComplexPropertyValueType(tableBlock, schema, propertyId)
            if (newType != null && newType != type) {
                return propertyDisplayDescription(tableBlock, propertyId, schema, newType, context)
            }
            return null
        }
        CollectionSchemaType.ROLLUP -> {
            schema ?: return null
            val action = schema.aggregation
            // Aggregations other than SHOW_ORIGIN and SHOW_UNIQUE produce one computed value
            // instead of the target rows' values, so they get a synthetic description that is
            // never a list.
            if (action != null && action != AggregationAction.SHOW_ORIGIN && action != AggregationAction.SHOW_UNIQUE) {
                // 条件聚合
                if (schema.aggregation == AggregationAction.DATE_RANGE) {
                    return PropertyValueDescription(CollectionSchemaType.TEXT, schema, false)
                }
                val newType = getComplexPropertyValueType(tableBlock, schema, propertyId) ?: return null
                // The new schema copies only the name and the computed type; options and other
                // fields of the rollup schema are not carried over.
                val newSchema = CollectionSchemaDTO()
                newSchema.name = schema.name
                newSchema.type = newType
                if (newType == CollectionSchemaType.NUMBER) {
                    // Only the four percent aggregations, for example PERCENT_CHECKED, get the
                    // two-decimal percent format; any other NUMBER result gets a null
                    // numberFormat.
                    val isPercent = when (schema.aggregation) {
                        AggregationAction.PERCENT_CHECKED,
                        AggregationAction.PERCENT_EMPTY,
                        AggregationAction.PERCENT_NOT_EMPTY,
                        AggregationAction.PERCENT_UNCHECKED -> true
                        else -> false
                    }
                    newSchema.numberFormat = if (isPercent) PropertyNumberFormat.TOW_DECIMAL_PERCENT.en else null
                }
                return PropertyValueDescription(newType, newSchema, false)
            }
            // For a null aggregation, SHOW_ORIGIN or SHOW_UNIQUE, the rollup is described as its
            // target property in the target table. Any missing link (table, target property id or
            // target schema) gives null.
            val targetTable = tableBlock.getRollupTable(propertyId) ?: context?.getBlock(propertyId) ?: return null
            val targetPropertyId = schema.targetProperty ?: return null
            val targetPropertySchema = (schema as IRollup).rollupTargetSchema(propertyId, tableBlock) ?: return null
            val result = propertyDisplayDescription(targetTable, targetPropertyId, targetPropertySchema, context = context) ?: return null
            // A rollup gathers values from several related rows, so even a single-valued target
            // such as TEXT is marked as a list; a target that is already a list is returned
            // unchanged.
            if (!result.isList) {
                return PropertyValueDescription(result.type, result.schema, true)
            }
            return result
        }
        CollectionSchemaType.FILE -> {
            // FILE is always a list, MULTI_SELECT is a list and SELECT is not.
            return PropertyValueDescription(type, schema, true)
        }
        CollectionSchemaType.MULTI_SELECT,
        CollectionSchemaType.SELECT -> {
            return PropertyValueDescription(type, schema, type != CollectionSchemaType.SELECT)
        }
        else -> {
            return PropertyValueDescription(type, schema, false)
        }
    }
}


/**
 * Appends the rendering of content to builder according to displayType. columnWidth only matters
 * for non-list selections, where a positive value turns on label truncation.
 */
fun propertyToCharSequence(
    content: List<SegmentDTO>?,
    displayType: PropertyValueDescription, textView: TextView,
    builder: SpannableStringBuilder,
    config: DisplayOptions, columnWidth: Int = 0
) {
    when (displayType.type) {
        CollectionSchemaType.SELECT,
        CollectionSchemaType.MULTI_SELECT -> {
            val schema = displayType.schema ?: return
            // A list shows every matching option; a single select shows only the first matching
            // option.
            if (displayType.isList) {
                builder.appendAsSelections(content, schema)
            } else {
                builder.appendAsSelections(content, schema, 1, columnWidth)
            }
        }
        CollectionSchemaType.FILE -> {
            builder.appendAsFiles(textView, content, config.showImageThumbnail, config.fileSpanPadding)
        }
        else -> {
            // Non-list values render content as one value, and list values split it into groups
            // first.
            if (!displayType.isList) {
                when (displayType.type) {
                    // These types are normally replaced by propertyDisplayDescription; if one
                    // still arrives here, nothing is appended.
                    CollectionSchemaType.EMPTY,
                    CollectionSchemaType.ROLLUP,
                    CollectionSchemaType.FORMULA -> {
                        return
                    }
                    CollectionSchemaType.NUMBER -> {
                        // All segments are joined as title text and formatted with the schema's
                        // numberFormat, which may be null.
                        val text = content.toTextTitle()
                        val numberText = NumberFormatUtils.getNumberText(text, displayType.schema?.numberFormat)
                        builder.append(numberText)
                        return
                    }
                    CollectionSchemaType.CHECKBOX -> {
                        // The property name follows the checkbox image only when
                        // config.showCheckboxName is set.
                        val name = if (config.showCheckboxName) displayType.schema?.name else null
                        builder.appendAsCheckbox(content, config.checkboxSize, name)
                        return
                    }
                    else -> {
                        // Only segments that fit the property are kept. A TITLE keeps PageUrl
                        // segments, date-like types keep Date and DATETIME segments, and
                        // person-like types keep USER segments; every other type keeps all
                        // segments.
                        content?.asSequence()
                            ?.filter { segment ->
                                when (displayType.type) {
                                    CollectionSchemaType.TITLE -> segment.type == TextType.PageUrl
                                    CollectionSchemaType.DATE,
                                    CollectionSchemaType.DATETIME,
                                    CollectionSchemaType.CREATED_AT,
                                    CollectionSchemaType.UPDATED_AT -> segment.type == TextType.Date || segment.type == TextType.DATETIME
                                    CollectionSchemaType.PERSON,
                                    CollectionSchemaType.CREATED_BY,
                                    CollectionSchemaType.UPDATED_BY -> segment.type == TextType.USER
                                    CollectionSchemaType.URL,
                                    CollectionSchemaType.EMAIL,
                                    CollectionSchemaType.PHONE -> true
                                    else -> true
                                }
                            }
                            ?.forEach { builder.appendAsText(it, displayType, textView) }
                    }
                }
            } else if (content != null) {
                // split the values into groups separated by the list separators
                val ss = mutableListOf(mutableListOf<SegmentDTO>())
                // A separator closes the current group, gets a group of its own and opens a new
                // empty one. For example, [A, COMMA, B] becomes [[A], [COMMA], [B]].
                content.forEach { segment ->
                    if (segment.isSeparator()) {
                        ss.add(mutableListOf(segment))
                        ss.add(mutableListOf())
                    } else {
                        ss.last().add(segment)
                    }
                }
                // Empty groups are dropped, such as the empty first group when content starts with
                // a separator.
                ss.filter { it.isNotEmpty() }
                    .forEach {
                        // Separator groups are rendered as TEXT, so the comma appears as plain
                        // text. Value groups re-enter as non-list values of the same type, and
                        // because columnWidth is not passed, a selection group shows at most one
                        // option without truncation.
                        val type = if (it.first().isSeparator()) CollectionSchemaType.TEXT else displayType.type
                        propertyToCharSequence(it, PropertyValueDescription(type, displayType.schema, false), textView, builder, config)
                    }
            }
        }
    }
}

/**
 * Passed to SpanParserLinkPage for page links in properties other than TEXT.
 */
private val pageSpanConfig = LinkPageInlineSpan.Config(false, false, false, true)


/**
 * Appends one segment. URL, EMAIL and PHONE properties always show the segment's URL text with an
 * underline span, whatever the segment type; other properties choose by segment type.
 */
private fun SpannableStringBuilder.appendAsText(
    segmentDTO: SegmentDTO, displayType: PropertyValueDescription, textView: TextView
) {
    when (displayType.type) {
        CollectionSchemaType.URL, CollectionSchemaType.EMAIL, CollectionSchemaType.PHONE -> {
            this.append(listOf(segmentDTO).toUrlText(), UnderlineSpaceSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        else -> {
            when (segmentDTO.type) {
                TextType.Text -> {
                    this.append(mutableListOf(segmentDTO).toSpannableString(null, textView))
                }
                TextType.Date,
                TextType.DATETIME -> {
                    // In date-typed properties the date is rendered in property style, with a flag
                    // telling whether the schema is a formula. In other properties, such as TEXT,
                    // the inline date parser is used.
                    if (displayType.type.isDateType())
                        this.append(mutableListOf(segmentDTO).toDateSpanCharSequence(textView, DateSpan.DisplayType.Property, 1, displayType.schema?.type == CollectionSchemaType.FORMULA))
                    else
                        this.append(SpanParserDate.parseData("", segmentDTO, textView, DefaultSpanClickProcessor))
                }
                // TEXT properties use the parser's default page span; other properties use
                // pageSpanConfig.
                TextType.PageUrl -> {
                    if (displayType.type == CollectionSchemaType.TEXT) {
                        this.append(SpanParserLinkPage.parseData("", segmentDTO, textView, DefaultSpanClickProcessor))
                    } else {
                        this.append(SpanParserLinkPage.parseData("", segmentDTO, textView, DefaultSpanClickProcessor, pageSpanConfig))
                    }
                }
                // TEXT properties use the inline link parser; other properties wrap the URL text
                // in a LinkSpan.
                TextType.Url -> {
                    if (displayType.type == CollectionSchemaType.TEXT) {
                        this.append(SpanParserLink.parseData("", segmentDTO, textView, DefaultSpanClickProcessor))
                    } else {
                        this.append(listOf(segmentDTO).toUrlText(), LinkSpan(segmentDTO, DefaultSpanClickProcessor, ""), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                TextType.USER -> {
                    // Icon plus name when isUserType holds for the schema or the schema is a
                    // formula; otherwise the name only.
                    val style = if (displayType.schema.isUserType() || displayType.schema?.type == CollectionSchemaType.FORMULA) {
                        UserSpan.Style.ICON_NAME
                    } else {
                        UserSpan.Style.NAME_ONLY
                    }
                    // A one-character placeholder carries the span, as in the other append helpers
                    // here.
                    this.append("\u2023", UserSpan(segmentDTO, textView, style, false), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // Mentioned blocks go through appendAsBlockSpan; any other segment type appends
                // nothing.
                TextType.MENTION_BLOCK -> {
                    this.appendAsBlockSpan(null, segmentDTO)
                }
                else -> {
                    //do nothing
                }
            }
        }
    }
}

/**
 * Appends a checked or unchecked checkbox image chosen by toCheckboxState, followed by the name if
 * one is given.
 */
private fun SpannableStringBuilder.appendAsCheckbox(
    content: List<SegmentDTO>?,
    checkboxSize: Int?,
    name: String?
) {
    val checkbox = if (content.toCheckboxState()) R.drawable.checkbox_checked else R.drawable.checkbox_un_checked
    // The drawable is built inside DrawableInSkin from the default skin context. It is sized as a
    // checkboxSize square, or to its intrinsic bounds when checkboxSize is null.
    val d = DrawableInSkin {
        // The non-null assertion throws if the skin cannot supply the drawable.
        val drawable = SkinCompatResources.getDrawable(getDefaultSkinContext(), checkbox)!!
        if (checkboxSize == null) {
            drawable.setIntrinsicBounds()
        } else {
            drawable.setBounds(0, 0, checkboxSize, checkboxSize)
        }
        drawable
    }
    this.append("\u2023", ImageSpan(d), 0)
    if (name != null) {
        this.append(name)
    }
}

/**
 * Appends one chip per option value from content, at most limitSize chips. A value is kept only if
 * the schema's options contain it, so null options yield nothing.
 */
private fun SpannableStringBuilder.appendAsSelections(
    content: List<SegmentDTO>?,
    schema: CollectionSchemaDTO, limitSize: Int = Int.MAX_VALUE, width: Int = 0
) {
    content ?: return
    val options = schema.options
    content.toTablePropertyOptions()
        .filter { options?.any { s -> s.value == it } ?: false }
        .take(limitSize)
        .forEach { value ->
            val select = options.getSelectColor(value)
            // With a positive width, labels longer than 10 characters are cut to 10 plus "...".
            // For example, "Quarterly review" becomes "Quarterly ...".
            val text = if (width > 0 && value.length > 10) value.subSequence(0, 10).toString() + "..." else value
            this.append("\u2023", SelectionSpan(select, text), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
}

/**
 * Appends one span and a trailing space for each file segment that passes filterValidFileSequence.
 */
private fun SpannableStringBuilder.appendAsFiles(
    textView: TextView, content: List<SegmentDTO>?,
    showImageThumbnail: Boolean, bgPadding: Rect? = null
) {
    content?.filterValidFileSequence()
        ?.forEach { segment ->
            val ext = FileUtils.getFileExtension(segment.url)
            // A thumbnail needs showImageThumbnail and an image extension. Its memoryTag must be a
            // String page id, and if it is not, the segment is skipped completely, with no file
            // icon either.
            if (showImageThumbnail && FileTypeUtils.getFileType(ext, null) == FileType.IMAGE) {
                val pageId = segment.memoryTag as? String ?: return@forEach
                val image = getAuthenticationUrl(pageId, segment.url).getThumbnailUrl(300)
                val padding = 4.dp
                val span = UrlImageSpan(textView, image, Rect(padding, 2.dp, padding, 2.dp)) {
                    // The height is fixed at 30dp and the width follows the aspect ratio, capped
                    // at 60dp. For example, a 400x200 image gets width 400*30dp/200 = 60dp, and an
                    // 800x200 image would get 120dp but is capped at 60dp.
                    it.setBounds(0, 0, Math.min(it.intrinsicWidth * 30.dp / it.intrinsicHeight, 60.dp), 30.dp)
                }
                this.append("\u2023", span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    .append(" ")
            } else {
                // Other files show a type icon chosen from the URL, the segment text and the
                // optional bgPadding.
                val span = FileSpan(textView, FileTypeUtils.getIconResource(segment.url.orEmpty()), segment.text, bgPadding)
                this.append("\u2023", span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    .append(" ")
            }
        }
}

/**
 * Uses identity, so only the two shared instances below count as separators; another segment with
 * the same text does not.
 */
fun SegmentDTO.isSeparator(): Boolean {
    return this === LIST_SEPARATOR_COMMA || this === LIST_SEPARATOR_BLANK
}

/**
 * Shared marker segments. The comma shows as ", " between list values; the blank one splits groups
 * while adding empty text.
 */
val LIST_SEPARATOR_COMMA = SegmentDTO().apply {
    text = ", "
    type = TextType.Text
}
val LIST_SEPARATOR_BLANK = SegmentDTO().apply {
    text = ""
    type = TextType.Text
}
