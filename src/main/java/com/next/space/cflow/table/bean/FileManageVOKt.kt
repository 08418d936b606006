/*
 * Reports whether a FileManageVO's lazily derived file type equals IMAGE.
 */
@file:JvmName("FileManageVOKt")

package com.next.space.cflow.table.bean

import com.next.space.cflow.arch.utils.FileType

fun  FileManageVO.isImage(): Boolean{
    return type == FileType.IMAGE
}
