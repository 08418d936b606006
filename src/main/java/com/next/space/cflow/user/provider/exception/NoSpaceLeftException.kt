/*
 * Limit error for exhausted storage; used and allowed sizes are each formatted by
 * FileFormatUtils.formatCapacity and shown as current/max.
 */
package com.next.space.cflow.user.provider.exception

import com.next.space.cflow.arch.utils.FileFormatUtils

class NoSpaceLeftException(currentSize: Long, maxSize: Long) : LimitReachedException("存储空间超出限制: " + FileFormatUtils.formatCapacity(currentSize) + "/" + FileFormatUtils.formatCapacity(maxSize))
