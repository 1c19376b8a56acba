/*
 * Tests of the first-run path. The splash screen sends a new user to the category picker and a
 * returning user to the main screen. The picker needs five categories before it saves them and
 * moves on, and when the device maker matches the one the picker checks, an autostart screen comes
 * in between. The tests drive the screens through shared helpers that open activities, advance the
 * main looper and read the database.
 */
package com.prilenor.kulkarni.discoverr

import android.widget.Button
import android.widget.GridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    /**
     * Checks that nothing has started during the first wait, so the splash stays up for a while,
     * then returns the class name of whatever the extra wait started, or null.
     */
    private fun screenAfterSplash(): String? {
        open(flash_screen::class.java)
        idleFor(3)
        assertNull(nextStarted())
        idleFor(1)
        return nextStarted()?.component?.className
    }

    @Test
    fun splashOpensCategoryPickerOnFirstRunAndMainScreenAfter() {
        assertEquals(category_selection::class.java.name, screenAfterSplash())
        // A row in firsttime marks the first run as done, so the second splash goes to
        // MainActivity.
        insert("firsttime", "status" to 1)
        assertEquals(MainActivity::class.java.name, screenAfterSplash())
    }

    private fun pick(picker: category_selection, vararg positions: Int) {
        val grid = picker.findViewById<GridView>(R.id.category_grid)
        for (position in positions) grid.getChildAt(position).performClick()
    }

    private fun highlight(picker: category_selection, position: Int) =
            shadowOf(picker.findViewById<GridView>(R.id.category_grid).getChildAt(position).findViewById<android.view.View>(R.id.cat_main).background).createdFromResId

    @Test
    fun doneWithFewerThanFivePicksAsksForMore() {
        val picker = open(category_selection::class.java)
        pick(picker, 1)
        assertEquals(R.drawable.cat_select_bg, highlight(picker, 1))
        // Tapping a chosen tile again unselects it and restores its plain background.
        pick(picker, 1)
        assertEquals(R.drawable.background, highlight(picker, 1))
        // Pick 1 was undone, so these make only four picks, one short.
        pick(picker, 2, 3, 4, 5)
        picker.findViewById<Button>(R.id.cat_select_donebt).performClick()
        assertEquals("Select Atleast 5 Categories To Continue", ShadowToast.getTextOfLatestToast())
        idleFor(4)
        // Nothing is saved and no screen opens, even after waiting past the delay that a fifth
        // pick triggers in the next test.
        assertEquals(0L, rows("categories"))
        assertNull(nextStarted())
    }

    @Test
    fun fifthPickSavesCategoriesAndOpensMainScreen() {
        val picker = open(category_selection::class.java)
        // The fifth pick is the trigger by itself; no done button is pressed.
        pick(picker, 1, 3, 5, 7, 8)
        idleFor(2)
        // firsttime is still empty partway through the wait, so saving is delayed, not immediate.
        assertEquals(0L, rows("firsttime"))
        idleFor(1)
        // The names come back in the order the tiles were picked.
        assertEquals(listOf("Music", "Sports", "Gaming", "Comedy", "Entertainment"), column("categories", "name"))
        assertEquals(1L, rows("firsttime"))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun onXiaomiAutostartStepLeadsToMainScreen() {
        ShadowBuild.setManufacturer("Xiaomi")
        pick(open(category_selection::class.java), 0, 1, 2, 3, 4)
        idleFor(3)
        val autostart = openStarted() as autostart_activity
        autostart.findViewById<Button>(R.id.autostart_bt).performClick()
        // Collects everything the button tap started, until nextStarted returns null.
        val opened = generateSequence { nextStarted() }.map { it.component!!.className }.toList()
        assertEquals(listOf("com.miui.permcenter.autostart.AutoStartManagementActivity", MainActivity::class.java.name), opened)
    }
}
