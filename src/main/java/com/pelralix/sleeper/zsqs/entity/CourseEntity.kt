/*
 * Holds one course record read from JSON by Gson and serves it as a row in a multi-type list
 * adapter. The alternate names let one class read the id from "id" or "courseId" and the cover
 * from "cover", "headImg" or "image". Serializable lets the whole record, chapter lists included,
 * be serialized.
 */
package com.pelralix.sleeper.zsqs.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Not every parameter has a default, so there is no no-argument constructor; Gson then builds
 * objects without running one, and the defaults such as "" or -1 are not applied to missing keys.
 */
data class CourseEntity(

    @SerializedName(
        value = "id",
        alternate = arrayOf("courseId")
    ) var id: Int,
    @SerializedName(
        value = "cover",
        alternate = arrayOf("headImg","image")
    ) var cover: String? = "",
    val title: String? = "",
    val details: String? = "",
    val banner: String? = "",
    val createdTime: String? = "",
    val updatedTime: String? = "",
    val stated: Int? = -1,
    val categoryId: Int? = -1,
    val isTop: Int? = -1,
    val isFree: Int? = -1,
    val lecturerId: Int? = 0,
    val partake: Int? = 0,
    val introduction: String? = "",
    val lecturerheadImg: String? = "",
    val lecturerintroduction: String? = "",
    val name: String? = "",
    val collectionNum: Int? = 0,
    val fabulousNum: Int? = 0,
    val isCol: Int? = 0,
    val isFab: Int? = 0,
    val city:String,
    val price:String,
    var time: String,
    var itemtype:Int = 2,
    var mContent: String,
    var mCount: String,
    var mName: String,
    var mPic: String,
    var startTime:String,
    var endTime: String,
    var content: String,
    var address: String,
    var mid: String,
    var vipPrice: String,
    var teacherName: String,
    var teacherId: String,
    var teacherDetails: String,
    var teacherImg: String,
    var courseNumber: String,
    var numberOfLearning: String,
    val sort: String,
    val chapters: List<ChapterEntity>? = ArrayList(),
    val buy: Boolean,
    val categoryPrice: String,
    val created: String = "",
    val eqId: Int? = 0,
    var mine_chapter: List<ChapterEntity>? = ArrayList(),
    var mine_current: Int = 0,
    var parentCode: String,
    var summary: String,
    var vip: Boolean,
    var detail: String,
    var courseContent: String
):Serializable,MultiItemEntity {

    // The adapter picks a row layout from this value, so setting itemtype before display switches
    // layouts; it is 2 only when the constructor default applies.
    override fun getItemType(): Int {
        return this.itemtype
    }
}
