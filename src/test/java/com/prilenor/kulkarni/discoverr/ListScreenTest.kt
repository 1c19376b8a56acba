/*
 * Tests of trending_topics_view, the one list screen that quick tiles, search, categories,
 * channels and bookmarks all open, with the intent's type extra choosing what it lists. Each test
 * builds the intent through list, then checks the videos shown, the title, the card buttons, and
 * that the loading dialog closes when loading fails.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Intent
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListScreenTest {
    /**
     * Adds each pair as a string extra after type; for example, list("local", "localname" to
     * "Pune") gives type=local and localname=Pune.
     */
    private fun list(type: String, vararg extras: Pair<String, String>): trending_topics_view {
        val intent = Intent(app, trending_topics_view::class.java).putExtra("type", type)
        for ((key, value) in extras) intent.putExtra(key, value)
        return open(trending_topics_view::class.java, intent)
    }

    private fun title(screen: trending_topics_view) = screen.findViewById<TextView>(R.id.ttv_title).text.toString()

    @Test
    fun eachTypeListsItsVideosUnderItsTitle() {
        val pune = listOf("puneVada025", "puneFort026", "puneCafe027", "puneMisa028")
        // Each entry pairs an opened screen with its expected title and the videoids in the order
        // they are shown.
        for ((screen, expected) in listOf(
                list("Live") to ("LIVE" to listOf("cricLive006")),
                list("trendingvideos") to ("Trending Today" to TRENDING),
                list("local", "localname" to "Pune") to ("Pune" to pune + listOf("puneMisa028", "puneVada025", "puneFort026", "puneCafe027")),
                list("category", "categoryname" to "Gaming") to ("Gaming" to listOf("pixlCup0014", "pixlBoss013", "pixlBuil018", "pixlSpee016", "pixlRetr015", "pixlMobi017")),
                list("search", "searchquery" to "retro gaming") to ("retro gaming" to listOf("pixlRetr015")),
                list("search", "searchquery" to "gaming & retro") to ("gaming & retro" to listOf("pixlRetr015")))) {
            // The local list shows the four Pune videos twice, the second time in another order,
            // eight cards in all; a query containing an ampersand matches the same single video as
            // the plain query, and the title shows the query as typed.
            assertEquals(expected.second, shown(screen).map { it.videoid })
            assertEquals(expected.first, title(screen))
        }
    }

    @Test
    fun topYoutubersShowsChannelsThenTheirVideosAndAChannelOpensItsOwn() {
        val screen = list("Topytbr")
        val rows = shown(screen)
        // The first row is a marker row whose channelid is topytbrcat, placed ahead of the videos.
        assertEquals("topytbrcat", rows[0].channelid)
        val channels = setOf("UCpcTrCXblq78GZrTUTLWeBw", "UCRagaBeatsMusic00000001", "UCPixelArenaGaming000001")
        // Three videos for each of the three channels.
        assertEquals(channels.associateWith { 3 }, rows.drop(1).groupingBy { it.channelid!! }.eachCount())
        val grid = screen.findViewById<GridView>(R.id.topytbrs_grid)
        waitUntil("the channel grid") { grid.childCount == 3 }
        assertEquals(setOf("Football Daily", "Raga Beats", "Pixel Arena"), texts(grid).toSet())

        // Tapping a channel records it in lastthreelikedchannels before opening the channel's own
        // list.
        tappable(grid, "Raga Beats").performClick()
        assertEquals(listOf("UCRagaBeatsMusic00000001"), column("lastthreelikedchannels", "channelid"))
        val channel = openStarted() as trending_topics_view
        assertEquals("topytbrselect", channel.intent.getStringExtra("type"))
        // The channel's screen shows six of that channel's videos.
        assertEquals(6, shown(channel).count { it.channelid == "UCRagaBeatsMusic00000001" })
        assertEquals("Raga Beats", title(channel))
    }

    @Test
    fun savedListsBookmarksOrSaysThereAreNone() {
        val empty = list("saved")
        // With no bookmarks, a single row whose channelid is nothing stands for the empty list,
        // and its page reads No Videos Found.
        assertEquals(listOf("nothing"), shown(empty).map { it.channelid })
        page(empty.findViewById(R.id.ttv_vPager), "No Videos Found")
        insert("bookmarked", "videoid" to "fifaSkill03")
        // A bookmarked video that has since been removed is left out.
        insert("bookmarked", "videoid" to "removed0031")
        insert("bookmarked", "videoid" to "ragaSitar08")
        val saved = list("saved")
        // Bookmarks are shown in the order they were inserted, skipping the removed video.
        assertEquals(listOf("fifaSkill03", "ragaSitar08"), shown(saved).map { it.videoid })
        assertEquals("Bookmarked Videos", title(saved))
    }

    @Test
    fun cardActionsPlayLikeAndBookmarkAndBackCloses() {
        val screen = list("trendingvideos")
        shown(screen)
        val card = page(screen.findViewById(R.id.ttv_vPager), "World Cup Final Highlights")
        card.findViewById<ImageButton>(R.id.content_playbt).performClick()
        assertEquals("World Cup Final Highlights", ShadowToast.getTextOfLatestToast())
        assertEquals("fifaFinal02", nextStarted()!!.getStringExtra("videoid"))
        card.findViewById<ImageView>(R.id.content_video_thumb).performClick()
        val player = nextStarted()!!
        assertEquals(play::class.java.name, player.component!!.className)
        // The like count reaches play as the Integer 240000, not as a String.
        assertEquals(240000, player.getSerializableExtra("likes"))

        val like = card.findViewById<ImageButton>(R.id.content_likebt)
        like.performClick()
        assertEquals(R.drawable.like2, shadowOf(like.drawable).createdFromResId)
        assertEquals(listOf("fifaFinal02"), column("liked", "videoid"))
        like.performClick()
        assertEquals(R.drawable.like1, shadowOf(like.drawable).createdFromResId)
        assertEquals(0L, rows("liked"))

        val bookmark = card.findViewById<ImageButton>(R.id.content_bookmarkbt)
        bookmark.performClick()
        assertEquals("Bookmarked", card.findViewById<TextView>(R.id.content_bookmarkedbt).text.toString())
        // Bookmarking also swaps the button's background to bookmark_set.
        assertEquals(R.drawable.bookmark_set, shadowOf(bookmark.background).createdFromResId)
        assertEquals(listOf("fifaFinal02"), column("bookmarked", "videoid"))
        bookmark.performClick()
        assertEquals(0L, rows("bookmarked"))

        screen.findViewById<ImageView>(R.id.ttv_backbt).performClick()
        // The back button finishes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFailedLoadClosesEachListsLoadingDialog() = offline {
        insert("bookmarked", "videoid" to "fifaSkill03")
        // Every type, including the channel and topic ones, is opened while offline, and each must
        // close its dialog.
        for (screen in listOf(list("trendingtopics", "queryname" to "worldcup", "title" to "World Cup"), list("Live"), list("Topytbr"),
                list("topytbrselect", "channelid" to "UCRagaBeatsMusic00000001", "channelname" to "Raga Beats"), list("trendingvideos"),
                list("saved"), list("local", "localname" to "Pune"), list("category", "categoryname" to "Gaming"), list("search", "searchquery" to "retro"))) {
            // alertbox2 must exist and be hidden; while the dialog is still null the wait goes on.
            waitUntil("the loading dialog of ${screen.intent.getStringExtra("type")} to close") { screen.alertbox2?.isShowing == false }
        }
    }
}
