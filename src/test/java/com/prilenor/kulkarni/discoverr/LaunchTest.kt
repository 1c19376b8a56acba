package com.prilenor.kulkarni.discoverr

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun nextScreenAfterSplash(): String {
        val splash = Robolectric.buildActivity(flash_screen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun firstRunOpensCategoryPicker() {
        assertEquals(category_selection::class.java.name, nextScreenAfterSplash())
    }
}
