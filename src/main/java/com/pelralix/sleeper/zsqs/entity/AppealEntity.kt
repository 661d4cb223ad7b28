/*
 * Holds one selectable appeal option that Gson fills from JSON.
 */
package com.pelralix.sleeper.zsqs.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code; the JSON name key fills text.
 */
@Parcelize
data class AppealEntity(val id: Int? = 0,
                        @SerializedName("name")      val text: String? = "",
                        var isChecked: Boolean? = false): Parcelable
