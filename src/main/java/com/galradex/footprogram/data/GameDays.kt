/*
 * Stores one match day as a row of the Games table, holding its date and the day's matches. The
 * matches are packed by GameDayTypeConverters into a single JSON column.
 */
package com.galradex.footprogram.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import com.google.gson.annotations.SerializedName

@Entity(tableName = DBConstant.GAME_DAYS_TABLE_NAME)
class GameDays {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = DBConstant.GAMES_ID)
    var id: Int = 0

    @SerializedName(DBConstant.GAME_DATE)
    @ColumnInfo(name = DBConstant.GAME_DATE)
    var gameDate: String? = null

    /**
     * Inserting a GameDays writes these games only into this column; they are never added as rows
     * of the Game table.
     */
    @TypeConverters(GameDayTypeConverters::class)
    @ColumnInfo(name = DBConstant.GAME_DAYS)
    var games: List<Game>? = null
}
