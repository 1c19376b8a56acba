/*
 * Tests of MainActivity's starting state, the play screen and the share target. The main pager has
 * three pages and opens on the middle one with the action bar hidden, play shows its extras and
 * records the video only once, and a plain-text share sent to this package resolves to
 * share_receive.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun mainScreenOpensOnTab2AndStartsBothServices() {
        val main = open(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.container)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertFalse(main.supportActionBar!!.isShowing)
        val services = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        // MainActivity starts both services, in this order.
        assertEquals(listOf(topic_notifications::class.java.name, notification_service::class.java.name), services)
    }

    /**
     * likes is passed as an Integer and dislikes as a String, so both forms of count are covered;
     * views changes from call to call.
     */
    private fun play(views: java.io.Serializable): play = open(play::class.java, Intent(app, play::class.java)
            .putExtra("videoid", "fifaGoals01").putExtra("title", "Top 10 Football Goals of the Week")
            .putExtra("likes", 91000 as java.io.Serializable).putExtra("dislikes", "1200").putExtra("views", views)
            .putExtra("description", "The best goals").putExtra("channelid", "UCpcTrCXblq78GZrTUTLWeBw"))

    @Test
    fun playerShowsItsExtrasPlaysTheVideoAndRemembersItOnce() {
        val screen = play("")
        assertEquals("Top 10 Football Goals of the Week", screen.findViewById<TextView>(R.id.play_title).text.toString())
        assertEquals("Likes: 91000", screen.findViewById<TextView>(R.id.play_likes).text.toString())
        assertEquals("Dislikes: 1200", screen.findViewById<TextView>(R.id.play_dislikes).text.toString())
        // An empty views extra leaves nothing after the label.
        assertEquals("Views: ", screen.findViewById<TextView>(R.id.play_views).text.toString())
        assertEquals("The best goals", screen.findViewById<TextView>(R.id.play_description).text.toString())
        // The player view's text reports the video that was loaded.
        assertEquals("Playing fifaGoals01", screen.findViewById<YouTubePlayerView>(R.id.play_player).text.toString())
        // Opening the same video again, this time with views as an Integer, still leaves only one
        // row in lastthreeviewed.
        play(2400000)
        assertEquals(listOf("fifaGoals01"), column("lastthreeviewed", "videoid"))
    }

    @Test
    fun sharedTextOpensShareReceive() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a video").setPackage(app.packageName)
        // Resolved through the manifest's intent filters, limited to this package.
        val target = app.packageManager.resolveActivity(send, 0)!!.activityInfo.name
        assertEquals(share_receive::class.java.name, target)
        val screen = open(share_receive::class.java, send.setClassName(app, target))
        assertTrue(texts(screen.window.decorView).contains("Thanks For Sharing"))
    }
}
