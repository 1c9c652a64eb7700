/*
 * Describes one televised match, both as a row of the Game table and as one element of the JSON
 * list that GameDays stores. Each field takes its column name and JSON key from the same
 * DBConstant value.
 */
package com.galradex.footprogram.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = DBConstant.GAME_TABLE_NAME)
class Game {

    /**
     * An id of 0 tells Room to generate a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = DBConstant.GAME_ID)
    var id: Int = 0

    /**
     * Being lateinit, reading this field before Room or Gson has set it throws
     * UninitializedPropertyAccessException. That happens, for example, when the JSON lacks the
     * key.
     */
    @SerializedName(DBConstant.LEAGUE_MATCH)
    @ColumnInfo(name = DBConstant.LEAGUE_MATCH)
    lateinit var leagueMatch: String

    @SerializedName(DBConstant.MATCH_TIME)
    @ColumnInfo(name = DBConstant.MATCH_TIME)
    lateinit var matchTime: String

    @SerializedName(DBConstant.MATCH_TIME_DAY)
    @ColumnInfo(name = DBConstant.MATCH_TIME_DAY)
    lateinit var matchTimeDay: String

    @SerializedName(DBConstant.TV_CHANNEL)
    @ColumnInfo(name = DBConstant.TV_CHANNEL)
    lateinit var tvChannel: String

    @SerializedName(DBConstant.TEAMS_MATCH)
    @ColumnInfo(name = DBConstant.TEAMS_MATCH)
    lateinit var teamsMatch: String
}
