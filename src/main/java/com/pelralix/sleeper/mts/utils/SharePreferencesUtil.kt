/*
 * Persists app-wide values in three SharedPreferences files reached through App.appInstance. The
 * USER file holds the user, history, notice count, bank and each mod's last chapter. The file from
 * getDriverSharedPreferences holds vid, timing values, the last notice time, music and per-course
 * chapter progress. The "app" file holds one state flag. Objects are written as Gson JSON and read
 * back only after a blank check, which turns a missing key into null or a default. Every write
 * goes through apply(), so it is queued rather than waited on, and clear() empties the first two
 * files but leaves the "app" file.
 */
package com.pelralix.sleeper.mts.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.entity.BankEntity
import com.pelralix.sleeper.zsqs.entity.LastChapter
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.music.Music
import java.text.SimpleDateFormat
import java.util.Date

/**
 * sharepreference工具类：
 * 用于存储和读取全局的一些数据，比如音乐设置、通知设置等等等等。
 */
object SharePreferencesUtil {


    /**
     * An absent key returns the empty default, so the !! does not throw. The returned set must not
     * be modified in place, per the SharedPreferences contract.
     */
    fun getHistory(): Set<String>{
        return getUserSharedPreferences().getStringSet("history", setOf())!!
    }

    /**
     * Replaces the whole stored set. Pass a new set rather than the instance from getHistory,
     * since edits to that instance are not reliably saved.
     */
    fun setHistory(history:Set<String>){
        val editor = getUserSharedPreferences().edit()
        editor.putStringSet("history",history)
        editor.apply()
    }

    /**
     * Returns an empty string when no user is stored or the stored user has no id; getToken
     * follows the same rule.
     */
    fun getUid(): String{
        return getUser()?.id?:""
    }
    fun getToken(): String{
        return getUser()?.token ?:""
    }

    /**
     * Missing or blank JSON under "user" gives null instead of being handed to Gson.
     */
    fun getUser(): UserEntity? {
        val json = getUserSharedPreferences().getString("user", "")
        if (json.isNullOrBlank())return null
        return  Gson().fromJson(json, UserEntity::class.java)
    }

    /**
     * A null user is ignored, so the previously stored user stays; only clear() removes it.
     */
    fun setUser(user: UserEntity?){
        if (user == null) return
        val editor = getUserSharedPreferences().edit()
        editor.putString("user", Gson().toJson(user))
        editor.apply()
    }

    /**
     * Stores "uid" and "token" as separate keys. getUser, getUid and getToken never read these
     * keys.
     */
    fun setUser(uid: String, token: String){
        val editor = getUserSharedPreferences().edit()
        editor.putString("uid",uid)
        editor.putString("token",token)
        editor.apply()
    }

    //获取通知
    fun getNotice(): Int {
        return getUserSharedPreferences().getInt("notice", 0)
    }

    fun setNotice(notice:Int){
        val editor = getUserSharedPreferences().edit()
        editor.putInt("notice",notice)
        editor.apply()
    }

    fun setVid(vid:String){
        val editor = getDriverSharedPreferences().edit()
        editor.putString("vid",vid)
        editor.apply()
    }

    /*设置自动结束时间*/
    fun setAutoFinishTime(autoFinishTime: Long){
        val editor = getDriverSharedPreferences().edit()
        editor.putLong("autoFinishTime",autoFinishTime)
        editor.apply()
    }

    fun getVid():String{
        return getDriverSharedPreferences().getString("vid","")!!
    }

    /**
     * Saved under the key "month", which getPhotoTime reads, supplying its own default when the
     * key is unset.
     */
    fun setPhotoTime(month: Long){
        val editor = getDriverSharedPreferences().edit()
        editor.putLong("month",month)
        editor.apply()
    }

    fun getPhotoTime(): Long {
        return getDriverSharedPreferences().getLong("month",32140800000L)
    }

    /**
     * Each call looks the file up again by name; the platform hands back the same cached instance
     * for a given name.
     */
    fun getDriverSharedPreferences(): SharedPreferences {
        return App.appInstance.getSharedPreferences("", Context.MODE_PRIVATE)
    }

    fun getUserSharedPreferences(): SharedPreferences {
        return App.appInstance.applicationContext.getSharedPreferences("USER", Context.MODE_PRIVATE)
    }

    /*获取自动结束时间,默认： 30000毫秒*/
    fun getAutoFinishTime(): Long {
        return getDriverSharedPreferences().getLong("autoFinishTime",30000)
    }


    /**
     * Not touched by clear(), so the value from setAppStated outlives clear().
     */
    fun getAppSharedPreferences(): SharedPreferences {
        return App.appInstance.getSharedPreferences("app", Context.MODE_PRIVATE)
    }

    fun setAppStated(stated: Int){
        val editor = getAppSharedPreferences().edit()
        editor.putInt("app",stated)
        editor.apply()
    }

    fun getAppStated(): Int{
        return getAppSharedPreferences().getInt("app",0)
    }


    /** 清除所有操作  */
    fun clear() {
        var editor = getUserSharedPreferences().edit().clear()
        editor.apply()
        editor = getDriverSharedPreferences().edit().clear()
        editor.apply()
    }

    /**
     * Each mod gets its own key by prefixing "mod": for modId "7" the JSON goes under "mod7", the
     * key getModLast reads.
     */
    fun setModLast(modId: String, lastChapter: LastChapter){
        val editor = getUserSharedPreferences().edit()
        editor.putString("mod$modId", Gson().toJson(lastChapter))
        editor.apply()
    }

    fun getModLast(modId: String): LastChapter? {
        val json = getUserSharedPreferences().getString("mod$modId", "")
        if (json.isNullOrBlank())return null
        return  Gson().fromJson(json, LastChapter::class.java)
    }


    fun setBank(bankEntity: BankEntity){
        val editor = getUserSharedPreferences().edit()
        editor.putString("bank",Gson().toJson(bankEntity))
        editor.apply()
    }

    fun getBank(): BankEntity? {
        val json = getUserSharedPreferences().getString("bank", "")
        if (json.isNullOrBlank())return null
        return  Gson().fromJson(json, BankEntity::class.java)
    }

    //获取最后一次通知时间

    fun getLastNotice(): Long {
        return getDriverSharedPreferences().getLong("lastNotice", 0L)
    }

    //设置最后一次通知时间
    fun setLastNotice() {
        val editor = getDriverSharedPreferences().edit()
        editor.putLong("lastNotice", Date().time)
        editor.apply()
    }

    fun setMusic(music: Music){
        val editor = getDriverSharedPreferences().edit()
        editor.putString("music", Gson().toJson(music))
        editor.apply()
    }

    /**
     * Unlike getUser and getBank, this never returns null: a missing entry yields Music(0).
     */
    fun getMusic(): Music {
        val json = getDriverSharedPreferences().getString("music", "")
        if (json.isNullOrBlank())return Music(0)
        return  Gson().fromJson(json, Music::class.java)
    }

    /**
     * Keeps the highest sort per course under courseId, and the time of that raise under courseId
     * + "time". For example, with 3 stored, sort 5 writes 5 and the current time, while sort 2
     * writes nothing and the old time stays.
     */
    fun setChapter(courseId: String?, sort: Int) {
        // Returns without writing when the stored value, or 0 if absent, is greater than or equal
        // to sort.
        if (getDriverSharedPreferences().getInt(courseId,0) >= sort) return
        val editor = getDriverSharedPreferences().edit()
        editor.putInt(courseId,sort)
        editor.putLong(courseId + "time",Date().time)
        editor.apply()
    }

    /*获取解锁章节，默认只有1章*/
    fun getChapter(courseId: String): Int {
        // A course never saved reads 0 with time 0, an earlier day than today, so the result is 1.
        // A course raised to 2 earlier today returns 2, and on any later day returns 3.
        var chapter = getDriverSharedPreferences().getInt(courseId,0)
        val date = Date(getDriverSharedPreferences().getLong(courseId + "time",0))
        // Compares calendar days, so a value stored on the 31st and read on the 1st gives one more
        // chapter.
        val day = SimpleDateFormat("yyyyMMdd")
        // Adds at most one, however many days have passed. The fixed-width yyyyMMdd strings
        // compare in the same order as the dates, using the default time zone.
        if(day.format(Date()) > day.format(date)){
            chapter++
        }
        return chapter
    }


}
