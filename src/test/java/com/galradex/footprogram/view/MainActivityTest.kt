package com.galradex.footprogram.view

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galradex.footprogram.R
import com.galradex.footprogram.idleUntil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchShowsTheFeedDays() {
        val url = URL(RuntimeEnvironment.getApplication().getString(R.string.program_url))
        val feed = File("sample/programme.json").readBytes()
        val server = HttpServer.create(InetSocketAddress(url.host, url.port), 0)
        server.createContext(url.path) { exchange ->
            exchange.sendResponseHeaders(200, feed.size.toLong())
            exchange.responseBody.use { it.write(feed) }
        }
        server.start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.games_days_rv)
            idleUntil { list.childCount > 0 }
            val days = (0 until list.childCount).map {
                list.getChildAt(it).findViewById<TextView>(R.id.game_days_tv).text.toString()
            }
            assertEquals(listOf("dimanche 20 décembre 2026", "lundi 21 décembre 2026", "mardi 22 décembre 2026"), days)
        } finally {
            server.stop(0)
        }
    }
}
