/*
 * Tests of TAB1 on the main screen: the search bar and its cancel button, the quick tiles, the
 * categories row with its More dialog, and the trending row. Each list opened from TAB1 is a
 * trending_topics_view, and the tests check its type, name and query extras.
 */
package com.prilenor.kulkarni.discoverr

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// A wide screen, so that whole rows are laid out.
@Config(qualifiers = "w1000dp-h2000dp")
@RunWith(RobolectricTestRunner::class)
class Tab1Test {
    @Test
    fun searchOpensMatchingVideosAndCancelClearsText() {
        val main = open(MainActivity::class.java)
        val bar = main.findViewById<EditText>(R.id.searchbar)
        val cancel = main.findViewById<ImageButton>(R.id.cancel_search_bt)
        // The cancel button shows only while the bar holds text.
        assertEquals(View.INVISIBLE, cancel.visibility)
        bar.setText("football goals")
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertEquals("", bar.text.toString())
        assertEquals(View.INVISIBLE, cancel.visibility)

        bar.setText("football goals")
        // The search button starts the list with the query passed as searchquery.
        main.findViewById<ImageButton>(R.id.search_exe_bt).performClick()
        assertEquals("football goals", nextStarted()!!.getStringExtra("searchquery"))
        // Pressing done on the keyboard also starts a search.
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val list = openStarted() as trending_topics_view
        assertEquals(listOf("fifaGoals01"), shown(list).map { it.videoid })
        assertEquals("football goals", texts(list.findViewById(R.id.ttv_title))[0])
    }

    @Test
    fun quickTilesOpenTheirListsAndThePlaceTileNeedsAPlace() {
        val grid = open(MainActivity::class.java).findViewById<GridView>(R.id.grid_view)
        // Without a saved place there are four tiles.
        assertEquals(listOf("Live", "Top Youtubers", "Trending Videos", "Saved/Bookmarked"), texts(grid))
        insert("placename", "name" to "Pune")
        val withPlace = open(MainActivity::class.java).findViewById<GridView>(R.id.grid_view)
        // A saved place adds a tile named after it at the front.
        assertEquals(listOf("Pune", "Live", "Top Youtubers", "Trending Videos", "Saved/Bookmarked"), texts(withPlace))
        // Taps each tile in turn and collects the intent that each one started.
        val opened = (0 until withPlace.childCount).map { withPlace.getChildAt(it).performClick(); nextStarted()!! }
        assertEquals(listOf("local", "Live", "Topytbr", "trendingvideos", "saved"), opened.map { it.getStringExtra("type") })
        assertEquals("Pune", opened[0].getStringExtra("localname"))
    }

    @Test
    fun categoriesRowOpensSavedCategoriesAndMoreOpensEveryCategory() {
        for (name in listOf("Music", "Sports", "Gaming", "Comedy", "Movies", "Horror")) insert("categories", "name" to name)
        val row = open(MainActivity::class.java).findViewById<RecyclerView>(R.id.categories_rec_view)
        waitUntil("the categories row") { row.childCount == 6 }
        // Of the six saved categories, the row shows the first five, followed by a More tile in
        // sixth place.
        assertEquals(listOf("Music", "Sports", "Gaming", "Comedy", "Movies", "More"), texts(row))
        row.getChildAt(5).findViewById<ImageView>(R.id.cat_image2).performClick()
        val more = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.more_grid)
        waitUntil("the dialog grid") { more.childCount > 0 }
        // More lists 27 categories, not only the saved ones.
        assertEquals(27, more.adapter.count)
        tappable(more, "Film & Animation").performClick()
        assertEquals("Film & Animation", nextStarted()!!.getStringExtra("categoryname"))

        row.getChildAt(0).findViewById<ImageView>(R.id.cat_image2).performClick()
        val list = openStarted() as trending_topics_view
        // The Music tile opens a list of six videos in this order.
        assertEquals(listOf("ragaHits007", "ragaBolly09", "ragaLofi011", "ragaSitar08", "ragaTabla10", "ragaFolk012"), shown(list).map { it.videoid })
    }

    @Test
    fun trendingRowShowsTheFifteenMostPopularAndPlaysOne() {
        val row = open(MainActivity::class.java).findViewById<RecyclerView>(R.id.trending_vid_rec_view)
        waitUntil("the trending row") { row.adapter != null }
        // The row holds the videos of TRENDING, in that order.
        assertEquals(TRENDING, (row.adapter as TAB1.trendingrecycler).videos.map { it.videoid })
        waitUntil("the first tile") { row.childCount > 0 }
        row.getChildAt(0).performClick()
        val player = nextStarted()!!
        assertEquals(play::class.java.name, player.component!!.className)
        assertEquals("fifaFinal02", player.getStringExtra("videoid"))
        // Views and likes reach play as Integers.
        assertEquals(5100000, player.getSerializableExtra("views"))
        assertEquals(240000, player.getSerializableExtra("likes"))
    }
}
