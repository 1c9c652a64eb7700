/*
 * Prints the programme as text instead of asserting on it. It launches MainActivity, waits up to
 * five seconds for a first row, expands every day through the adapter and walks the laid-out rows.
 * A row with the day view prints its date. Any other row is taken as a game row and prints its
 * time, match and competition, indented. The tall screen qualifier keeps every expanded row laid
 * out as a child.
 */
package com.galradex.footprogram.view

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galradex.footprogram.R
import com.galradex.footprogram.adapter.GamesDayAdapter
import com.galradex.footprogram.idleUntil
import com.galradex.footprogram.settle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's start here (README): launches MainActivity against the feed served at program_url,
 * opens every day and prints what the screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class Start {

    @Test
    fun showProgramme() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.games_days_rv)
        idleUntil { list.childCount > 0 }
        (list.adapter as GamesDayAdapter).expandAllParents()
        settle()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val day = row.findViewById<TextView>(R.id.game_days_tv)
            if (day != null) {
                println(day.text)
            } else {
                val text = listOf(R.id.game_time_tv, R.id.game_match_tv, R.id.game_competition_tv)
                        .map { row.findViewById<TextView>(it).text }
                println("    " + text.joinToString("  "))
            }
        }
    }
}
