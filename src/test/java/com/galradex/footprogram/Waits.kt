package com.galradex.footprogram

import android.os.Looper
import org.robolectric.Shadows.shadowOf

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
