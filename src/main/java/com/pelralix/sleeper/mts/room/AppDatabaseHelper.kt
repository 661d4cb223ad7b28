/*
 * Creates one helper per process on first request, and that helper builds the Room database stored
 * in the file "daily".
 */
package com.pelralix.sleeper.mts.room

import android.arch.persistence.room.Room
import android.content.Context

class AppDatabaseHelper(context: Context) {

    companion object {
        @Volatile
        var INSTANCE: AppDatabaseHelper? = null

        fun getInstance(context: Context): AppDatabaseHelper {
            if (INSTANCE == null) {
                synchronized(AppDatabaseHelper::class) {
                    if (INSTANCE == null) {
                        // Using the application context stops the shared instance from holding on
                        // to an Activity.
                        INSTANCE = AppDatabaseHelper(context.applicationContext)
                    }
                }
            }

            return INSTANCE!!
        }
    }

    /**
     * Room opens the file on first query, not at build time.
     */
    val appDataBase: AppDatabase = Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "daily"
    ).build()

}
