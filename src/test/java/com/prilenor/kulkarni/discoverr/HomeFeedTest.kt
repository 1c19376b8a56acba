/*
 * Tests of the main screen's video feed in TAB2 and of the similar videos in TAB3. They cover the
 * order in which the feed mixes Home, related and trending videos, the rotation of the algostatus
 * seed, what each card button writes to the database, and that a failed load still closes the
 * loading dialogs. Background threads fill the feed, so the tests either join those threads by
 * class or poll with waitUntil before asserting.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    /**
     * The videoids expected as the first three cards, compared as a set, so their order within the
     * three is not checked.
     */
    private val home = setOf("fifaFinal02", "ragaHits007", "circRock019")

    /**
     * Waits until TAB2 holds 30 videos and its loading dialog has stopped showing; while the
     * dialog is still null the wait goes on, since null == false is false.
     */
    private fun feed(main: MainActivity): List<TAB1.ytvideo> {
        val tab2 = main.supportFragmentManager.fragments.filterIsInstance<TAB2>().single()
        waitUntil("the whole feed") { tab2.tab2_trendingvideoarray2.size == 30 && tab2.alertbox2?.isShowing == false }
        return tab2.tab2_trendingvideoarray2
    }

    @Test
    fun feedShowsHomeThenRelatedThenTrendingWithoutRepeats() {
        // The first seed, a removed video, has no related videos; the second has four not yet shown.
        insert("lastthreeviewed", "videoid" to "removed0031", "time" to 1)
        insert("similar", "name" to "circAtom023")
        val main = open(MainActivity::class.java)
        // Taken before the threads run, so the later checks see the same list object that the
        // fragment fills and the pager adapter must share.
        val list = main.supportFragmentManager.fragments.filterIsInstance<TAB2>().single().tab2_trendingvideoarray2
        // The related videos are added by their own thread, the trending ones on the main thread:
        // once the Home videos are in, the main thread only starts algo, then waits while algo and
        // the related videos' thread run.
        fun <T : Thread> join(type: Class<T>) = Thread.getAllStackTraces().keys.filterIsInstance(type).forEach { it.join(20000) }
        join(TAB2.homeload::class.java)
        // Runs the main-thread work that homeload queued, which is what starts algo, so that algo
        // exists to be joined next.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        join(TAB2.algo::class.java)
        join(TAB2.relatedvideos::class.java)
        val ids = feed(main).map { it.videoid }
        assertEquals(home, ids.take(3).toSet())
        // Checked on the list itself: the Home cards carry positive like and view counts.
        assertTrue(list.take(3).all { it.likes!! > 0 && it.views!! > 0 })
        // Positions 3 to 6 hold the four related videos of the second seed; the removed first seed
        // contributes none.
        assertEquals(setOf("circQuan024", "circChip020", "circSola021", "circRobo022"), ids.subList(3, 7).toSet())
        // 30 distinct ids means no video appears twice across the three sources.
        assertEquals(30, ids.toSet().size)
        // The pager shows the very list that TAB2 filled.
        assertEquals(list, (main.findViewById<VerticalViewPager>(R.id.vPager).adapter as TAB2.VerticlePagerAdapter).tab2_trendingvideoarray2)
    }

    @Test
    fun eachHomeLoadRotatesTheHistorySeed() {
        // Each of the four launches loads Home once, and the single status row is read after each
        // launch.
        val seen = (1..4).map { open(MainActivity::class.java); column("algostatus", "status").single() }
        // The seed index counts 1, 2, 3 and then wraps back to 1.
        assertEquals(listOf("1", "2", "3", "1"), seen)
    }

    @Test
    fun cardActionsPlayLikeBookmarkShareAndRemember() {
        val main = open(MainActivity::class.java)
        val first = feed(main)[0]
        val card = page(main.findViewById(R.id.vPager), first.title!!)
        val id = first.videoid!!

        // A touch down on the card records its video in similar, the table the TAB3 tests seed.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertEquals(listOf(id), column("similar", "name"))

        card.findViewById<ImageButton>(R.id.content_playbt).performClick()
        assertEquals(first.title, ShadowToast.getTextOfLatestToast())
        // The play button both toasts the title and starts the player with the videoid.
        assertEquals(id, nextStarted()!!.getStringExtra("videoid"))
        card.findViewById<ImageView>(R.id.content_video_thumb).performClick()
        assertEquals(play::class.java.name, nextStarted()!!.component!!.className)

        val like = card.findViewById<ImageButton>(R.id.content_likebt)
        like.performClick()
        assertEquals(R.drawable.like2, shadowOf(like.drawable).createdFromResId)
        assertEquals(listOf(id), column("liked", "videoid"))
        // A like also fills the lastthree tables, including the one for the video's channel.
        assertEquals(listOf(id), column("lastthreeliked", "videoid"))
        assertEquals(listOf(first.channelid), column("lastthreelikedchannels", "channelid"))
        like.performClick()
        assertEquals(R.drawable.like1, shadowOf(like.drawable).createdFromResId)
        // Unliking removes the row from both liked and lastthreeliked.
        assertEquals(0L, rows("liked") + rows("lastthreeliked"))

        val label = card.findViewById<TextView>(R.id.content_bookmarkedbt)
        card.findViewById<ImageButton>(R.id.content_bookmarkbt).performClick()
        assertEquals("Bookmarked", label.text.toString())
        assertEquals(listOf(id), column("bookmarked", "videoid"))
        assertEquals(listOf(id), column("lastthreebookmarked", "videoid"))
        card.findViewById<ImageButton>(R.id.content_bookmarkbt).performClick()
        // A second tap removes the bookmark: the label clears and the row is deleted.
        assertEquals("", label.text.toString())
        assertEquals(0L, rows("bookmarked"))

        card.findViewById<ImageButton>(R.id.content_sharebt).performClick()
        val send = nextStarted()!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(id))
        // Sharing is remembered in lastthreeshared.
        assertEquals(listOf(id), column("lastthreeshared", "videoid"))
    }

    @Test
    fun selectingTab3FillsItWithVideosLikeTheLastTouchedOne() {
        insert("similar", "name" to "pixlBoss013")
        val main = open(MainActivity::class.java)
        val grid = main.findViewById<GridView>(R.id.similar_gridv)
        idleFor(3)
        // The grid has no adapter while TAB3 is not selected.
        assertNull(grid.adapter)
        main.findViewById<ImageView>(R.id.reloadbt).performClick()
        main.findViewById<ViewPager>(R.id.container).currentItem = 2
        idleFor(3)
        // Five similar videos for the seed pixlBoss013, plus at least one laid-out child so that
        // the tap below has a view to hit.
        waitUntil("the similar videos") { grid.adapter?.count == 5 && grid.childCount > 0 }
        val related = (0 until 5).map { (grid.adapter.getItem(it) as relatedvideoclass).videoid }
        // The seed itself is not among its similar videos.
        assertEquals(listOf("pixlCup0014", "pixlBuil018", "pixlSpee016", "pixlRetr015", "pixlMobi017"), related)
        grid.getChildAt(0).performClick()
        assertEquals("pixlCup0014", nextStarted()!!.getStringExtra("videoid"))
    }

    @Test
    fun tab3FillsItsRebuiltPageAfterALeaveAndReturn() {
        insert("similar", "name" to "pixlBoss013")
        val main = open(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.container)
        fun idleMillis(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        // The first page drops TAB3's view and the middle one builds it again, 1.5 s later than
        // the first: the old view's checks would come at 3 s and the new one's at 2.5 and 4.5 s.
        val first = main.findViewById<GridView>(R.id.similar_gridv)
        pager.currentItem = 0
        idleMillis(1500)
        pager.currentItem = 1
        idleMillis(1100)
        val grid = main.findViewById<GridView>(R.id.similar_gridv)
        assertTrue(grid !== first)
        pager.currentItem = 2
        idleFor(3)
        // Polls the rebuilt grid; filling only the dropped first grid would fail this wait.
        waitUntil("the similar videos on the rebuilt page") { grid.adapter?.count == 5 }
    }

    @Test
    fun aFailedLoadLeavesNeitherTheFeedNorTheSimilarVideosBlocked() = offline {
        insert("similar", "name" to "pixlBoss013")
        val main = open(MainActivity::class.java)
        val tab2 = main.supportFragmentManager.fragments.filterIsInstance<TAB2>().single()
        waitUntil("the feed's loading dialog to close") { tab2.alertbox2?.isShowing == false }
        // TAB3 loads only once it is selected, so it is selected after the feed's dialog has
        // closed.
        main.findViewById<ViewPager>(R.id.container).currentItem = 2
        idleFor(3)
        val tab3 = main.supportFragmentManager.fragments.filterIsInstance<TAB3>().single()
        waitUntil("the similar videos' loading dialog to close") { tab3.alertbox2?.isShowing == false }
    }
}
