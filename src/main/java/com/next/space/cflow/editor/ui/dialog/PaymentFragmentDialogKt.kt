/*
 * Copies a server order response field by field into the SDK PayReq used by the WX_PAY branch,
 * turning the timestamp into a string and leaving a null timestamp null.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.other.pay.WxPayOrderResDTO
import com.tencent.mm.opensdk.modelpay.PayReq

internal fun WxPayOrderResDTO.convertPayReq(): PayReq {
    return PayReq().apply {
        this.appId= getAppId()
        this.partnerId= getPartnerId()
        this.prepayId= getPrepayId()
        this.nonceStr= getNonceStr()
        this.timeStamp= getTimestamp()?.toString()
        this.packageValue= getPackages()
        this.sign= getSign()
    }
}
