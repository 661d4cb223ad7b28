/*
 * Holds one user's profile as a Serializable data class whose fields Gson fills from JSON, with
 * the keys headImg and nickname mapped onto img and name; head picks the avatar address to show.
 */
package com.pelralix.sleeper.zsqs.entity

import com.google.gson.annotations.SerializedName
import com.pelralix.sleeper.secondexpect.entity.PlayerEntity
import java.io.Serializable

/**
 * Every string field defaults to empty rather than null, and mine_play starts as a fresh
 * PlayerEntity.
 */
data class UserEntity(
        var id: String? = "",
        var token: String? = "",
        @SerializedName("headImg")
        var img: String? = "",
        var headUrl: String? = "",
        @SerializedName("nickname")
        var name: String? = "",
        var notice: String? = "",
        var phone: String? = "",
        var jPassword: String? = "",
        var invitationCode: String? = "",
        var address: String? = "",
        var aTime: String? = "",
        var bTime: String? = "",
        var cTime: String? = "",
        var integral: String? = "",
        var collectionCount: String? = "",
        var grade: String? = "",
        var parentCode: String? = "",
        var teacher: Boolean = false,
        var mine_play: PlayerEntity? = PlayerEntity(),
        var mine_course: CourseEntity? = null,
        var mine_two: Boolean = false
) : Serializable {
        // Prefers headUrl when set, falls back to img.
        val head: String get() {
                // A headUrl of only spaces counts as blank, so img is used; if both are null the
                // result is "", never null.
                return if (headUrl.isNullOrBlank()) img ?: "" else headUrl ?: ""
        }
}
