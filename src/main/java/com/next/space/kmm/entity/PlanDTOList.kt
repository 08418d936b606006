/*
 * Holds PlanDTO values in one serializable object whose single field is named list.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

@Serializable
data class PlanDTOList(val list: List<PlanDTO>)
