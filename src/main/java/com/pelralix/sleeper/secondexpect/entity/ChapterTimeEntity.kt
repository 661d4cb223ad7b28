/*
 * Holds a uid and chapterId with a list of chapter time entries.
 */
package com.pelralix.sleeper.secondexpect.entity

import java.io.Serializable

class ChapterTimeEntity(
    var uid: String,
    var chapterId: Int,
    var data: List<ChapterTimeListEntity>
) : Serializable
