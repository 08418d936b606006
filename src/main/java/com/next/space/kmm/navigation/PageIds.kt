/*
 * Keeps a fixed page identifier for callers that open that page by id.
 */
package com.next.space.kmm.navigation

object PageIds {
    const val PAY_AGREEMENT_ID = "2733e0cc-6c6a-423d-9740-296427b702f5"
}
