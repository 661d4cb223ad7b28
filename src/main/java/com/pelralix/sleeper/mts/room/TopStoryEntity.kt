/*
 * Row of the topStory table, also filled from JSON by Gson. Identity is the id alone: equals and
 * hashCode ignore date, image and title, so collections treat two entries with the same id as one.
 */
package com.pelralix.sleeper.mts.room

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "topStory")
data class TopStoryEntity(
        @PrimaryKey
        @SerializedName(value = "id")
        var id: Int = 0
) {
    /**
     * Has no SerializedName, so Gson matches it by the field name date.
     */
    @ColumnInfo(name = "date")
    var date: Long = 0

    @SerializedName(value = "image")
    @ColumnInfo(name = "image")
    var image: String = ""

    @SerializedName(value = "title")
    @ColumnInfo(name = "title")
    var title: String? = ""

    override fun toString(): String {
        return "TopStoryEntity(id=$id, image='$image', title=$title, date=$date)"
    }

    override fun equals(other: Any?): Boolean {
        return (this === other) || (other is TopStoryEntity && id == other.id)
    }

    /**
     * Returns id directly, which stays consistent with equals comparing only id.
     */
    override fun hashCode(): Int {
        return id
    }
}
