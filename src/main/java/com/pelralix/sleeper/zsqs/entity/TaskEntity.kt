package com.pelralix.sleeper.zsqs.entity

import java.io.Serializable

/**
 * 任务
 *
 */
data class TaskEntity(val id: Int, val subject: String? = "", val answer: String? = ""): Serializable
