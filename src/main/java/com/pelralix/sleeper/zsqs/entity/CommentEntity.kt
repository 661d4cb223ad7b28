package com.pelralix.sleeper.zsqs.entity

/**
 * 点评实体类
 */
data class CommentEntity(val id: Int? = 0,
                         val nickName: String? = "",
                         val content: String? = "",
                         val createdTime: String? = "",
                         val consumerId: String? = "",
                         val headUrl: String? = ""
)
