package com.galradex.footprogram

import android.os.Looper
import com.galradex.footprogram.data.AppDatabase
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Room's LiveData and doAsync work on other threads: runs the main looper until [done] holds,
 * for five seconds at most.
 */
fun idleUntil(done: () -> Boolean) {
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
}

/** Lets the main looper's animations and Snackbars run their course. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

private val background = Executors.newSingleThreadExecutor()

/** Room refuses queries on the main thread, where tests run. */
fun <T> offMain(query: () -> T): T = background.submit(Callable(query)).get()

/** Each test gets a new database: the singleton would outlive the test's application. */
fun closeDatabase() {
    val instance = AppDatabase::class.java.getDeclaredField("INSTANCE")
    instance.isAccessible = true
    (instance.get(null) as AppDatabase?)?.close()
    instance.set(null, null)
}

/** Serves [feed] at the address that program_url names while [block] runs. */
fun <T> serveFeed(feed: String, block: () -> T): T {
    val url = URL(RuntimeEnvironment.getApplication().getString(R.string.program_url))
    val bytes = feed.toByteArray()
    val server = HttpServer.create(InetSocketAddress(url.host, url.port), 0)
    server.createContext(url.path) { exchange ->
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    try {
        return block()
    } finally {
        server.stop(0)
    }
}

fun feed(vararg days: String) = "[${days.joinToString()}]"

fun day(date: String, vararg games: String) = """{"game_date": "$date", "games": [${games.joinToString()}]}"""

/** Kick-offs are set to the minute: a test that reads them back waits for a fresh minute. */
fun keepWithinOneMinute() {
    val second = System.currentTimeMillis() / 1000 % 60
    if (second > 45) Thread.sleep((61 - second) * 1000)
}

/** The kick-off [minutes] from the start of the current minute. */
fun kickOff(minutes: Int) = Date(System.currentTimeMillis() / 60000 * 60000 + minutes * 60000L)

fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern).format(date)

fun game(id: Int, minutes: Int, teams: String = "PSG - Marseille", channel: String = "3") =
        """{"id": $id, "league_match": "Ligue 1", "match_time": "${format("dd/MM/yyyy HH:mm", kickOff(minutes))}",
           "match_time_day": "${format("yyyy-MM-dd HH:mm", kickOff(minutes))}", "tv_channel": "$channel",
           "teams_match": "$teams"}"""
