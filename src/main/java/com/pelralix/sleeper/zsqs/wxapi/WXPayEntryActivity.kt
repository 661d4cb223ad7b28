/*
 * Receives WeChat's pay callback. onCreate passes the launching intent to an API built with the
 * app id WXPayUtils saved; the SDK then calls onReq or onResp. The activity finishes at once
 * without showing anything.
 */
package com.pelralix.sleeper.zsqs.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pelralix.sleeper.zsqs.util.WXPayUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat returns the pay result here. A successful payment is broadcast as "dakaxiu", which
 * DakaxiuBuyActivity waits for.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, WXPayUtils.appId).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Cancelled or failed payments, and responses of any other type, send no broadcast.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(Intent("dakaxiu"))
        }
    }
}
