/*
 * Keeps the full generic type GotoPageMessageWithData<OpenBlockPageParam> at runtime, so Gson can
 * parse that message despite erasure.
 */
package com.next.space.cflow.arch.fragment

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.js.message.GotoPageMessageWithData
import com.next.space.cflow.arch.js.message.OpenBlockPageParam

class WebViewFragmentGotoPageMessageType : TypeToken<GotoPageMessageWithData<OpenBlockPageParam>>() {

}
