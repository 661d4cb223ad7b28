package com.pelralix.sleeper.zsqs.music

import com.google.gson.annotations.SerializedName

/**
 * The track loaded in App's single player, built from a ChapterEntity and stored as JSON by
 * SharePreferencesUtil. time is the resume position in ms.
 */
data class Music(@SerializedName("title") private val chapterTitle: String?,
                 val artist: String,
                 val album: String?,
                 val url: String?,
                 var time: Long,
                 val duration: Long,
                 val isLike: String,
                 val id: Int) {

    /**
     * An empty record: MainActivity only restores a stored track whose id is above 0.
     */
    constructor(id: Int) : this(null, "", null, null, 0L, 0L, "", id)

    /**
     * Never null, so it can go straight into intent extras and titles; a missing title reads as "".
     */
    val title: String get() = chapterTitle ?: ""
}
