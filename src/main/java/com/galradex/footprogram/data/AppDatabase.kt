/*
 * Declares the Room database over the GameDays and Game tables and exposes one DAO. getInstance
 * hands out a single shared instance, built on first use.
 */
package com.galradex.footprogram.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = arrayOf(GameDays::class, Game::class), version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getGameDaysDAO(): GameDaysDAO

    companion object {
        @Volatile
        private var INSTANCE:AppDatabase? = null
        fun getInstance(context: Context):AppDatabase{
            return INSTANCE ?:
                    synchronized(this) {
                        INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                    }

        }
        /**
         * Uses the application context so no Activity is held. On a schema version change,
         * existing tables are dropped and recreated instead of migrated.
         */
        private fun buildDatabase(context: Context) =
                Room.databaseBuilder(context.applicationContext,
                        AppDatabase::class.java, DBConstant.DB_NAME)
                        .fallbackToDestructiveMigration()
                        .build()
    }
}
