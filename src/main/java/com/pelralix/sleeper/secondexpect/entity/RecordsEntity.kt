/*
 * Holds one record's course, buyer contact, payment and revenue fields, plus lecturerRecords, a
 * nested list of the same type, so a record can carry sub-records.
 */
package com.pelralix.sleeper.secondexpect.entity

import com.pelralix.sleeper.zsqs.entity.CourseEntity

import java.io.Serializable

/**
 * No parameter has a default, so callers must supply every field; only id, course and
 * offlineCourse can be reassigned.
 */
data class RecordsEntity(
    var id: Int,
    var course: CourseEntity,
    val time: String,
    val created: String,
    var offlineCourse: CourseEntity,
    val name: String,
    val phone: String,
    val address: String,
    val num: String,
    val remark: String,
    val payCOde: String,
    val payTime: String,
    val payPrice: String,
    val totalRevenue: String,
    val lecturerRecords: List<RecordsEntity>,
    val title: String,
    val price: String,
    val orderNumber: String
) : Serializable
