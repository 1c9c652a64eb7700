/*
 * Holds the database, table and column names used by the Room entities. Game also reuses them as
 * Gson JSON keys, so renaming one changes both the stored column and the JSON field it is parsed
 * from.
 */
package com.galradex.footprogram.data

interface DBConstant {
    companion object {
        const val GAME_TABLE_NAME: String = "Game"
        /**
         * The DAO's queries spell these table and column names out literally, so a rename must be
         * made there too.
         */
        const val GAME_DAYS_TABLE_NAME: String = "Games"
        const val DB_NAME: String = "database_games_db"
        const val GAME_DATE = "game_date"
        const val GAME_ID = "gameId"
        const val GAMES_ID = "gamesId"
        const val LEAGUE_MATCH = "league_match"
        const val MATCH_TIME = "match_time"
        const val MATCH_TIME_DAY = "match_time_day"
        const val TV_CHANNEL = "tv_channel"
        const val TEAMS_MATCH = "teams_match"
        const val GAME_DAYS = "game_days"
    }
}
