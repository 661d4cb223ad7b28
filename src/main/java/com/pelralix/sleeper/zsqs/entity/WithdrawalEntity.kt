/*
 * Carries one withdrawal record as a data class that Java serialization can write.
 */
package com.pelralix.sleeper.zsqs.entity

import java.io.Serializable

/**
 * Every field, money included, is a nullable String defaulting to empty, so no-argument
 * construction works.
 */
data class WithdrawalEntity(
        val id:String?="",
        val idCard:String?="",
        val conurseId:String?="",
        val bankCard:String?="",
        val identityCard:String?="",
        val feedback:String?="",
        val money:String?="",
        val phone:String?="",
        val stated:String?="",
        val updatedTime:String?="",
        val createdTime:String?="") :Serializable
