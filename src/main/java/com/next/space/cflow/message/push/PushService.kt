/*
 * Subclasses JCommonService with no overrides, so all behaviour is inherited from JPush.
 */
package com.next.space.cflow.message.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService() {
}
