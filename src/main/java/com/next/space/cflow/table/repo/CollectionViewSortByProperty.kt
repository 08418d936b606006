/*
 * Sorts a collection's row blocks by their property values, applying the view's enabled sorters in
 * order and breaking full ties with each block's position in a base ordering. compare walks the
 * sorters and dispatches on schema type through compareProperty. Typed helpers read a block's
 * segments, convert them to a comparable value and memoise it in propertyValueCache under block
 * uuid plus property id. Helpers signal an empty side with sentinel results, which compare turns
 * into a fixed empty-last order regardless of direction. Formula and rollup properties are reduced
 * to a concrete type and routed back into the same helpers; cached values persist for the
 * instance's lifetime.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.filterValidFileSequence
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.getFormulaResultValueWrapper
import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.model.toUserList

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.UserDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.SorterDTO
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.utils.PinyinComparator
import com.next.space.cflow.arch.utils.compareTo
import com.next.space.cflow.editor.common.BlockRollupFunction
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTable
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTargetBlocks
import com.next.space.cflow.editor.common.isValidRollup
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.table.ui.base.propertyDisplayDescription
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.formula.entity.asBoolean
import com.next.space.formula.entity.asDateRange
import com.next.space.formula.entity.asNumber
import com.next.space.formula.entity.asSelect
import com.next.space.formula.entity.asString
import com.next.space.formula.entity.asUser
import com.next.space.formula.entity.timeInMillis
import com.zenrorel.speed.collections.mutableMapOfExpectedSize

import java.util.Comparator
import java.util.LinkedHashMap
import java.util.Locale

import kotlin.jvm.JvmInline
import kotlin.math.min
import kotlin.math.sign

/**
 * 排序比较器，根据属性属性值比较
 */
class CollectionViewSortByProperty(
    val currentBlock: BlockDTO,
    view: CollectionViewDTO,
    baseSortedNodes: Collection<String>,
) : Comparator<BlockDTO> {

    /**
     * compare tests for these exact values before applying the sort direction, so an ordinary
     * helper result equal to either one would be read as an empty side.
     */
    companion object  {
        private const val COMPARED_LEFT_EMPTY = Int.MIN_VALUE //左边为空
        private const val COMPARED_RIGHT_EMPTY = Int.MAX_VALUE //右边为空
        // 空的USER，用于不存在的USER，避免空指针，简化代码
        private val EMPTY_USER = UserDTO()
        /**
         * Stored in the cache when a computed value is null, so a null result is remembered
         * instead of recomputed; the later as? cast turns it back into null.
         */
        private val PROPERTY_VALUE_NULL = Object() //用于标记属性值为null
    }

    //自定义Char分组，比较用
    @JvmInline
    private value class CharSection private constructor(val value: Int) {
        companion object {
            val DIGIT = CharSection(0)
            val LETTER = CharSection(1)
            val CHINESE = CharSection(2)
            val OTHER = CharSection(3)
        }
    }

    /**
     * The !! makes construction throw when the current block has no data or no schema.
     */
    private val schemas: MutableMap<String, CollectionSchemaDTO> = currentBlock.data?.schema!!
    /**
     * Only enabled sorters whose property exists in schemas remain after init, which lets compare
     * look schemas up with !!.
     */
    private val sorters: kotlin.collections.MutableList<SorterDTO>
    // 加快查找速度，用于比较两个属性值排序都相同的情况下，使用排序过的规则，加速排序
    private val subNodesBaseIndex: Map<String, Int>

    // 属性相关值的缓存
    private val propertyValueCache: kotlin.collections.MutableMap<String, Any>


    init {
        // Works on a mutable list so disabled sorters and sorters for properties missing from
        // schemas can be removed in place.
        sorters = view.format?.sorters.toMutableListOrCast(true)
        sorters.removeAll { it.disable == true || !schemas.containsKey(it.property) }
        // Maps each node id to its position in the base order; if an id occurs twice, associateBy
        // keeps the later index.
        subNodesBaseIndex = baseSortedNodes.withIndex().associateBy(IndexedValue<String>::value, IndexedValue<String>::index)
        // Sized for one entry per base node, since most lookups are one property per block.
        propertyValueCache = mutableMapOfExpectedSize(baseSortedNodes.size)
    }

    /**
     * Blocks on the user lookup for every call, with no caching here; an unknown user or missing
     * name yields an empty string.
     */
    private fun getUserName(userId: String): String {
        val user = UserProvider.getInstance().getUserBlocking(userId) ?: EMPTY_USER
        return user.getDisplayName().generalName ?: ""
    }

    /**
     * Each sorter is tried in turn and the first non-zero result decides; a direction only flips
     * ordinary results, never the empty sentinels.
     */
    override fun compare(block1: BlockDTO?, block2: BlockDTO?): Int {
        for (it in sorters) {
            val schema = schemas[it.property!!]!!
            val comparedValue = compareProperty(block1, block2, schema, it.property!!)
            if (comparedValue == 0) continue // 当前属性相同，比较下一个
            if (comparedValue == COMPARED_LEFT_EMPTY) return 1 // 左侧为空，左侧排在后面，不受排序方向影响
            if (comparedValue == COMPARED_RIGHT_EMPTY) return -1 // 右侧为空，右侧排在后面，不受排序方向影响
            return if (it.direction == SorterDTO.Direction.DESC) -comparedValue else comparedValue
        }
        // 所有属性都相同，采用排序好的规则
        return if (block1?.uuid == block2?.uuid) {
            0
        } else {
            // A block missing from the base order, or a null block, gets Int.MAX_VALUE and so
            // lands after every indexed block; two such blocks compare as equal.
            val indexLeft = block1?.uuid?.let { subNodesBaseIndex[it] } ?: Int.MAX_VALUE
            val indexRight = block2?.uuid?.let { subNodesBaseIndex[it] } ?: Int.MAX_VALUE
            indexLeft.compareTo(indexRight)
        }
    }

    /**
     *  属性比较，需要保证 COMPARED_LEFT_EMPTY 返回对应的排序
     */
    private fun compareProperty(block1: BlockDTO?, block2: BlockDTO?, schema: CollectionSchemaDTO, prop: String): Int {
        // Returns an ordinary comparison or one of the empty sentinels; a null block reads as
        // empty content in every branch that goes through getPropertyContent.
        return when (schema.type) {
            CollectionSchemaType.NUMBER -> compareNumber(block1, block2, prop)
            CollectionSchemaType.TEXT,
            -> {
                compareText(block1.getPropertyContent(prop).toTitle(), block2.getPropertyContent(prop).toTitle())
            }

            CollectionSchemaType.CHECKBOX -> compareCheckbox(block1, block2, prop)
            CollectionSchemaType.DATE,
            CollectionSchemaType.DATETIME,
            -> {
                compareDate(block1, block2, prop)
            }

            CollectionSchemaType.PERSON -> {
                val userIdList1 = block1.getPropertyContent(prop).toUserList()
                val userIdList2 = block2.getPropertyContent(prop).toUserList()
                comparePerson(userIdList1, userIdList2)
            }

            CollectionSchemaType.SELECT,
            CollectionSchemaType.MULTI_SELECT,
            -> {
                compareSelectable(block1, block2, prop, schema)
            }

            CollectionSchemaType.RELATION -> {
                compareText(block1.getPropertyContent(prop).getRelationPageText(), block2.getPropertyContent(prop).getRelationPageText())
            }

            // The title comes from the block's own segments, not from its property map.
            CollectionSchemaType.TITLE -> compareText(block1?.data?.segments.toTitle(), block2?.data?.segments.toTitle())
            // A missing timestamp becomes 0, which the long compareDate treats as empty.
            CollectionSchemaType.CREATED_AT -> compareDate(block1?.createdAt ?: 0, block2?.createdAt ?: 0)
            CollectionSchemaType.UPDATED_AT -> compareDate(block1?.updatedAt ?: 0, block2?.updatedAt ?: 0)
            CollectionSchemaType.URL,
            CollectionSchemaType.EMAIL,
            CollectionSchemaType.PHONE,
            -> {
                compareText(block1.getPropertyContent(prop).toUrlText(), block2.getPropertyContent(prop).toUrlText())
            }

            CollectionSchemaType.FILE -> {
                // Only segments passing the valid-file filter contribute to the text that is
                // compared.
                val v1 = block1.getPropertyContent(prop).filterValidFileSequence().toList().toTextTitle()
                val v2 = block2.getPropertyContent(prop).filterValidFileSequence().toList().toTextTitle()
                compareText(v1, v2)
            }

            CollectionSchemaType.CREATED_BY -> {
                // A single creator id is wrapped in a list; a missing id leaves the list null,
                // which comparePerson treats as empty.
                val userIdList1 = block1?.createdBy?.let { listOf(it) }
                val userIdList2 = block2?.createdBy?.let { listOf(it) }
                comparePerson(userIdList1, userIdList2)
            }

            CollectionSchemaType.UPDATED_BY -> {
                val userIdList1 = block1?.updatedBy?.let { listOf(it) }
                val userIdList2 = block2?.updatedBy?.let { listOf(it) }
                comparePerson(userIdList1, userIdList2)
            }

            CollectionSchemaType.FORMULA -> {
                // 获取公式结果值，根据公式结果值转化为属性类型值比较
                val valueWrapper1 = block1?.getFormulaResultValueWrapper(prop)
                val valueWrapper2 = block2?.getFormulaResultValueWrapper(prop)
                // The result type is read from the formula expression on the current block, not on
                // the row blocks, so every row is compared as the same type.
                val formulaType = currentBlock.getFormulaExpr(prop)?.exprType
                val schemaType = FormulaUtils.formulaExtraType(formulaType)
                return when (schemaType) {
                    CollectionSchemaType.NUMBER -> {
                        // A result that is not a Number becomes Double.MAX_VALUE, which
                        // compareNumber treats as empty.
                        val v1 = valueWrapper1?.value?.asNumber().toNumberOrMaxValue()
                        val v2 = valueWrapper2?.value?.asNumber().toNumberOrMaxValue()
                        compareNumber(v1, v2)
                    }

                    CollectionSchemaType.TEXT -> {
                        val v1 = valueWrapper1?.value?.asString() ?: ""
                        val v2 = valueWrapper2?.value?.asString() ?: ""
                        compareText(v1, v2)
                    }

                    CollectionSchemaType.CHECKBOX -> {
                        // Booleans order false before true; there is no empty state here, so a
                        // missing result's position follows the sort direction.
                        val v1 = valueWrapper1?.value.asBoolean()
                        val v2 = valueWrapper2?.value.asBoolean()
                        v1.compareTo(v2)
                    }

                    CollectionSchemaType.DATE,
                    CollectionSchemaType.DATETIME,
                    -> {
                        val dr1 = valueWrapper1?.value?.asDateRange()
                        val dr2 = valueWrapper2?.value?.asDateRange()
                        // A missing start becomes 0 and goes through plain compareTo rather than
                        // the date sentinels, so it sorts as the earliest value and its place
                        // flips with direction.
                        val v1 = dr1?.start?.timeInMillis ?: 0
                        val v2 = dr2?.start?.timeInMillis ?: 0
                        var compare = v1.compareTo(v2)
                        // When starts match, the end times decide, e.g. starts 100 and 100 with
                        // ends 300 and 200 give 1.
                        if (compare == 0) {
                            val v1 = dr1?.end?.timeInMillis ?: 0
                            val v2 = dr2?.end?.timeInMillis ?: 0
                            compare = v1.compareTo(v2)
                        }
                        compare
                    }

                    CollectionSchemaType.PERSON -> {
                        // A person formula yields at most one user, wrapped as a one-element id
                        // list for comparePerson.
                        val userIdList1 = valueWrapper1?.value?.asUser()?.uuid?.let { listOf(it) }
                        val userIdList2 = valueWrapper2?.value?.asUser()?.uuid?.let { listOf(it) }
                        comparePerson(userIdList1, userIdList2)
                    }

                    CollectionSchemaType.SELECT -> {
                        val v1 = valueWrapper1?.value?.asSelect()?.name ?: ""
                        val v2 = valueWrapper2?.value?.asSelect()?.name ?: ""
                        compareText(v1, v2)
                    }

                    CollectionSchemaType.MULTI_SELECT -> {
                        // Multi-select results are compared by the title text of their segments
                        // rather than by option order.
                        val v1 = valueWrapper1?.segments.toTitle()
                        val v2 = valueWrapper2?.segments.toTitle()
                        compareText(v1, v2)
                    }

                    CollectionSchemaType.RELATION -> {
                        val v1 = valueWrapper1?.segments?.getRelationPageText() ?: ""
                        val v2 = valueWrapper2?.segments?.getRelationPageText() ?: ""
                        compareText(v1, v2)
                    }

                    else -> 0 // 除了上面的属性类型，其他属性类型不支持排序
                }
            }

            CollectionSchemaType.ROLLUP -> {
                // The cast throws if a ROLLUP schema does not implement IRollup.
                compareRollup(block1, block2, schema as IRollup, prop)
            }

            else -> 0 // 除了上面的属性类型，其他属性类型不支持排序
        }
    }

    /**
     * Scans segments in order and returns the first non-empty inline-ref title or, failing that
     * for a segment, its text when it is a non-empty PageUrl; with no match the empty string makes
     * compareText treat the side as empty.
     */
    private fun List<SegmentDTO>.getRelationPageText(): String {
        for (segment in this) {
            // 关联页面属性，可以获取到对应笔记的标题
            val content = segment.getInlineRefBlock()?.title.takeIf { !it.isNullOrEmpty() }
            if (content != null) return content
            // 获取块id
            val text = segment.text.takeIf { it.isNotEmpty() && segment.type == TextType.PageUrl }
            if (text != null) {
                return text
            }
        }
        return ""
    }

    /**
     * 文本比较，按数字、字母、中文、其他分组排序，同组内逐字符比较
     */
    private fun compareText(text1: String, text2: String): Int {
        // Empty strings become sentinels so blank values sort last in both directions.
        if (text1.isEmpty() && text2.isEmpty()) return 0
        if (text1.isEmpty()) return COMPARED_LEFT_EMPTY
        if (text2.isEmpty()) return COMPARED_RIGHT_EMPTY
        // The imported Sequence compareTo extension supplies the character-by-character walk, and
        // compareCharacters decides each pair.
        return text1.asSequence().compareTo(text2.asSequence()) { a: Char, b: Char ->
            compareCharacters(a, b)
        }
    }

    /**
     * Characters in different groups are ordered by group alone; within a group Chinese uses
     * pinyin, letters ignore case, and digits or other characters compare by char code, e.g. 'B'
     * against 'a' compares "b" with "a" and is positive.
     */
    private fun compareCharacters(character1: Char, character2: Char): Int {
        val section1 = getSectionIndex(character1)
        val section2 = getSectionIndex(character2)
        return if (section1 == section2) {
            if (section1 == CharSection.CHINESE) {
                PinyinComparator.compare(character1.toString(), character2.toString())
            } else if (section1 == CharSection.LETTER) {
                // 这里去掉大小写的区别
                character1.toString().lowercase(Locale.ROOT).compareTo(character2.toString().lowercase(Locale.ROOT))
            } else {
                character1.compareTo(character2)
            }
        } else { // section1 和 section2 不相同两种不同类型,返回差值的符号
            (section1.value - section2.value).sign
        }
    }

    /**
     * These ranges cover ASCII letters only, so accented Latin letters fall into OTHER unless
     * another test claims them.
     */
    private val ALPHABET_UPPERCASE_RANGE = 'A'..'Z'
    private val ALPHABET_RANGE = 'a'..'z'

    private fun getSectionIndex(character: Char): CharSection {
        // isDigit accepts any Unicode decimal digit, so non-ASCII digits also join the DIGIT
        // group.
        return if (character.isDigit()) {
            CharSection.DIGIT
        }else if (character in ALPHABET_UPPERCASE_RANGE || character in ALPHABET_RANGE) {
            CharSection.LETTER
        } else if (isChinese(character))
            CharSection.CHINESE
        else
            CharSection.OTHER
    }

    /**
     * Only these three CJK blocks count as Chinese; CJK punctuation and the later ideograph
     * extensions fall into OTHER.
     */
    private fun isChinese(character: Char): Boolean {
        val ub = Character.UnicodeBlock.of(character)
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
    }

    /**
     * Yields the position of the first selected option within the schema's option list, or -1 when
     * nothing is selected or the option is absent, e.g. options [A, B, C] with C selected give 2;
     * for multi-select only the first selection counts. The as? cast falls back to -1 if the
     * cached entry has another type.
     */
    private fun getSelectableValue(block: BlockDTO?, prop: String, schema: CollectionSchemaDTO): Int {
        if (block == null) return -1
        val key = block.uuid + prop
        return propertyValueCache.getOrPut(key) {
            var index = -1
            val options = schema.options?.map { option -> option.value } ?: emptyList()
            val selectedOption = block.getPropertyContent(prop).toTablePropertyOptions().firstOrNull()
            if (selectedOption != null) {
                index = options.indexOf(selectedOption)
            }
            index
        } as? Int ?: -1
    }

    // 下拉属性比较
    //  * 获取下拉属性的索引，因为选项值的顺序就是对应排序顺序
    private fun compareSelectable(block1: BlockDTO?, block2: BlockDTO?, prop: String, schema: CollectionSchemaDTO): Int {
        // Equal indices, including both -1, tie; otherwise an unselected side becomes a sentinel,
        // e.g. -1 against 1 yields COMPARED_LEFT_EMPTY and compare returns 1, so the unselected
        // row goes last in either direction.
        val index1 = getSelectableValue(block1, prop, schema)
        val index2 = getSelectableValue(block2, prop, schema)
        val compareValue = index1.compareTo(index2)
        if (compareValue == 0) return compareValue
        if (index1 == -1) return COMPARED_LEFT_EMPTY
        if (index2 == -1) return COMPARED_RIGHT_EMPTY
        return compareValue
    }

    /**
     * Any non-Number, including null, maps to the value that compareNumber reads as empty.
     */
    private fun Any?.toNumberOrMaxValue(): Double {
        return if (this is Number) this.toDouble() else Double.MAX_VALUE
    }

    /**
     * 无法转数字的值使用最大值，因为转换失败，必定在正常数字之后
     */
    private fun getNumberValue(block: BlockDTO?, prop: String): Double {
        if (block == null) return Double.MAX_VALUE
        val key = block.uuid + prop
        return propertyValueCache.getOrPut(key) {
            var d = Double.MAX_VALUE
            try {
                d = block.getPropertyContent(prop).toTitle().let { NumberFormatUtils.getNumberText(it) }.toDouble()
            } catch (_: Exception) {
                // 这里忽略异常，必须是数字才能比较，所以返回最大值
            }
            d
        } as? Double ?: Double.MAX_VALUE
    }

    // 数字属性比较
    private fun compareNumber(block1: BlockDTO?, block2: BlockDTO?, prop: String): Int {
        val number1 = getNumberValue(block1, prop)
        val number2 = getNumberValue(block2, prop)
        return compareNumber(number1, number2)
    }

    /**
     * Double.MAX_VALUE is the empty marker, so a genuine value of that size also counts as empty;
     * e.g. 3.0 against it gives COMPARED_RIGHT_EMPTY and compare returns -1 in both directions.
     */
    private fun compareNumber(number1: Double, number2: Double): Int {
        return if (number1 == Double.MAX_VALUE && number2 == Double.MAX_VALUE)
            0
        else if (number1 == Double.MAX_VALUE)
            COMPARED_LEFT_EMPTY
        else if (number2 == Double.MAX_VALUE)
            COMPARED_RIGHT_EMPTY
        else
            number1.compareTo(number2)
    }

    // 日期属性值获取
    private fun getDateMillisValue(block: BlockDTO?, prop: String): Pair<Long, Long> {
        // Uses the first segment with a parseable start; a missing end falls back to the start,
        // and no usable segment gives (0, 0), which reads as empty.
        if (block == null) return 0L to 0L
        val key = block.uuid + prop
        return propertyValueCache.getOrPut(key) {
            var pair: Pair<Long, Long>? = null
            for (it in block.getPropertyContent(prop)) {
                val startDateTime = it.toDateTimeInMillis() ?: continue
                val endDateTime = it.toDateTimeInMillis(isEnd = true) ?: startDateTime
                pair = startDateTime to endDateTime
                break
            }
            pair ?: (0L to 0L)
        } as? Pair<Long, Long> ?: (0L to 0L)
    }

    // 日期属性比较
    private fun compareDate(block1: BlockDTO?, block2: BlockDTO?, prop: String): Int {
        // 新增结束时间比较，也需要考虑为空的情况
        val (startTime1, endTime1) = getDateMillisValue(block1, prop)
        val (startTime2, endTime2) = getDateMillisValue(block2, prop)
        // 先比较开始时间，如果相同，则比较结束时间
        return if (compareDate(startTime1, startTime2) == 0) {
            compareDate(endTime1, endTime2)
        } else {
            compareDate(startTime1, startTime2)
        }
    }

    /**
     * Zero is the empty marker, so a timestamp of exactly 0 also sorts as empty.
     */
    private fun compareDate(date1: Long, date2: Long): Int {
        if (date1 == 0L && date2 == 0L) return 0
        if (date1 == 0L) return COMPARED_LEFT_EMPTY
        if (date2 == 0L) return COMPARED_RIGHT_EMPTY
        return date1.compareTo(date2)
    }

    // 获取已缓存的属性值，如果没有则使用 put 方法获取并记录
    private inline fun <reified T> getOrPutPropertyValue(block: BlockDTO?, prop: String, put: () -> T?): T? {
        if (block == null) return null
        val key = block.uuid + prop
        var v = propertyValueCache[key]
        if (v == null) {
            v = put() ?: PROPERTY_VALUE_NULL
            propertyValueCache[key] = v
        }
        return v as? T
    }

    /**
     * The parsed state is cached on first read; a null block reads as unchecked.
     */
    private fun getCheckboxStateValue(block: BlockDTO?, prop: String): Boolean {
        if (block == null) return false
        val key = block.uuid + prop
        return (propertyValueCache[key] ?: block.getPropertyContent(prop).toCheckboxState().let {
            propertyValueCache[key] = it
            it
        }) as? Boolean ?: false
    }

    /**
     * Unchecked sorts before checked; with no empty sentinel, unchecked rows move to the end under
     * DESC.
     */
    private fun compareCheckbox(block1: BlockDTO?, block2: BlockDTO?, prop: String): Int {
        val checked1 = getCheckboxStateValue(block1, prop)
        val checked2 = getCheckboxStateValue(block2, prop)
        return checked1.compareTo(checked2)
    }

    /**
     * Empty lists become sentinels; otherwise names are compared pairwise and the sign of the
     * first difference decides, which also collapses a sentinel from an empty name into plain -1
     * or 1. If all shared positions match, the shorter list comes first, e.g. [Ann] against [Ann,
     * Bob] gives (1 - 2).sign = -1.
     */
    private fun comparePerson(userIdList1: kotlin.collections.List<String>?, userIdList2: kotlin.collections.List<String>?): Int {
        val size1 = userIdList1?.size ?: 0
        val size2 = userIdList2?.size ?: 0
        if (size1 == 0 && size2 == 0) return 0
        if (size1 == 0) return COMPARED_LEFT_EMPTY
        if (size2 == 0) return COMPARED_RIGHT_EMPTY
        for (index in 0 until min(size1, size2)) {
            val name1 = getUserName(userIdList1!![index]) //获取User
            val name2 = getUserName(userIdList2!![index]) //获取User
            val compareText = compareText(name1, name2)
            if (compareText == 0) continue
            return compareText.sign
        }
        val diff = size1 - size2
        return diff.sign
    }

    /**
     * An invalid rollup never orders rows; the display schema decides whether each row's targets
     * are compared one by one or the rollup's own stored value is compared.
     */
    private fun compareRollup(block1: BlockDTO?, block2: BlockDTO?, rollup: IRollup, prop: String): Int {
        if (!rollup.isValidRollup()) return 0
        /// 获取子项进行排序
        val schema = propertyDisplayDescription(this.currentBlock, prop, rollup as? CollectionSchemaDTO)
        // For list rollups, the first target block with a usable value from each side is compared
        // under the target table's schema through compareProperty, so its sentinels pass straight
        // back to compare.
        if (schema?.isList == true) {
            // 如果是集合则取左右集合的第一个对象继续排序
            val subList1 = block1?.getRollupTargetBlocks(prop)
            val subList2 = block2?.getRollupTargetBlocks(prop)
            return when {
                subList1.isNullOrEmpty() && subList2.isNullOrEmpty() -> 0
                subList1.isNullOrEmpty() -> COMPARED_LEFT_EMPTY // 左边空则左边靠后
                subList2.isNullOrEmpty() -> COMPARED_RIGHT_EMPTY // 右边空则右边靠后
                else -> {
                    // Without a target property or its schema in the rollup table, the rows tie.
                    val targetProperty = rollup.targetProperty ?: return 0
                    val table = this.currentBlock.getRollupTable(prop)

                    val targetSchema = table?.data?.schema?.get(targetProperty) ?: return 0
                    // 获取第一项
                    val first1 = this.getFirstValue(targetSchema, targetProperty, subList1)
                    val first2 = this.getFirstValue(targetSchema, targetProperty, subList2)
                    return compareProperty(first1, first2, targetSchema, targetProperty)
                }
            }
        }
        // Non-list rollups read the value stored on the row itself and reuse the number, text or
        // date helpers, sharing their cache.
        return when (schema?.type) {
            CollectionSchemaType.NUMBER -> {
                // 再次调用当前层
                compareNumber(block1, block2, prop)
            }

            CollectionSchemaType.TEXT -> {
                val title1 = block1.getPropertyContent(prop).toTextTitle()
                val title2 = block2.getPropertyContent(prop).toTextTitle()
                compareText(title1, title2)
            }

            CollectionSchemaType.DATE -> {
                compareDate(block1, block2, prop)
            }

            else -> 0 // 除了上面的属性类型，其他属性类型不支持排序
        }
    }

    /**
     * Picks the first target block whose value, compared against a null block, counts as
     * non-empty: a non-empty value against the empty null side yields COMPARED_RIGHT_EMPTY, while
     * an empty one yields 0 or COMPARED_LEFT_EMPTY. Checkbox is taken directly because a null
     * block reads as unchecked rather than empty. Returns null when no target qualifies, which
     * later compares as empty.
     */
    private fun getFirstValue(
        schema: CollectionSchemaDTO,
        prop: String,
        subList: List<BlockDTO>?,
    ): BlockDTO? {
        // 复选框直接取第一项
        if (schema.type == CollectionSchemaType.CHECKBOX) {
            return subList?.firstOrNull()
        }
        val neverEmpty = subList.orEmpty().asSequence() //转换惰性对象
        return neverEmpty.firstOrNull { compareProperty(it, null, schema, prop).let { compareResult -> compareResult != 0 && compareResult != COMPARED_LEFT_EMPTY } }
    }

    /**
     * A null block or absent property yields an empty list, so every helper sees a missing value
     * as empty content.
     */
    private fun BlockDTO?.getPropertyContent(id: String): List<SegmentDTO> {
        return this?.data?.collectionProperties?.get(id) ?: emptyList()
    }
}
