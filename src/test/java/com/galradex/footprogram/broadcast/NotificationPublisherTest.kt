/*
 * Checks that a reminder scheduled from a game row posts a notification for that game once its
 * alarm fires, with a tap intent back to MainActivity. The test fires the alarms itself through
 * the Robolectric AlarmManager shadow. It then idles the main looper so the sent broadcasts are
 * handled before the posted notification is read.
 */
package com.galradex.footprogram.broadcast

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.view.LayoutInflater
import com.galradex.footprogram.R
import com.galradex.footprogram.adapter.GameViewHolder
import com.galradex.footprogram.data.Game
import com.galradex.footprogram.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationPublisherTest {

    @Test
    fun alarmPostsTheMatchNotificationThatOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val game = Game().apply {
            id = 7
            leagueMatch = "Ligue 1"
            matchTime = "20/12/2026 21:00"
            matchTimeDay = "2026-12-20 21:00"
            tvChannel = "3"
            teamsMatch = "PSG - Marseille"
        }
        val row = LayoutInflater.from(app).inflate(R.layout.game_view, null)
        // The row is inflated without a parent only so that a holder can be built to call
        // scheduleNotification on.
        GameViewHolder(row).scheduleNotification(0, app, game)
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        // A later reminder on another channel leaves this one's tap intent as it was.
        GameViewHolder(row).scheduleNotification(0, app, game.apply { id = 8; tvChannel = "4" })
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        ShadowLooper.idleMainLooper()

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The game id 7 serves both as the notification id and, as the string "7", as the
        // notification channel id, so each game gets a channel of its own.
        val notification = manager.getNotification(7)
        assertEquals("Match : PSG - Marseille", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Votre match de PSG - Marseille commencera dans cinq minutes sur la chaine Canal+ !",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertNotNull(notification.getLargeIcon())
        assertEquals("7", notification.channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("7"))
        // The last intent saved in the pending intent is the one a tap would deliver. If the
        // second reminder had overwritten its extras, the second game's channel name would show up
        // here.
        val open = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("Canal+", open.getStringExtra("channelName"))
    }
}
