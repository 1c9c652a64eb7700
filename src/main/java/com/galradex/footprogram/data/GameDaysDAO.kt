package com.galradex.footprogram.data

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update

@Dao
interface GameDaysDAO {
    /**
     * Select all game days.
     * @return all game days.
     */
    @Query("SELECT * from Games")
    fun getAll(): LiveData<List<GameDays>>

    /**
     * Select game days by id.
     * @param id the game days id.
     * @return the game days, or null.
     */
    @Query("SELECT * FROM Games WHERE gamesId = :id")
    fun getGameDays(id: Int): GameDays?

    /**
     * Select all game days.
     * @return all game days.
     */
    @Query("SELECT * from Games")
    fun getGameDays(): List<GameDays>

    /**
     * Select a game by time, time day and teams.
     * @return the game, or null.
     */
    @Query("SELECT * from Game WHERE match_time = :matchTime AND match_time_day = :matchTimeDay AND teams_match = :teamsMatch ")
    fun getGame(matchTime: String, matchTimeDay: String, teamsMatch: String): Game?

    /**
     * Insert game days into the database. If they already exist, replace them.
     *
     * @param gameDays the game days to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(gameDays: List<GameDays>)

    /**
     * Insert a game into the database. If the game already exists, replace it.
     *
     * @param game the game to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGame(game: Game):Long
    /**
     * Update a game.
     *
     * @param game the game to be updated.
     */
    @Update
    fun updateGame(game: Game)
    /**
     * Delete a game.
     *
     * @param game the game to be deleted
     */
    @Delete
    fun deleteGame(game: Game)

    /**
     * Delete all game days.
     */
    @Query("DELETE FROM Games")
    fun deleteAll()

    /**
     * The delete and the insert commit together. If insertAll fails, the earlier rows stay, and
     * observers of getAll see one change rather than an empty table first.
     */
    @Transaction
    fun updateAll(gameDays: List<GameDays>) {
        deleteAll()
        insertAll(gameDays)
    }
}
