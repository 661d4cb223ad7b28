/*
 * Gson maps the code, msg and body keys directly; sub_code and sub_msg fill subCode and subMsg,
 * and any absent key stays null.
 */
package com.pelralix.sleeper.zsqs.entity

import com.google.gson.annotations.SerializedName

data class AliPayEntity(val code: String?,
        val msg: String?,
        @SerializedName("sub_code")
        val subCode: String?,
        @SerializedName("sub_msg")
        val subMsg: String?,
        val body: String?)
