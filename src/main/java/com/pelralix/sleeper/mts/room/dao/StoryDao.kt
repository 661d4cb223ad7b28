package com.pelralix.sleeper.mts.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import com.pelralix.sleeper.mts.room.StoryEntity

/**
 * 房间story的操作类
 */
@Dao
interface StoryDao {

    //查找数据库中对应的story
    @Query("SELECT * FROM story where date = :date")
    fun getStoryByDate(date: Long): List<StoryEntity>

    @Insert
    fun insert(stories: ArrayList<StoryEntity>)
}
