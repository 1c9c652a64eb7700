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

/**
 * Receives a scheduled match reminder and posts it. The match details arrive as the intent extras
 * named in the companion object.
 */
class NotificationPublisher : BroadcastReceiver() {
    private val isPostLollipop: Boolean
        get() = Build.VERSION.SDK_INT >= 21

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification? = null
        // If the extra is absent, the id is 0. The id keys the posted notification and, as text,
        // its channel, so a second broadcast with the same id replaces the first.
        val mId = intent.getIntExtra(NOTIFICATION_ID, 0)
        val channelName = intent.getStringExtra(MATCH_CHANNEL)
        val league = intent.getStringExtra(MATCH_LEAGUE)
        val icon = intent.getIntExtra(MATCH_ICON, 0)
        Log.d(MATCH_CHANNEL, channelName)
        val matchTeams = intent.getStringExtra(MATCH_TEAMS)
        Log.d("match_teams", matchTeams)

        // The channel, teams and league extras must all be present. getStringExtra returns null
        // for a missing key, which fails the non-null String parameters here.
        notification = getNotification(context, mId.toString(), channelName, matchTeams, league, icon)
        manager.notify(mId, notification)
        Log.e("notificationId", "" + mId)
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
        val mChannel: NotificationChannel
        val notification: Notification

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // There is one channel per notification id. Re-creating a channel that already exists
            // does not change its importance, lights or vibration.
            mChannel = NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            mChannel.setShowBadge(true)
            manager.createNotificationChannel(mChannel)
        }


        val resultIntent = Intent(ctx, MainActivity::class.java)
        resultIntent.putExtra("channelName", channelName)
        val stackBuilder = TaskStackBuilder.create(ctx)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(resultIntent)
        // Every notification uses request code 0. With FLAG_UPDATE_CURRENT, tapping any of them
        // delivers the channelName of the most recent one.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        // icon must be a bitmap drawable id. For 0 or a non-bitmap resource, decodeResource
        // returns null and the width read below fails.
        val icon1 = BitmapFactory.decodeResource(ctx.resources, icon)
        Log.d("res ", "" + imageFactor(ctx.resources))
        Log.d("width ", "" + icon1.width)
        // The bitmap is scaled to a square of dimens_notification pixels per side, so the aspect
        // ratio is not kept.
        val notificationIcon1 = Bitmap.createScaledBitmap(icon1, imageFactor(ctx.resources), imageFactor(ctx.resources), false)


        //use NotificationCompat if using support library
        val bigBuilder = NotificationCompat.BigTextStyle()
        bigBuilder.bigText("Votre match de $matchTeams commencera dans cinq minutes sur la chaine $channelName !")
        bigBuilder.setSummaryText("Par: Foot Programme")
        val notificationBuilder = NotificationCompat.Builder(ctx, id)
                .setContentTitle("Match : $matchTeams")
                .setContentText("Sur le chaine $channelName dans cinq minutes!")
                .setStyle(bigBuilder)
                .setLargeIcon(notificationIcon1)

        isPostLollipop
        notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setColor(ctx.resources.getColor(android.R.color.holo_blue_light))
                .build()
        return notification
    }

    /**
     * getDimension converts to pixels for the current density. toInt() then truncates, so 48.75
     * becomes 48.
     */
    private fun imageFactor(r: Resources): Int {
        return r.getDimension(R.dimen.dimens_notification).toInt()
    }

    companion object {

        /**
         * Senders must put their extras under these keys.
         */
        val NOTIFICATION_ID = "notification_id"
        val MATCH_CHANNEL = "match_channel"
        val MATCH_TEAMS = "match_teams"
        val MATCH_LEAGUE = "match_league"
        val MATCH_ICON = "match_icon"
    }
}
