/*
 * Room DAO for the topStory table: it reads every row whose date equals the given value and
 * inserts a batch of entities.
 */
package com.pelralix.sleeper.mts.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import com.pelralix.sleeper.mts.room.TopStoryEntity

/**
 * 房间topStory的操作类
 */
@Dao
interface  TopStoryDao{

    //查找数据库中对应的topStory
    @Query("SELECT * FROM topStory where date = :date")
    fun  getTopStoryByDate(date: Long): List<TopStoryEntity>

    @Insert
    fun insert(topStories: ArrayList<TopStoryEntity>)

}
