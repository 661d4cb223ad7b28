package com.pelralix.sleeper.zsqs.entity

/**
 * 公告
 *
 * @property id             主键
 * @property content        内容
 * @property createdTime    创建时间
 */
data class NoticeEntity(val id: Int, val content: String?, val createdTime: String?)
