/*
 * Lets Room store a list of games in one text column by converting it to and from JSON with Gson.
 */
package com.galradex.footprogram.data

import android.arch.persistence.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GameDayTypeConverters {

    @TypeConverter
    @JvmStatic
    fun stringToGameDayList(data: String?): List<Game> {
        // A null column value reads back as an empty list, not null.
        if (data == null) {
            return emptyList()
        }

        // The anonymous TypeToken subclass keeps the generic List<Game> type, which erasure would
        // otherwise lose, so Gson builds Game objects.
        val listType = object : TypeToken<List<Game>>() {

        }.type

        return Gson().fromJson<List<Game>>(data, listType)
    }

    @TypeConverter
    @JvmStatic
    fun gameDayListToString(games: List<Game>): String {
       return Gson().toJson(games)
    }
}
