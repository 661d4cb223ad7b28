/*
 * Room database holding the story and top-story tables at schema version 3, with one DAO for each.
 */
package com.pelralix.sleeper.mts.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

import com.pelralix.sleeper.mts.room.dao.StoryDao
import com.pelralix.sleeper.mts.room.dao.TopStoryDao

@Database(entities = [StoryEntity::class, TopStoryEntity::class], version = 3)
abstract class AppDatabase : RoomDatabase() {
    abstract fun storyDao(): StoryDao
    abstract fun topStoryDao(): TopStoryDao
}
