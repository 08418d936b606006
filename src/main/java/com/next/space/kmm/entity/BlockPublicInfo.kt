/*
 * Holds nullable space, publish-access and share-distribution fields in a kotlinx-serializable
 * data class; each defaults to null, so missing keys still decode.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

@Serializable
data class BlockPublicInfo(var spaceId: String? = null,
                            var spaceTitle: String? = null,
                            var publishAccessFee: Double? = null,
                            var publishAccessPageId: String? = null,
                            var sharePageDistributionRatio: Float? = null)
