/*
 * Tests of the trending topics row and of the two services that post notifications.
 * notification_service posts a pushed video read from the database file named by the
 * firebase.database.file system property. topic_notifications watches a channel's upload count and
 * posts its newest upload. Both services are checked to notify once per video and to open play
 * with that video.
 */
package com.prilenor.kulkarni.discoverr

import android.app.Notification
import android.app.NotificationManager
import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Test
    fun trendingTopicsRowOpensTheTopicsVideos() {
        val row = open(MainActivity::class.java).findViewById<RecyclerView>(R.id.trending_cats_rec_view)
        waitUntil("the trending topics") { row.childCount == 2 }
        assertEquals(setOf("World Cup", "Esports"), texts(row).toSet())
        tappable(row, "World Cup").performClick()
        val topic = openStarted() as trending_topics_view
        assertEquals("worldcup", topic.intent.getStringExtra("queryname"))
        assertEquals(setOf("fifaFinal02", "fifaGoals01", "fifaSaves05"), shown(topic).map { it.videoid }.toSet())
    }

    /**
     * The shadow of the app's NotificationManager, fetched again on each read.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun posted(): Notification? {
        // Runs the queued main-thread work first, since that work may start the worker threads.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A channel check starts the fetch of the newest upload from its own thread.
        while (true) {
            val working = Thread.getAllStackTraces().keys.filter { it is tempthread || it is loadchannelurl || it is loadsearchvideodetails }
            // Loops because a thread that finishes can start another; it stops only when none of
            // the three kinds remain.
            if (working.isEmpty()) break
            working.forEach { it.join(20000) }
        }
        // Gives null when nothing was posted, and also when more than one notification was posted.
        return notifications.allNotifications.singleOrNull()
    }

    private fun startNotificationService() = Robolectric.buildService(notification_service::class.java).create().startCommand(0, 1)

    @Test
    fun pushedNotificationIsPostedOncePerVideoAndOpensThePlayer() {
        startNotificationService()
        val shown = posted()!!
        assertEquals("Top 10 Football Goals of the Week", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Don't miss this week's best goals", shown.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        shown.contentIntent.send()
        val player = nextStarted()!!
        assertEquals(play::class.java.name, player.component!!.className)
        assertEquals("fifaGoals01", player.getStringExtra("videoid"))

        app.getSystemService(NotificationManager::class.java).cancelAll()
        startNotificationService()
        // The same pushed video again posts nothing, so the service keeps track of what it has
        // already sent.
        assertEquals(null, posted())

        val file = System.getProperty("firebase.database.file")
        val changed = File.createTempFile("realtime-database", ".json")
        // A copy of the database file with a different video and title gives a new push.
        changed.writeText(File(file).readText().replace("fifaGoals01", "ragaHits007").replace("Top 10 Football Goals of the Week", "Music Hits of 2026"))
        try {
            System.setProperty("firebase.database.file", changed.path)
            startNotificationService()
            assertEquals("Music Hits of 2026", posted()!!.extras.getString(Notification.EXTRA_TITLE))
        } finally {
            // Restored in finally, so later tests read the original file.
            System.setProperty("firebase.database.file", file)
        }
    }

    @Test
    fun channelWatchNotifiesOnceAboutTheNewestUpload() {
        videodata.VideoDataServer.start()
        Robolectric.buildService(topic_notifications::class.java).create().startCommand(0, 1)
        idleFor(5)
        // The first check only records the channel's count of 5, without notifying.
        assertEquals(null, posted())
        assertEquals(listOf("5"), column("topicsnoti", "numvideos"))

        idleFor(5)
        // The next check sees 6 videos, one more than before, so it posts the newest upload and
        // remembers it in topicsnoticheck.
        val shown = posted()!!
        assertEquals("LIVE India vs Australia Cricket", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Check Out Latest Fifa Videos", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("6"), column("topicsnoti", "numvideos"))
        assertEquals(listOf("cricLive006"), column("topicsnoticheck", "videoid"))
        shown.contentIntent.send()
        assertEquals("cricLive006", nextStarted()!!.getStringExtra("videoid"))

        app.getSystemService(NotificationManager::class.java).cancelAll()
        idleFor(5)
        // A later check with no new upload posts nothing.
        assertEquals(null, posted())
    }
}
