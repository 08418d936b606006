/*
 * Guesses a table column type from a cell's text, then reshapes a segment to fit that type.
 * getStringType tries the patterns in declaration order and returns a copy of the first matching
 * schema, or a TEXT schema when none match. For bar or level numbers it also sets a maximum from
 * the matched value. setDataByCollectionType then turns DATE text into a date segment and CHECKBOX
 * text into Yes or No, and leaves other types untouched.
 */
package com.next.space.cflow.editor.html

import android.project.com.editor_provider.widget.TagColor

import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.ShowAsDTO
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.zenrorel.arch.json.GsonFactory

import java.util.regex.Pattern

object SegmentTypeUtils {
    /**
     * mapOf keeps insertion order, so the first matching pattern wins. The random colours are
     * chosen once, when the object is initialised, so every match of one pattern shares the same
     * colour.
     */
    private val patternMap = mapOf(
        Pattern.compile("^\\d+(\\.\\d+)?(元|角|万元)\$") to CollectionSchemaDTO()
            .apply {
                type = CollectionSchemaType.NUMBER
                numberFormat = PropertyNumberFormat.RMB.en
            },
        Pattern.compile("^(\\d{1,2}(\\.\\d{1,2})?)分\$") to CollectionSchemaDTO()
            .apply {
                type = CollectionSchemaType.NUMBER
                showAs = ShowAsDTO().apply {
                    type = NumberShowType.LEVEL
                    color = TagColor.randomColor()
                }
            },
        Pattern.compile("^(\\d+%|\\d+/\\d+)\$") to CollectionSchemaDTO()
            .apply {
                type = CollectionSchemaType.NUMBER
                showAs = ShowAsDTO().apply {
                    type = NumberShowType.BAR
                    color = TagColor.randomColor()
                }
            },

        Pattern.compile("\\d{4}[-/年.]\\d{1,2}[-/月.]\\d{1,2}[-/日.]? ?( \\d{1,2}[时:]\\d{1,2}[分 ]?)?") to CollectionSchemaDTO()
            .apply {
                type = CollectionSchemaType.DATE
            },
        Pattern.compile("^(×|√|Yes|No|是|否)\$", Pattern.UNICODE_CASE) to CollectionSchemaDTO()
            .apply {
                type = CollectionSchemaType.CHECKBOX
            },
        Pattern.compile("^[+-]?(?:\\d{1,3}(?:,\\d{3})*|\\d+)(?:\\.\\d+)?\$", Pattern.UNICODE_CASE) to CollectionSchemaDTO()
            .apply {
                type = CollectionSchemaType.NUMBER
            },
    )
    /**
     * Mirrors the DATE detection pattern with capture groups: 1 to 3 are year, month and day, and
     * 5 and 6 are the optional hour and minute.
     */
    val datePattern = Pattern.compile("(\\d{4})[-/年.](\\d{1,2})[-/月.](\\d{1,2})[-/日.]? ?( (\\d{1,2})[时:](\\d{1,2})[分 ]?)?")
    fun getStringType(content: String): CollectionSchemaDTO {
        patternMap.forEach { entry ->
            val matcher = entry.key.matcher(content)
            if (matcher.find()) {
                // The template schema is round-tripped through Gson to give the caller its own
                // copy, so setting maxValue below does not alter the shared template.
                return GsonFactory.createGson(false, false).let {
                    it.fromJson(it.toJson(entry.value), CollectionSchemaDTO::class.java)
                }.apply {
                    // Only BAR or LEVEL numbers get a maxValue, bucketed by the integer part of
                    // the matched text: 4分 gives 5, 8.5分 truncates to 8 and gives 10, and 25分
                    // gives 100.
                    if (type == CollectionSchemaType.NUMBER &&( showAs?.type ==NumberShowType.BAR||showAs?.type ==NumberShowType.LEVEL)) {
                        //如果是6.0分这样的，那么最大等级设置为10，以此类推
                        val value = try {
                            // Only the 分 unit is dropped before parsing, so "6.0分" gives 6 and
                            // maxValue is 10. A "%" or "/" value still fails to parse and gives
                            // maxValue 1, which fits a percentage, stored as a fraction of 1.
                            matcher.group().removeSuffix("分").toBigDecimalOrNull()?.toInt() ?: 0;
                        } catch (e: Exception) {
                            0
                        }
                        //最大值底数换成100
                        when (value) {
                            in Int.MIN_VALUE..0 -> showAs?.maxValue = 1
                            in 1..4 -> showAs?.maxValue = 5
                            in 5..9 -> showAs?.maxValue = 10
                            else -> showAs?.maxValue = 100
                        }
                    }
                }
            }
        }
        // Reached when no pattern matches, including for empty content, since every pattern needs
        // digits or one of the checkbox words.
        return CollectionSchemaDTO().apply { type = CollectionSchemaType.TEXT }
    }

    fun setDataByCollectionType(
        schemaDTO: CollectionSchemaDTO,
        segmentDTO: SegmentDTO
    ): SegmentDTO {
        val content = segmentDTO.text
        when (schemaDTO.type) {
            //日期 eg:2023/01/01 或者 2023年01月01日
            CollectionSchemaType.DATE -> {
                    segmentDTO.apply {
                        this.type = TextType.Date
                        val matcher = datePattern.matcher(content)
                        if (matcher.find()) {
                            // For 2023年01月05日 the start date becomes 2023/01/05, keeping the
                            // digits as written.
                            this.startDate =
                                buildString {
                                    append(matcher.group(1))
                                    append("/")
                                    append(matcher.group(2))
                                    append("/")
                                    append(matcher.group(3))
                                }
                            try {
                                // startTime is set only when both hour and minute matched; for
                                // example, 2023-1-5 9:30 gives 9:30.
                                matcher.group(5)
                                    ?.let { hour -> matcher.group(6)?.let { minute -> startTime = "$hour:$minute" } }
                            } catch (e: Exception) {
                            }
                        }
                        // The visible text becomes the single character U+2023 even when
                        // datePattern finds no date, so the original text is not kept.
                        this.text = "\u2023"
                    }
            }

            CollectionSchemaType.CHECKBOX -> {
                segmentDTO.apply {
                    // Any occurrence of √, Yes or 是, ignoring case, gives Yes; everything else,
                    // including ×, No and 否, gives No.
                    this.text = if(content.contains(Regex("√|Yes|是",RegexOption.IGNORE_CASE))){
                        "Yes"
                    }else{
                        "No"
                    }
                }

            }
            else -> {
                //do nothing
            }
        }
        return segmentDTO
    }
}
