@file:JvmName("SegmentExt")

package android.project.com.editor_provider.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DateFormat
import com.next.space.block.model.DateReminderDTO
import com.next.space.block.model.FileStorageType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.TimeFormat
import com.next.space.block.model.UserDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.core.Observable
import java.util.Calendar
import java.util.Locale
import org.apache.commons.lang3.time.FastDateFormat

/**
 * Text a date segment carries in place of its date; the date itself lives in startDate/startTime.
 */
const val DATE_SEGMENT_TEXT = "\u2023"

/** Pattern of SegmentDTO.startDate / endDate. */
const val SEGMENT_DATE_PATTERN = "yyyy/MM/dd"

/** Pattern of SegmentDTO.startTime / endTime. */
const val SEGMENT_TIME_PATTERN = "HH:mm"

/**
 * Date format used to show a date-only value, e.g. 2024/01/05.
 */
val DATE_FORMAT: FastDateFormat = FastDateFormat.getInstance(SEGMENT_DATE_PATTERN)

private val DATE_TIME_FORMAT: FastDateFormat = FastDateFormat.getInstance("$SEGMENT_DATE_PATTERN $SEGMENT_TIME_PATTERN")

/**
 * Open-ended start of a date range. Compared by identity: a parsed range with no start gets this
 * very instance.
 */
@JvmField
val DATE_SEGMENT_MIN: SegmentDTO = SegmentDTO(text = DATE_SEGMENT_TEXT, type = TextType.Date, startDate = "1970/01/01")

/**
 * Open-ended end of a date range, the counterpart of [DATE_SEGMENT_MIN].
 */
@JvmField
val DATE_SEGMENT_MAX: SegmentDTO = SegmentDTO(text = DATE_SEGMENT_TEXT, type = TextType.Date, startDate = "9999/12/31")

/* ------------------------------------------------------------------ text */

/**
 * Plain text of the segments, each segment's text joined as it stands. A null list gives "".
 */
fun List<SegmentDTO>?.toTitle(): String {
    if (this.isNullOrEmpty()) return ""
    return joinToString("") { it.text }
}

/**
 * Text of the segments with user mentions written as the names [userName] gives.
 */
fun List<SegmentDTO>?.toTitle(userName: (String) -> String?): String {
    if (this.isNullOrEmpty()) return ""
    return joinToString("") { if (it.type == TextType.USER) it.toReadableText(userName) else it.text }
}

/**
 * Readable text of the segments: dates are written out, users and inline references show their
 * names where they are known, other segments their text.
 */
fun List<SegmentDTO>?.toTextTitle(): String {
    if (this.isNullOrEmpty()) return ""
    return buildString {
        this@toTextTitle.forEach { segment -> append(segment.toReadableText()) }
    }
}

private fun SegmentDTO.toReadableText(userName: ((String) -> String?)? = null): String {
    return when (type) {
        TextType.Date, TextType.DATETIME -> toDateString() ?: ""
        TextType.USER -> {
            val name = (memoryTag as? UserDTO)?.nickname
                ?: uuid?.let { userName?.invoke(it) }
            if (name.isNullOrEmpty()) text else "@$name"
        }
        TextType.PageUrl, TextType.MENTION_BLOCK -> getInlineRefBlock()?.title?.takeIf { it.isNotEmpty() } ?: text
        else -> text
    }
}

/**
 * Title of a row for the formula engine: user mentions are resolved through [userName].
 */
fun BlockDTO.getSegmentTitle(userName: (String) -> String?): String {
    val segments = data?.segments ?: return ""
    return buildString { segments.forEach { append(it.toReadableText(userName)) } }
}

/**
 * Lower-cased title used for local search matching.
 */
fun List<SegmentDTO>?.toSearchTitle(): String = toTextTitle().trim().lowercase(Locale.getDefault())

/**
 * Text handed to the AI writer; urls keep their link in markdown form.
 */
fun List<SegmentDTO>?.toAiContentText(): String {
    if (this.isNullOrEmpty()) return ""
    return buildString {
        this@toAiContentText.forEach { segment ->
            val url = segment.url
            if (segment.type == TextType.Url && !url.isNullOrEmpty() && url != segment.text) {
                append("[").append(segment.text).append("](").append(url).append(")")
            } else {
                append(segment.toReadableText())
            }
        }
    }
}

/**
 * True when the segments hold no visible text.
 */
fun List<SegmentDTO>?.isEmptyTextSegments(): Boolean = this.isNullOrEmpty() || all { it.text.isEmpty() }

fun BlockDTO?.isEmptyTextSegments(): Boolean = this?.data?.segments.isEmptyTextSegments()

/**
 * Inserts a plain text segment at [index] (clamped to the list).
 */
fun MutableList<SegmentDTO>.addText(index: Int, text: String) {
    add(index.coerceIn(0, size), SegmentDTO(text = text, type = TextType.Text))
}

/**
 * One plain text segment holding the string, in a list the block data can take.
 */
fun String?.toSegment(): ListOrEmpty<SegmentDTO> {
    val list = ListOrEmpty<SegmentDTO>()
    if (this != null) list.add(SegmentDTO(text = this, type = TextType.Text))
    return list
}

/**
 * As [toSegment], keeping the text styling of the block's first segment (an equation or code block
 * keeps its look when its text is replaced).
 */
fun String?.toSegment(block: BlockDTO?): ListOrEmpty<SegmentDTO> {
    val list = toSegment()
    val template = block?.data?.segments?.firstOrNull() ?: return list
    list.forEach { it.enhancer = template.enhancer.copy() }
    return list
}

/**
 * Same segments in the same order, compared by what they show (text, type, link and target).
 */
fun List<SegmentDTO>?.equalsSegments(other: List<SegmentDTO>?): Boolean {
    val a = this.orEmpty()
    val b = other.orEmpty()
    if (a.size != b.size) return false
    return a.indices.all { i ->
        val x = a[i]
        val y = b[i]
        x.text == y.text && x.type == y.type && x.url == y.url && x.uuid == y.uuid &&
                x.startDate == y.startDate && x.startTime == y.startTime &&
                x.endDate == y.endDate && x.endTime == y.endTime
    }
}

/* ------------------------------------------------------------------ urls and files */

/**
 * Link of a url property: the url of the first segment that has one, else the typed text.
 */
fun List<SegmentDTO>?.toUrlText(): String {
    if (this.isNullOrEmpty()) return ""
    return firstOrNull { !it.url.isNullOrEmpty() }?.url ?: toTitle()
}

/**
 * File segments of a file property that point at something (an oss name or a link).
 */
fun List<SegmentDTO>?.filterValidFileSequence(): Sequence<SegmentDTO> {
    if (this.isNullOrEmpty()) return emptySequence()
    return asSequence().filter { segment ->
        !segment.url.isNullOrEmpty() && (segment.fileStorageType != null || segment.type == TextType.Url || segment.type == TextType.Text)
    }
}

/* ------------------------------------------------------------------ select, checkbox, person */

/**
 * Option values of a select/multi-select property: the text is a comma separated list.
 */
fun List<SegmentDTO>?.toTablePropertyOptions(): List<String> {
    return toTitle().split(",").map { it.trim() }.filter { it.isNotEmpty() }.distinct()
}

/**
 * A checkbox property is checked when its text says so ("YES", "true" or "1").
 */
fun List<SegmentDTO>?.toCheckboxState(): Boolean {
    val text = toTitle().trim()
    return text.equals(CHECKBOX_YES, true) || text.equals("true", true) || text == "1"
}

const val CHECKBOX_YES = "YES"
const val CHECKBOX_NO = "NO"

fun Boolean.toCheckboxStateSegment(): ListOrEmpty<SegmentDTO> = (if (this) CHECKBOX_YES else CHECKBOX_NO).toSegment()

/**
 * User ids of a person property.
 */
fun List<SegmentDTO>?.toUserList(): List<String> {
    if (this.isNullOrEmpty()) return emptyList()
    return filter { it.type == TextType.USER }.mapNotNull { it.uuid?.takeIf { id -> id.isNotEmpty() } }.distinct()
}

/**
 * One user mention segment for each id.
 */
fun List<String>.toUserSegmentList(): ListOrEmpty<SegmentDTO> {
    val list = ListOrEmpty<SegmentDTO>()
    forEach { id -> list.add(SegmentDTO(text = "@", type = TextType.USER, uuid = id)) }
    return list
}

/**
 * The user a mention segment carries, when it was resolved when the segment was built.
 */
fun getRefUser(segment: SegmentDTO): UserDTO? = segment.memoryTag as? UserDTO

/* ------------------------------------------------------------------ inline references */

/**
 * The page an inline reference segment points at, once it has been looked up.
 */
fun SegmentDTO.getInlineRefBlock(): InlineRefBlockEntity? = memoryTag as? InlineRefBlockEntity

/**
 * Inline page link to this block.
 */
fun BlockDTO.toInlineRefPageSegment(): SegmentDTO = SegmentDTO(
    text = getDisplayTitle(),
    type = TextType.PageUrl,
    uuid = uuid,
    memoryTag = InlineRefBlockEntity(this, getDisplayTitle())
)

/**
 * Reference segment to a block that is not a page (mention of a block).
 */
fun BlockDTO.toInlineRefSegment(): Observable<SegmentDTO> = Observable.fromCallable {
    SegmentDTO(
        text = getDisplayTitle(),
        type = TextType.MENTION_BLOCK,
        uuid = uuid,
        memoryTag = InlineRefBlockEntity(this, getDisplayTitle())
    )
}

/* ------------------------------------------------------------------ dates */

private fun Calendar.dateString(): String = DATE_FORMAT.format(this)

private fun Calendar.timeString(): String = FastDateFormat.getInstance(SEGMENT_TIME_PATTERN).format(this)

/**
 * A date segment for the instant, written in the device's time zone. With [convertInLocalTime]
 * (values from the formula engine, which do not say whether they hold a time) the time is kept
 * whenever the local time of day is not midnight.
 */
fun Long.toDateSegment(
    isDateTime: Boolean = false,
    dateFormat: DateFormat? = null,
    timeFormat: TimeFormat? = null,
    reminder: DateReminderDTO? = null,
    convertInLocalTime: Boolean = false,
): SegmentDTO {
    val calendar = Calendar.getInstance().apply { timeInMillis = this@toDateSegment }
    val withTime = isDateTime || (convertInLocalTime &&
            (calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 0))
    return SegmentDTO(
        text = DATE_SEGMENT_TEXT,
        type = TextType.Date,
        startDate = calendar.dateString(),
        startTime = if (withTime) calendar.timeString() else null,
        dateFormat = dateFormat,
        timeFormat = timeFormat,
        reminder = reminder,
    )
}

fun Long.toDateSegments(
    isDateTime: Boolean = false,
    dateFormat: DateFormat? = null,
    timeFormat: TimeFormat? = null,
    reminder: DateReminderDTO? = null,
    convertInLocalTime: Boolean = false,
): ListOrEmpty<SegmentDTO> {
    val list = ListOrEmpty<SegmentDTO>()
    list.add(toDateSegment(isDateTime, dateFormat, timeFormat, reminder, convertInLocalTime))
    return list
}

/**
 * Parses a stored date ("2024/01/05", "2024-01-05", optionally followed by " 10:30", or epoch
 * millis) into date segments; null when it is no date.
 */
fun String?.toDateSegments(): ListOrEmpty<SegmentDTO>? {
    val text = this?.trim()
    if (text.isNullOrEmpty()) return null
    text.toLongOrNull()?.let { return it.toDateSegments() }
    val match = Regex("""^(\d{4})[/\-.](\d{1,2})[/\-.](\d{1,2})(?:[ T](\d{1,2}):(\d{2}))?""").find(text) ?: return null
    val (y, m, d, h, min) = match.destructured
    val segment = SegmentDTO(
        text = DATE_SEGMENT_TEXT,
        type = TextType.Date,
        startDate = String.format(Locale.US, "%04d/%02d/%02d", y.toInt(), m.toInt(), d.toInt()),
        startTime = if (h.isNotEmpty()) String.format(Locale.US, "%02d:%s", h.toInt(), min) else null,
    )
    val list = ListOrEmpty<SegmentDTO>()
    list.add(segment)
    return list
}

private fun parseSegmentDate(date: String?, time: String?): Long? {
    if (date.isNullOrEmpty()) return null
    return try {
        if (time.isNullOrEmpty()) DATE_FORMAT.parse(date).time else DATE_TIME_FORMAT.parse("$date $time").time
    } catch (e: Exception) {
        null
    }
}

/**
 * The segment's date as epoch millis in the device's time zone; null if it holds no date.
 * - by default the start of the date;
 * - [isEnd]: the end of a date range (null when it has none);
 * - [fixDateEnd]: the end of a range, or its start when it has no end;
 * - [allowEmpty]: a segment whose start date was never filled in is read from its text
 *   ("2024/01/05 10:30");
 * - [endOfTime]: the last moment it covers, the end of the day for a date without a time.
 */
fun SegmentDTO?.toDateTimeInMillis(
    isEnd: Boolean = false,
    fixDateEnd: Boolean = false,
    allowEmpty: Boolean = false,
    endOfTime: Boolean = false,
): Long? {
    val segment = this ?: return null
    val start = parseSegmentDate(segment.startDate, segment.startTime)
        ?: if (allowEmpty && segment.startDate.isNullOrEmpty()) {
            segment.text.toDateSegments()?.firstOrNull()?.let { parseSegmentDate(it.startDate, it.startTime) }
        } else {
            null
        }
    val end = parseSegmentDate(segment.endDate, segment.endTime)
    if (endOfTime) {
        // The last moment the value covers: the range end (else the start), and a date without a
        // time lasts to the end of that day.
        val hasEnd = end != null
        val last = end ?: start ?: return null
        val timeGiven = if (hasEnd) !segment.endTime.isNullOrEmpty() else !segment.startTime.isNullOrEmpty()
        return if (timeGiven) last else last + java.util.concurrent.TimeUnit.DAYS.toMillis(1) - 1
    }
    return when {
        fixDateEnd -> end ?: start
        isEnd -> end
        else -> start
    }
}

fun List<SegmentDTO>?.toDateTimeInMillis(): Long? =
    this?.firstOrNull { it.type == TextType.Date || it.type == TextType.DATETIME }.toDateTimeInMillis()

private fun formatDatePart(date: String, format: DateFormat?): String {
    val millis = parseSegmentDate(date, null) ?: return date
    val pattern = when (format) {
        DateFormat.LL -> "yyyy年MM月dd日"
        DateFormat.DD_MM_YYYY -> "dd/MM/yyyy"
        DateFormat.MM_DD_YYYY -> "MM/dd/yyyy"
        else -> SEGMENT_DATE_PATTERN
    }
    return FastDateFormat.getInstance(pattern).format(millis)
}

private fun formatTimePart(time: String, format: TimeFormat?): String {
    if (format != TimeFormat.H_12) return time
    val parts = time.split(":")
    val hour = parts.getOrNull(0)?.toIntOrNull() ?: return time
    val minute = parts.getOrNull(1) ?: "00"
    val h12 = if (hour % 12 == 0) 12 else hour % 12
    return "$h12:$minute ${if (hour < 12) "AM" else "PM"}"
}

/**
 * The date (and time) the segment shows, in its own date and time formats; a range is written
 * "start - end". With [autoFormatTime] a time of 00:00 is left out. Null when it holds no date.
 */
fun SegmentDTO?.toDateString(autoFormatTime: Boolean = false): String? {
    val segment = this ?: return null
    val startDate = segment.startDate?.takeIf { it.isNotEmpty() } ?: return null
    fun part(date: String, time: String?): String {
        val showTime = !time.isNullOrEmpty() && !(autoFormatTime && time == "00:00")
        val datePart = formatDatePart(date, segment.dateFormat)
        return if (showTime) "$datePart ${formatTimePart(time!!, segment.timeFormat)}" else datePart
    }
    val start = part(startDate, segment.startTime)
    val endDate = segment.endDate
    return if (endDate.isNullOrEmpty()) start else "$start - ${part(endDate, segment.endTime)}"
}

/** The date the first date segment shows, "" when there is none. */
fun List<SegmentDTO>?.toDateString(autoFormatTime: Boolean = false): String =
    this?.firstOrNull { it.type == TextType.Date || it.type == TextType.DATETIME || !it.startDate.isNullOrEmpty() }
        .toDateString(autoFormatTime) ?: ""

/**
 * Date (with time) of an epoch-millis timestamp such as createdAt; "" for null.
 */
fun Long?.toDateString(): String = this?.toDateSegment(isDateTime = true).toDateString() ?: ""
