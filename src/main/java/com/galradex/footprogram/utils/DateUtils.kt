package com.galradex.footprogram.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads and formats the feed's dates: game_date "yyyy-MM-dd", match_time "dd/MM/yyyy HH:mm" and
 * match_time_day "yyyy-MM-dd HH:mm", all in the device's time zone.
 */
object DateUtils {

    /**
     * "2026-12-20" gives "dimanche 20 décembre 2026".
     */
    fun getPrettyDate(gameDate: String?): String {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH).parse(gameDate)
        return SimpleDateFormat("EEEE d MMMM yyyy", Locale.FRENCH).format(date)
    }

    fun getDateFromString(matchTime: String): Date =
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRENCH).parse(matchTime)

    /**
     * "20/12/2026 21:00" gives "21:00".
     */
    fun getPrettyTime(matchTime: String): String =
            SimpleDateFormat("HH:mm", Locale.FRENCH).format(getDateFromString(matchTime))

    fun getDateFromStringYyyyMmDd(matchTimeDay: String): Date =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRENCH).parse(matchTimeDay)
}
