/*
 * Holds a payment order response parsed by Gson. sub_code and sub_msg map through @SerializedName,
 * and the other fields match keys by name. `package` is escaped because it is a Kotlin keyword.
 * Serializable lets the object travel in Intent extras.
 */
package com.pelralix.sleeper.secondexpect.adapter

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PayEntity(val code: String?,
                     val msg: String?,
                     @SerializedName("sub_code") val subCode: String?,
                     @SerializedName("sub_msg") val subMsg: String?,
                     val body: String?,
                     val appid: String?,
                     val noncestr: String?,
                     val `package`: String?,
                     val partnerid: String?,
                     val prepayid: String?,
                     val timestamp: String?,
                     val sign: String?,
                     val id: Int) : Serializable
