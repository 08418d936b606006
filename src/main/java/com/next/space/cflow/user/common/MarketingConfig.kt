/*
 * Holds a persisted marketing flag that records whether the AI trial popup has already been shown.
 */
package com.next.space.cflow.user.common

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindBoolean

object MarketingConfig : SpServiceDelegate() {
    /**
     * 是否显示过AI开通试用弹窗
     */
    var aiOpenTestShowed:Boolean by bindBoolean("aiOpenTestShowed", false, true)

}
