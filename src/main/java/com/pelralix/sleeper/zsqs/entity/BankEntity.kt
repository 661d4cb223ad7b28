/*
 * Groups a person's name, ID card, phone and bank card details.
 */
package com.pelralix.sleeper.zsqs.entity

data class BankEntity(
        var name : String,
        var idCard : String,
        var phone : String,
        var bankCard : String,
        var bankName : String
)
