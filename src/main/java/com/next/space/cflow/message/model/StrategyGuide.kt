package com.next.space.cflow.message.model

/**
 * One entry of the usage guides: title, description, banner image url and the page it opens.
 */
class StrategyGuide(
    val title: String?,
    val description: String?,
    val banner: String?,
    val jumpUrl: String?,
) : MessageEditVO()
