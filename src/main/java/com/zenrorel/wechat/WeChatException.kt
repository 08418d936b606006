package com.zenrorel.wechat

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat answered a request with an error code ([baseResp].errCode: user cancel, auth denied...).
 */
class WeChatException(val baseResp: BaseResp) :
    RuntimeException("WeChat error ${baseResp.errCode}: ${baseResp.errStr.orEmpty()}")
