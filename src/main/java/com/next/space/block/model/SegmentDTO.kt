/*
 * Holds one span of rich text with optional extras: a link or file with storage type, size and
 * dimensions, a date/time range with formats, discussion ids and a reminder. All fields are
 * mutable and have defaults.
 */
package com.next.space.block.model

import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover all constructor properties, including the two
 * transient ones that Java serialization skips.
 */
data class SegmentDTO(
    var text: String = "",
    var enhancer: Enhancer = Enhancer(),
    var url: String? = null,
    var uuid: String? = null,
    var type: TextType? = TextType.Text,
    var startDate: String? = null,
    var startTime: String? = null,
    var endDate: String? = null,
    var endTime: String? = null,
    var dateFormat: DateFormat? = null,
    var timeFormat: TimeFormat? = null,
    @Transient
    @Expose(serialize = false, deserialize = false)
    var memoryTag: Any? = null,
    var fileStorageType: FileStorageType? = null,
    var width: Int? = null,
    var height: Int? = null,
    var size: Long? = null,
    var discussions: MutableList<String>? = null,
    @Transient
    @Expose(serialize = false, deserialize = false)
    var _notResolvedDiscussions: List<String>? = null,
    var reminder: DateReminderDTO? = null
) : Serializable
