/*
 * Holds one chapterId and time, both Strings, unlike ChapterTimeEntity's Int chapterId.
 */
package com.pelralix.sleeper.secondexpect.entity

import java.io.Serializable

class ChapterTimeListEntity(var chapterId: String, var time: String) : Serializable
