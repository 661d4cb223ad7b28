/*
 * Converts between a string array and one comma-joined string so Room can store the array in a
 * single column; an empty array is stored as an empty string, which reads back as null.
 */
package com.pelralix.sleeper.mts.room.converter

import android.arch.persistence.room.TypeConverter
import android.text.TextUtils

/**
 * Room数据类型转换器
 * ArrayTo,StringTo
 */
class Converters {
    @TypeConverter
    fun arrayToString(array : Array<String>): String {
        if(array.isEmpty()){
            return "";
        }

        val sb = StringBuilder(array[0])
        val size = array.size
        for (i in 1 until size){
            sb.append(",").append(array[i])
        }
        return sb.toString()
    }

    @TypeConverter
    fun stringToArray(value : String): Array<String>? {
        return if(TextUtils.isEmpty(value)) null else value.split(",").toTypedArray()
    }
}
