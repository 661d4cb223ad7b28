/*
 * Pairs a version number that may be null with a non-null url.
 */
package com.pelralix.sleeper.zsqs.entity

data class VersionEntity(
    val version: Int?,
    val url: String
)
