/*
 * Serializable pair of a display name and an Int icon.
 */
package com.pelralix.sleeper.secondexpect.entity

import java.io.Serializable

data class CategoryEntity(
    val name: String,
    val icon: Int
) : Serializable
