/*
 * Drives MainActivity under Robolectric against a local HTTP feed from serveFeed. It checks the
 * day list, expanding a day, the time-window styling of game rows, sharing, and the bell that
 * stores an alert and schedules a reminder. Within one test the database outlives each launch, so
 * a launch with no feed served shows what the previous launch stored; tearDown clears it between
 * tests. Games are placed relative to the current minute with kickOff. The tall h2000dp screen
 * keeps every row laid out, so childCount covers the whole list.
 */
package com.galradex.footprogram.view

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galradex.footprogram.R
import com.galradex.footprogram.broadcast.NotificationPublisher
import com.galradex.footprogram.closeDatabase
import com.galradex.footprogram.data.AppDatabase
import com.galradex.footprogram.day
import com.galradex.footprogram.feed
import com.galradex.footprogram.format
import com.galradex.footprogram.game
import com.galradex.footprogram.idleUntil
import com.galradex.footprogram.keepWithinOneMinute
import com.galradex.footprogram.kickOff
import com.galradex.footprogram.offMain
import com.galradex.footprogram.serveFeed
import com.galradex.footprogram.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainActivityTest {

    private val sunday = "dimanche 20 décembre 2026"

    @After
    fun tearDown() = closeDatabase()

    /**
     * Waits for the day headers to match, since the feed and the LiveData arrive on other threads.
     * idleUntil gives up silently after five seconds, so the assert after it turns a timeout into
     * a readable failure.
     */
    private fun launch(vararg days: String): RecyclerView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.games_days_rv)
        idleUntil { texts(list, R.id.game_days_tv) == days.toList() }
        assertEquals(days.toList(), texts(list, R.id.game_days_tv))
        return list
    }

    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * Clicks the first child, a day header, and returns all later children. With a single day in
     * the feed, these are that day's game rows in feed order.
     */
    private fun openFirstDay(list: RecyclerView): List<View> {
        list.getChildAt(0).performClick()
        settle()
        return (1 until list.childCount).map { list.getChildAt(it) }
    }

    private fun bellOf(row: View) =
            shadowOf(row.findViewById<ImageView>(R.id.like_iv).drawable).createdFromResId

    @Test
    fun feedDaysShowCollapsedAndANewFeedReplacesThem() {
        serveFeed(String(File("sample/programme.json").readBytes())) {
            val list = launch(sunday, "lundi 21 décembre 2026", "mardi 22 décembre 2026")
            assertEquals(3, list.childCount)
        }
        // The second served feed replaces the three sample days. In the third launch nothing
        // listens at program_url, so the read fails with an IOException and the stored day stays
        // on screen.
        serveFeed(feed(day("2026-12-25", game(1, 60)))) { launch("vendredi 25 décembre 2026") }
        // No feed now: what is stored stays on screen.
        launch("vendredi 25 décembre 2026")
    }

    @Test
    fun tappingADayShowsItsGamesAndTappingAgainHidesThem() {
        val list = serveFeed(feed(day("2026-12-20", game(1, 60, "Lille - Lens"), game(2, 90)))) { launch(sunday) }
        val arrow = list.getChildAt(0).findViewById<ImageView>(R.id.expandable_item_arrow_iv)
        openFirstDay(list)
        assertEquals(listOf("Lille - Lens", "PSG - Marseille"), texts(list, R.id.game_match_tv))
        assertEquals(180f, arrow.rotation)
        openFirstDay(list)
        assertEquals(emptyList<String>(), texts(list, R.id.game_match_tv))
        assertEquals(0f, arrow.rotation)
    }

    @Test
    fun rowShowsTheGameAndTheWindowThatTheClockIsIn() {
        // Kick-offs are fixed as minutes when the feed is built, while the row windows are judged
        // when rows bind. A minute rolling over between the two would move the 16-minute game into
        // the soon window.
        keepWithinOneMinute()
        // Traced through the expected list: -100 is finished, -99 and 0 are live, 1 and 15 are
        // soon, and 16 shows its kick-off time. So a game counts as live from 99 minutes before
        // now until its kick-off, and as soon up to 15 minutes ahead. The sixth game uses channel
        // "99", which is not in the table.
        val minutes = listOf(-100, -99, 0, 1, 15, 16)
        val games = minutes.mapIndexed { i, m -> game(i + 1, m, "Lyon - Nice", if (i == 5) "99" else "4") }
        val list = serveFeed(feed(day("2026-12-20", *games.toTypedArray()))) { launch(sunday) }
        val rows = openFirstDay(list)

        val finished = Triple("Terminé", Color.parseColor("#d80321"), Color.parseColor("#80c5c0c0"))
        val live = Triple("En cours", Color.parseColor("#1a472a"), Color.parseColor("#80ff7676"))
        val soon = Triple("Commence bientôt", Color.parseColor("#ff6701"), Color.WHITE)
        val later = Triple(format("HH:mm", kickOff(16)), Color.BLACK, Color.WHITE)
        assertEquals(listOf(finished, live, live, soon, soon, later), rows.map {
            val time = it.findViewById<TextView>(R.id.game_time_tv)
            Triple(time.text.toString(), time.currentTextColor, (it.background as ColorDrawable).color)
        })

        assertEquals("Lyon - Nice", rows[0].findViewById<TextView>(R.id.game_match_tv).text)
        assertEquals("Ligue 1", rows[0].findViewById<TextView>(R.id.game_competition_tv).text)
        val logos = rows.map { shadowOf(it.findViewById<ImageView>(R.id.game_channel_iv).drawable).createdFromResId }
        assertEquals(R.drawable.channel_rmc_sport, logos[0])
        assertEquals(R.drawable.channel_default, logos[5])
    }

    @Test
    fun shareStartsAChooserForTheTeams() {
        val list = serveFeed(feed(day("2026-12-20", game(1, 60, "Lille - Lens")))) { launch(sunday) }
        openFirstDay(list)[0].findViewById<View>(R.id.share_iv).performClick()

        val chooser = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Partager le match", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Lille - Lens"))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Lille - Lens"))
    }

    @Test
    fun bellSetsAndClearsTheAlertOnlyBeforeTheGame() {
        keepWithinOneMinute()
        // One game an hour ahead, one that started 30 minutes ago (live) and one 200 minutes ago
        // (finished).
        var list = serveFeed(feed(day("2026-12-20", game(1, 60, "Lille - Lens"), game(2, -30), game(3, -200)))) {
            launch(sunday)
        }
        var rows = openFirstDay(list)
        val dao = AppDatabase.getInstance(list.context).getGameDaysDAO()
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val snackbar = { (list.context as Activity).findViewById<TextView>(android.support.design.R.id.snackbar_text).text }
        val lilleLens = { offMain { dao.getGame(format("dd/MM/yyyy HH:mm", kickOff(60)), format("yyyy-MM-dd HH:mm", kickOff(60)), "Lille - Lens") } }

        // Live and finished games: the bell does nothing.
        rows[1].findViewById<View>(R.id.like_iv).performClick()
        rows[2].findViewById<View>(R.id.like_iv).performClick()
        settle()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        rows[0].findViewById<View>(R.id.like_iv).performClick()
        idleUntil { bellOf(rows[0]) == R.drawable.ic_notifications_black_24dp }
        settle()
        assertNotNull(lilleLens())
        assertTrue(snackbar().contains("ajouté"))
        val alarm = alarms.scheduledAlarms.single()
        // The reminder fires five minutes (300000 ms) before kick-off, that is 55 minutes after
        // the start of the current minute.
        assertEquals(kickOff(60).time - 300000, alarm.triggerAtTime)
        assertEquals(NotificationPublisher::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // The stored alert shows again when the row is bound anew (offline: no feed replaces the list).
        list = launch(sunday)
        rows = openFirstDay(list)
        idleUntil { bellOf(rows[0]) == R.drawable.ic_notifications_black_24dp }
        assertEquals(R.drawable.ic_notifications_black_24dp, bellOf(rows[0]))
        assertEquals(R.drawable.ic_notifications_none_black_24dp, bellOf(rows[1]))

        // A recycled row's bell changes on the main thread only, and only for the game bound last.
        val adapter = list.adapter!!
        // Adapter position 1 is the first game, which holds an alert. After binding it, the holder
        // is left unidled for 500 ms so the background lookup can finish. The bell still showing
        // empty proves the change waits on the main looper.
        val recycled = adapter.createViewHolder(list, adapter.getItemViewType(1))
        val mainLooper = shadowOf(Looper.getMainLooper())
        mainLooper.idle()
        adapter.bindViewHolder(recycled, 1)
        Thread.sleep(500)
        assertEquals(R.drawable.ic_notifications_none_black_24dp, bellOf(recycled.itemView))
        // The holder is rebound to the live game before the queued update runs. Running that one
        // task must not light the bell for a game the row no longer shows.
        adapter.bindViewHolder(recycled, 2)
        mainLooper.runOneTask()
        assertEquals(R.drawable.ic_notifications_none_black_24dp, bellOf(recycled.itemView))

        // A second tap on the stored game deletes the alert, cancels its alarm and reports the
        // removal.
        rows[0].findViewById<View>(R.id.like_iv).performClick()
        idleUntil { bellOf(rows[0]) == R.drawable.ic_notifications_none_black_24dp }
        settle()
        assertNull(lilleLens())
        assertTrue(snackbar().contains("retiré"))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
