/*
 * Serializable course group with its course list and layoutId. Because layoutId has no default,
 * leaving out more requires named arguments.
 */
package com.pelralix.sleeper.secondexpect.entity

import com.pelralix.sleeper.zsqs.entity.CourseEntity

import java.io.Serializable

data class CourseTypeEntity(
    val id: Int,
    val title: String,
    val icon: Int,
    val courseList: List<CourseEntity>,
    val type: Int,
    val num: Int,
    var more: Boolean = true,
    var layoutId: Int
) : Serializable
