/*
 * Wraps one WeChat PayReq whose fields the server has already signed, and sends it through the
 * WeChat SDK. The builder fills that single request field by field and build hands it to
 * WXPayUtils. toWXPayNotSign stores the app id in the companion before sending, so
 * WXPayEntryActivity can later open an API with the same id.
 */
package com.pelralix.sleeper.zsqs.util

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Sends a WeChat pay request whose fields the server has already signed.
 */
class WXPayUtils(private val req: PayReq) {

    /**
     * The id is saved before sendReq because WeChat answers in another activity, not through this
     * call.
     */
    fun toWXPayNotSign(context: Context) {
        appId = req.appId
        val api = WXAPIFactory.createWXAPI(context, req.appId)
        api.registerApp(req.appId)
        api.sendReq(req)
    }

    class WXPayBuilder {
        private val req = PayReq()

        fun setAppId(appId: String?): WXPayBuilder = apply { req.appId = appId }
        fun setPartnerId(partnerId: String?): WXPayBuilder = apply { req.partnerId = partnerId }
        fun setPrepayId(prepayId: String?): WXPayBuilder = apply { req.prepayId = prepayId }
        fun setPackageValue(packageValue: String?): WXPayBuilder = apply { req.packageValue = packageValue }
        fun setNonceStr(nonceStr: String?): WXPayBuilder = apply { req.nonceStr = nonceStr }
        fun setTimeStamp(timeStamp: String?): WXPayBuilder = apply { req.timeStamp = timeStamp }
        fun setSign(sign: String?): WXPayBuilder = apply { req.sign = sign }
        fun build(): WXPayUtils = WXPayUtils(req)
    }

    companion object {
        /**
         * App id of the last request; WXPayEntryActivity needs it to read WeChat's answer.
         */
        var appId: String? = null
    }
}
