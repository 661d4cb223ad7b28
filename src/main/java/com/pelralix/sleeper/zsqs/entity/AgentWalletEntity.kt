/*
 * An integer balance, day, month and yesterday strings, and a picture URL.
 */
package com.pelralix.sleeper.zsqs.entity

data class AgentWalletEntity(
        var balance: Int,
        var day: String,
        var month: String,
        var yesterday: String,
        var picUrl: String
)
