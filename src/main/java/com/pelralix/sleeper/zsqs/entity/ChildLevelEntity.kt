/*
 * Pairs a parent UserEntity with a UserEntity list, two strings and a map.
 */
package com.pelralix.sleeper.zsqs.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson fills list from the JSON key "UserEntity".
 */
data class ChildLevelEntity(
    var team: String?,
    var direct: String?,
    @SerializedName("UserEntity")
    var list: MutableList<UserEntity>? = arrayListOf(),
    var map: HashMap<String, String>,
    var parent: UserEntity
)
