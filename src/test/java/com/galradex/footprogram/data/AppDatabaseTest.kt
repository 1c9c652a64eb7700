/*
 * Checks the DAO against a Robolectric database. A programme written with updateAll reads back
 * field for field, and a second write replaces it. A single game stored as an alert can be found
 * by its kick-off and teams, then deleted. Each DAO call runs through offMain, and tearDown closes
 * the singleton so every test opens a new database.
 */
package com.galradex.footprogram.data

import com.galradex.footprogram.closeDatabase
import com.galradex.footprogram.offMain
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getGameDaysDAO()

    private fun days(json: String): List<GameDays> = Gson().fromJson(json, Array<GameDays>::class.java).toList()

    private val json = """[{"game_date": "2026-12-20", "games": [{"id": 4, "league_match": "Liga",
        "match_time": "20/12/2026 21:00", "match_time_day": "2026-12-20 21:00", "tv_channel": "2",
        "teams_match": "Real Madrid - FC Barcelone"}]}, {"game_date": "2026-12-21", "games": []}]"""

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun programmeAndAlertsReadBackAsStored() {
        offMain { dao.updateAll(days(json)) }
        val stored = offMain { dao.getGameDays() }
        // Row ids are set to 0 so that only the feed's fields are compared. Comparing Gson output
        // avoids relying on the entities' equals.
        assertEquals(Gson().toJson(days(json)), Gson().toJson(stored.map { it.apply { id = 0 } }))

        // A new programme replaces the stored one whole.
        offMain { dao.updateAll(days(json).take(1)) }
        assertEquals(listOf("2026-12-20"), offMain { dao.getGameDays() }.map { it.gameDate })

        val game = stored[0].games!![0]
        offMain { dao.insertGame(game) }
        // The alert is looked up by match_time, match_time_day and teams, not by id.
        val alert = offMain { dao.getGame("20/12/2026 21:00", "2026-12-20 21:00", "Real Madrid - FC Barcelone") }
        assertEquals(Gson().toJson(game), Gson().toJson(alert))
        offMain { dao.deleteGame(alert!!) }
        assertNull(offMain { dao.getGame("20/12/2026 21:00", "2026-12-20 21:00", "Real Madrid - FC Barcelone") })
    }

    @Test
    fun gamesColumnReadsNullAsNoGames() {
        assertEquals(emptyList<Game>(), GameDayTypeConverters.stringToGameDayList(null))
    }
}
