package com.pelralix.sleeper.mts.room

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import com.google.gson.annotations.SerializedName
import com.pelralix.sleeper.mts.room.converter.Converters

@Entity(tableName = "story")
@TypeConverters(Converters::class)
data class StoryEntity(
        @PrimaryKey
        @SerializedName(value = "id")
        var id: Int = 0
) {
    @ColumnInfo(name = "date")
    var date: Long = 0

    @SerializedName(value = "images")
    @ColumnInfo(name = "images")
    var images: Array<String>? = arrayOf()

    @SerializedName(value = "title")
    @ColumnInfo(name = "title")
    var title: String? = ""

    /**
     * Equality and hash use only id, matching the primary key.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other) || (other is StoryEntity && id == other.id)
    }

    override fun hashCode(): Int {
        return id
    }
}
