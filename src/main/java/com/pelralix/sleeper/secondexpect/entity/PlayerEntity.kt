/*
 * Player settings whose fields are all nullable, defaulting to speed 1, isLoop false and closeTime
 * 0.
 */
package com.pelralix.sleeper.secondexpect.entity

import java.io.Serializable

data class PlayerEntity(
    var speed: Int? = 1,
    var isLoop: Boolean? = false,
    var closeTime: Int? = 0
) : Serializable
