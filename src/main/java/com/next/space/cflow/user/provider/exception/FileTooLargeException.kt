/*
 * Limit error for a single oversized file; both sizes pass through FileFormatUtils.formatCapacity
 * before being joined as current/max.
 */
package com.next.space.cflow.user.provider.exception

import com.next.space.cflow.arch.utils.FileFormatUtils

class FileTooLargeException(fileSize: Long, maxSize: Long) : LimitReachedException("单文件超过限制: " + FileFormatUtils.formatCapacity(fileSize) + "/" + FileFormatUtils.formatCapacity(maxSize))
