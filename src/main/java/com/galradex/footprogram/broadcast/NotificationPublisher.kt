/*
 * Receives a broadcast that carries match details as intent extras and turns it into a reminder
 * notification for that match. onReceive reads the extras and passes them to getNotification, then
 * posts the result under the same id. getNotification does the rest in order: on Android O and
 * later it registers a channel whose id is the notification id, then it builds a back stack into
 * MainActivity and scales the match icon. It then assembles the text and style. The keys in the
 * companion object are the contract with whatever sends the broadcast.
 */
package com.galradex.footprogram.broadcast

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder
import android.util.Log

import com.galradex.footprogram.R
import com.galradex.footprogram.view.MainActivity

class NotificationPublisher : BroadcastReceiver() {

    /**
     * Posting with an id that is already showing replaces that notification rather than adding a
     * second one.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A missing id extra reads as 0. The id is reused three times: an id of 7 gives channel
        // "7", request code 7 and notify id 7.
        val notificationId = intent.getIntExtra(NOTIFICATION_ID, 0)
        val channelName = intent.getStringExtra(MATCH_CHANNEL)
        val league = intent.getStringExtra(MATCH_LEAGUE)
        val icon = intent.getIntExtra(MATCH_ICON, 0)
        Log.d(MATCH_CHANNEL, channelName)
        val matchTeams = intent.getStringExtra(MATCH_TEAMS)
        Log.d("match_teams", matchTeams)

        val notification = getNotification(context, notificationId.toString(), channelName, matchTeams, league, icon)
        manager.notify(notificationId, notification)
        Log.e("notificationId", "" + notificationId)
    }

    private fun getNotification(
        ctx: Context,
        id: String,
        channelName: String,
        matchTeams: String,
        league: String,
        icon: Int
    ): Notification {
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Each notification id gets its own channel, named after
        // the TV channel. Below API 26 the builder ignores the channel id and uses setPriority
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            channel.setShowBadge(true)
            manager.createNotificationChannel(channel)
        }


        // addParentStack adds the parents declared for MainActivity in the manifest, so pressing
        // Back from the opened activity goes up through them instead of leaving the app.
        val resultIntent = Intent(ctx, MainActivity::class.java)
        resultIntent.putExtra("channelName", channelName)
        val stackBuilder = TaskStackBuilder.create(ctx)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(resultIntent)
        // The notification id is the request code, so tapping a notification delivers its own
        // channelName. With FLAG_UPDATE_CURRENT, a later reminder with the same id replaces it.
        val resultPendingIntent = stackBuilder.getPendingIntent(id.toInt(), PendingIntent.FLAG_UPDATE_CURRENT)
        // The bitmap is scaled to a square whose side is notificationIconSize. Filtering is off,
        // so pixels are resampled without smoothing.
        val iconBitmap = BitmapFactory.decodeResource(ctx.resources, icon)
        Log.d("res ", "" + notificationIconSize(ctx.resources))
        Log.d("width ", "" + iconBitmap.width)
        val notificationIcon = Bitmap.createScaledBitmap(iconBitmap, notificationIconSize(ctx.resources), notificationIconSize(ctx.resources), false)


        //use NotificationCompat if using support library
        val bigBuilder = NotificationCompat.BigTextStyle()
        // The big text shows only when the notification is expanded; collapsed, the shorter
        // content text set below is used.
        bigBuilder.bigText("Votre match de $matchTeams commencera dans cinq minutes sur la chaine $channelName !")
        bigBuilder.setSummaryText("Par: Foot Programme")
        // The channel id passed here must match the channel created above, or Android O and later
        // will not show the notification.
        val notificationBuilder = NotificationCompat.Builder(ctx, id)
                .setContentTitle("Match : $matchTeams")
                .setContentText("Sur le chaine $channelName dans cinq minutes!")
                .setStyle(bigBuilder)
                .setLargeIcon(notificationIcon)

        // setAutoCancel removes the notification once the user taps it and the content intent
        // fires.
        return notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setColor(ctx.resources.getColor(android.R.color.holo_blue_light))
                .build()
    }

    /**
     * getDimension returns the resource already converted to pixels as a float, and toInt
     * truncates it. For example, 48dp at density 1.5 gives 72.0 and then 72.
     */
    private fun notificationIconSize(r: Resources): Int {
        return r.getDimension(R.dimen.dimens_notification).toInt()
    }

    /**
     * The sender must put its extras under exactly these keys for onReceive to find them.
     */
    companion object {

        val NOTIFICATION_ID = "notification_id"
        val MATCH_CHANNEL = "match_channel"
        val MATCH_TEAMS = "match_teams"
        val MATCH_LEAGUE = "match_league"
        val MATCH_ICON = "match_icon"
    }
}
