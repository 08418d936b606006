/*
 * Exposes a nullable url that only code inside this class can assign.
 */
package com.next.space.cflow.cloud.model

class CdnUrlEntity {

    var url: String? = null
        private set
}
