package com.galradex.footprogram.utils

import com.galradex.footprogram.R

/**
 * The channels that the feed's tv_channel ids name: each id's name and logo.
 */
object ChannelUtils {

    internal val CHANNELS = mapOf(
            "1" to Pair("beIN SPORTS 1", R.drawable.channel_bein_sports_1),
            "2" to Pair("beIN SPORTS 2", R.drawable.channel_bein_sports_2),
            "3" to Pair("Canal+", R.drawable.channel_canal_plus),
            "4" to Pair("RMC Sport 1", R.drawable.channel_rmc_sport),
            "5" to Pair("TF1", R.drawable.channel_tf1))

    /**
     * An id not in the table is shown as it is.
     */
    fun getChannelNameById(id: String): String = CHANNELS[id]?.first ?: id
}
