/*
 * Holds seven payment fields, and each constructor argument must be passed, though any may be
 * null.
 */
package com.pelralix.sleeper.zsqs.entity

/**
 * Backticks let the Kotlin keyword package serve as a property name.
 */
data class WxPayEntity(val appid:String?,val noncestr:String?,val `package`:String?,val partnerid:String?,
                       val prepayid:String?,val timestamp:String?,val sign:String?)
