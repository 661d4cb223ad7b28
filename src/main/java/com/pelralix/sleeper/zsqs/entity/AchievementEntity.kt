/*
 * A name paired with a target, both nullable and mutable.
 */
package com.pelralix.sleeper.zsqs.entity

data class AchievementEntity(var name: String?, var target: String?)
