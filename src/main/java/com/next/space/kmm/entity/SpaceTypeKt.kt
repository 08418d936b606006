/*
 * Holds one shared Long constant for the entity package.
 */
package com.next.space.kmm.entity

const val LIFETIME_THRESHOLD: Long = 4104758612000
