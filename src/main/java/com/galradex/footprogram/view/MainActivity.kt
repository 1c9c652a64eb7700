/*
 * Shows the programme of game days held in Room and refreshes it from the feed each time the
 * activity is created. The DAO's getAll LiveData is the only path to the screen. The background
 * task writes the parsed feed with updateAll, and the emission that follows rebuilds the list
 * through the observer, so nothing in the fetch touches views.
 */
package com.galradex.footprogram.view

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.galradex.footprogram.R
import com.galradex.footprogram.adapter.GamesDay
import com.galradex.footprogram.adapter.GamesDayAdapter
import com.galradex.footprogram.data.AppDatabase
import com.galradex.footprogram.data.GameDays
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.net.URL

import org.jetbrains.anko.doAsync

/**
 * Shows the stored programme, one expandable day a row, and refreshes it from the feed at
 * program_url on start.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val gamesDaysRecyclerView = findViewById<RecyclerView>(R.id.games_days_rv)
        gamesDaysRecyclerView.layoutManager = LinearLayoutManager(this)

        val gameDaysDAO = AppDatabase.getInstance(this).getGameDaysDAO()
        // Tied to this activity's lifecycle, so emissions arrive on the main thread only while it
        // is started; a null list becomes no rows.
        gameDaysDAO.getAll().observe(this, Observer { gameDays ->
            val gamesDays = gameDays.orEmpty().map { GamesDay(it.gameDate, it.games) }
            gamesDaysRecyclerView.adapter = GamesDayAdapter(this, gamesDays)
        })

        // If the feed can't be read, the stored programme stays on screen.
        val programUrl = getString(R.string.program_url)
        // Runs off the main thread because Android forbids network access there and Room refuses
        // queries on it.
        doAsync {
            try {
                val listType = object : TypeToken<List<GameDays>>() {}.type
                val gameDays = Gson().fromJson<List<GameDays>>(URL(programUrl).readText(), listType)
                gameDaysDAO.updateAll(gameDays)
            } catch (e: IOException) {
                Log.e("MainActivity", "Programme not read from $programUrl", e)
            }
        }
    }
}
