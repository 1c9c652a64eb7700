package com.galradex.footprogram.utils

import com.galradex.footprogram.R

object ImageUtils {

    /**
     * The channel's logo, a bitmap: NotificationPublisher decodes it as the large icon.
     */
    fun getImageResourceById(id: String): Int =
            ChannelUtils.CHANNELS[id]?.second ?: R.drawable.channel_default
}
