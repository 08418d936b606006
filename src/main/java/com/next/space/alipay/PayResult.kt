/*
 * Pulls the resultStatus, result and memo entries out of the raw payment map into nullable fields.
 * A null map or an absent key leaves that field null, and other keys are ignored.
 */
package com.next.space.alipay

import android.text.TextUtils

class PayResult(rawResult: Map<String, String>?) {

    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult[key]
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key]
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key]
                }
            }
        }
    }
}
