package com.next.space.cflow.record

import com.apache.commons.lang3.time.FastDateFormat

/**
 * Shared formatter for record timestamps with millisecond precision; FastDateFormat is
 * thread-safe.
 */
public val dataFormat: FastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS")
