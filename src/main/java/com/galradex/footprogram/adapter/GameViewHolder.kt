/*
 * Shows one scheduled football match as a child row of the expandable list and lets the user share
 * it or toggle a pre-match alert for it. bind fills the text, channel logo and colours from the
 * match time, then asks the database off the main thread whether an alert is stored, to pick the
 * bell icon. Tapping the bell either deletes the stored game and cancels its alarm, or inserts it
 * and schedules an alarm. Database work runs in doAsync blocks, and view updates, snackbars and
 * AlarmManager calls go back through runOnUiThread. The status checks compare the current clock
 * with the kickoff timestamp each time they are called.
 */
package com.galradex.footprogram.adapter

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.Snackbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.galradex.footprogram.R
import com.galradex.footprogram.broadcast.NotificationPublisher
import com.galradex.footprogram.data.AppDatabase
import com.galradex.footprogram.data.Game
import com.galradex.footprogram.utils.ChannelUtils
import com.galradex.footprogram.utils.DateUtils
import com.galradex.footprogram.utils.ImageUtils

import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

class GameViewHolder(itemView: View) : ChildViewHolder<Game>(itemView) {

    /**
     * The view fields are looked up once in init and reused each time a recycled holder is bound
     * to another game.
     */
    private val mGameMatchTextView: TextView

    private val mGameChannelImageView: ImageView

    private val mGameCompetitionTextView: TextView

    private val mGameTimeTextView: TextView

    private val mShareImageView: ImageView

    internal val mNotificationImageView: ImageView

    init {
        mGameMatchTextView = itemView.findViewById(R.id.game_match_tv)
        mGameChannelImageView = itemView.findViewById(R.id.game_channel_iv)
        mGameCompetitionTextView = itemView.findViewById(R.id.game_competition_tv)
        mGameTimeTextView = itemView.findViewById(R.id.game_time_tv)
        mShareImageView = itemView.findViewById(R.id.share_iv)
        mNotificationImageView = itemView.findViewById(R.id.like_iv)
    }

    fun bind(game: Game) {

        // Kickoff as a millisecond timestamp, compared against Calendar.getInstance().timeInMillis
        // by the three status helpers below.
        val matchTime = DateUtils.getDateFromString(game.matchTime).time

        mGameMatchTextView.text = game.teamsMatch
        mGameMatchTextView.isSelected = true
        mGameCompetitionTextView.text = game.leagueMatch
        // Checks run in this order: live, then starting within 15 minutes, then finished,
        // otherwise the formatted kickoff time. With kickoff at 20:00, 19:50 gives the coming-soon
        // label, 20:30 the live label and 21:45 the finished label.
        mGameTimeTextView.text = if (isCurrentGame(matchTime)) {
            "En cours"
        } else if (isComingSoonGame(matchTime)) {
            "Commence bientôt"
        } else if (isFinishedGame(matchTime)) {
            "Terminé"
        } else {
            DateUtils.getPrettyTime(game.matchTime)
        }
        // The text colour follows the same order of checks as the label, so each status gets its
        // own colour.
        val timeColor = if (isCurrentGame(matchTime)) {
            Color.parseColor("#1a472a")
        } else if (isComingSoonGame(matchTime)) {
            Color.parseColor("#ff6701")
        } else if (isFinishedGame(matchTime)) {
            Color.parseColor("#d80321")
        } else {
            Color.parseColor("#000000")
        }
        mGameTimeTextView.setTextColor(timeColor)
        mGameTimeTextView.isSelected = true

        mGameChannelImageView.setImageResource(ImageUtils.getImageResourceById(game.tvChannel))

        // Only live and finished games get a tinted row; coming-soon and future games use the
        // plain background.
        val backgroundColor = if (isCurrentGame(matchTime)) {
            Color.parseColor("#80ff7676")
        } else if (isFinishedGame(matchTime)) {
            Color.parseColor("#80c5c0c0")
        } else {
            Color.parseColor("#ffffff")
        }
        itemView.setBackgroundColor(backgroundColor)

        val ctx = itemView.context

        // The listener is set again on each bind so it captures the game now shown, not one from
        // an earlier use of this recycled holder.
        mShareImageView.setOnClickListener({
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareSubject = String.format(ctx.getString(R.string.foot_program), game.teamsMatch)
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
            val shareBody = String.format(ctx.getString(R.string.share_foot_program_text), game.teamsMatch)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            itemView.context.startActivity(Intent.createChooser(sharingIntent, ctx.getString(R.string.share_foot_program)))
        })

        val gameDaysDAO = AppDatabase.getInstance(ctx).getGameDaysDAO()

        // The DAO lookup runs off the main thread. A non-null row means an alert is already stored
        // for this game. The bell is set on the main thread, unless the row now shows another game.
        doAsync {

            // The game is looked up by kickoff time, day and teams, not by id.
            val storedGame = gameDaysDAO.getGame(game.matchTime, game.matchTimeDay, game.teamsMatch)

            ctx.runOnUiThread {
                if (child === game) {
                    if (storedGame != null) {
                        mNotificationImageView.setImageResource(R.drawable.ic_notifications_black_24dp)
                    } else {
                        mNotificationImageView.setImageResource(R.drawable.ic_notifications_none_black_24dp)
                    }
                }
            }
        }

        mNotificationImageView.setOnClickListener {
            // Alerts can be toggled only before kickoff, coming-soon games included; taps on live
            // or finished games do nothing. The check uses the clock at tap time.
            if (!isCurrentGame(matchTime) && !isFinishedGame(matchTime)) {
                // Toggles the alert: an already stored game is removed, otherwise it is stored and scheduled
                doAsync {
                    // The row is read again at tap time instead of reusing the lookup from bind,
                    // so the toggle follows what the database holds now.
                    val storedGame = gameDaysDAO.getGame(game.matchTime, game.matchTimeDay, game.teamsMatch)

                    if (storedGame != null) {
                        Log.d("NotifiedGame removed", "" + storedGame.teamsMatch)

                        // The row is deleted on the background thread; the icon, message and alarm
                        // cancel follow on the main thread.
                        gameDaysDAO.deleteGame(storedGame)

                        ctx.runOnUiThread {
                            mNotificationImageView
                                    .setImageResource(R.drawable.ic_notifications_none_black_24dp)
                            showNotifyAlertMessage(itemView,
                                    "Ce match est retiré de votre liste des alertes avec success!")
                            // The alarm is cancelled through a PendingIntent built the same way as
                            // in scheduleNotification, so the stored alarm for this game id is
                            // matched.
                            disableScheduledNotification(itemView.context, game)
                        }
                    } else {
                        // The returned row id is only logged; the alarm and its notification use
                        // game.id.
                        val notificationId = gameDaysDAO.insertGame(game)
                        Log.d("NotifiedGame inserted", game.teamsMatch + " " + notificationId)

                        ctx.runOnUiThread {
                            mNotificationImageView
                                    .setImageResource(R.drawable.ic_notifications_black_24dp)
                            showNotifyAlertMessage(itemView,
                                    "Ce match est ajouté de votre liste des alertes avec success.\n Vous serez notifié avant 5 minutes de début de match!")

                            // The alarm time is 300000 ms (5 minutes) before the time parsed from
                            // matchTimeDay; a day value parsing to 20:00 gives an alarm at 19:55.
                            val futureInMillis = DateUtils.getDateFromStringYyyyMmDd(game.matchTimeDay).time - 300000
                            scheduleNotification(futureInMillis, itemView.context, game)
                        }
                    }
                }
            }
        }
    }

    /**
     * A game counts as live from kickoff until 6,000,000 ms (100 minutes) later, end excluded:
     * kickoff 20:00 is live from 20:00 up to but not including 21:40.
     */
    private fun isCurrentGame(matchTime: Long): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        return currentTime >= matchTime && currentTime < matchTime + 6000000
    }

    /**
     * True only in the 15 minutes before kickoff, kickoff itself excluded; at 19:45 for a 20:00
     * game the check is still false.
     */
    private fun isComingSoonGame(matchTime: Long): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        return currentTime < matchTime && currentTime > matchTime - 15 * 60 * 1000
    }

    /**
     * True only strictly after the 6,000,000 ms window, so the exact end instant is neither live
     * nor finished.
     */
    private fun isFinishedGame(matchTime: Long): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        return currentTime > matchTime + 6000000
    }

    /**
     * Hands the match details to NotificationPublisher as extras, to be delivered at
     * futureInMillis.
     */
    internal fun scheduleNotification(futureInMillis: Long, context: Context, game: Game) {

        val notificationIntent = Intent(context, NotificationPublisher::class.java)
        notificationIntent.putExtra(NotificationPublisher.MATCH_CHANNEL,
                ChannelUtils.getChannelNameById(game.tvChannel))
        notificationIntent.putExtra(NotificationPublisher.MATCH_TEAMS, game.teamsMatch)
        notificationIntent.putExtra(NotificationPublisher.MATCH_LEAGUE, game.leagueMatch)
        notificationIntent.putExtra(NotificationPublisher.MATCH_ICON,
                ImageUtils.getImageResourceById(game.tvChannel))
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, game.id)
        // Request code game.id gives one pending alarm per game; with FLAG_UPDATE_CURRENT, adding
        // the same game again replaces the extras of the existing PendingIntent.
        val pendingIntent = PendingIntent.getBroadcast(context, game.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP uses wall-clock time and wakes the device. Since API 19, set may deliver the
        // alarm inexactly.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent)
    }

    /**
     * Builds a PendingIntent to cancel the alarm for this game.
     */
    internal fun disableScheduledNotification(context: Context, game: Game) {

        val disableNotificationIntent = Intent(context, NotificationPublisher::class.java)
        disableNotificationIntent.putExtra(NotificationPublisher.MATCH_CHANNEL,
                ChannelUtils.getChannelNameById(game.tvChannel))
        disableNotificationIntent.putExtra(NotificationPublisher.MATCH_TEAMS, game.matchTime)
        disableNotificationIntent.putExtra(NotificationPublisher.MATCH_LEAGUE,
                game.leagueMatch)
        disableNotificationIntent.putExtra(NotificationPublisher.MATCH_ICON,
                ImageUtils.getImageResourceById(game.tvChannel))
        disableNotificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, game.id)

        // PendingIntent matching compares the component and the request code game.id, not the
        // extras, so the cancel hits the alarm made by scheduleNotification.
        val pendingIntent = PendingIntent.getBroadcast(context, game.id,
                disableNotificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    internal fun showNotifyAlertMessage(view: View, message: String) {

        val snackbar = Snackbar.make(view, message,
                Snackbar.LENGTH_LONG)
        val snackBarView = snackbar.view
        val textView = snackBarView.findViewById(R.id.snackbar_text) as TextView
        // Raised to three lines so longer messages, such as the two-line add confirmation, fit in
        // the snackbar.
        textView.maxLines = 3
        snackbar.show()
    }

}
