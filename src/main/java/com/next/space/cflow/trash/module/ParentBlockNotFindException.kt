package com.next.space.cflow.trash.module

/**
 * 父节点不存在
 */
class ParentBlockNotFindException(message: String) : RuntimeException(message)
