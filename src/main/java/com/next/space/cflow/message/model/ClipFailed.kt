package com.next.space.cflow.message.model

/**
 * A page clipped from WeChat could not be saved and went to the recycle bin.
 */
class ClipFailed : MessageEditVO()
