/*
 * Groups banners, a paged top-course list, free courses and several course and category lists into
 * one object that Gson can fill from JSON, with the three capitalised keys mapped through
 * SerializedName.
 */
package com.pelralix.sleeper.zsqs.entity

import com.google.gson.annotations.SerializedName
import com.pelralix.sleeper.secondexpect.entity.BottomEntity
import com.pelralix.sleeper.secondexpect.entity.TopEntity

/**
 * courseIsTopList, bottom and top have no defaults, so Kotlin callers must pass them; each list
 * default is a new empty ArrayList per instance, and num starts at 0 but accepts null.
 */
data class IndexEntity(
    @SerializedName("BannerList") val bannerList: List<BannerEntity> = arrayListOf(),
    @SerializedName("CourseIsTopList") val courseIsTopList: PageEntity<CourseEntity>,
    @SerializedName("CourseIsFreeList") val courseIsFreeList: List<CourseEntity> = arrayListOf(),
    val allCourses: List<IndexCateEntity> = arrayListOf(),
    val num: Int? = 0,
    val lecture: List<CourseEntity> = arrayListOf(),
    val courses: List<IndexCateEntity> = arrayListOf(),
    val records: List<CourseEntity> = arrayListOf(),
    val boutique: List<IndexCateEntity> = arrayListOf(),
    val recommend: List<CourseEntity> = arrayListOf(),
    var bottom: BottomEntity,
    var top: TopEntity,
)
