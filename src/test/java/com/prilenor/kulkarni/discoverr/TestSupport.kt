/*
 * Helpers for Robolectric tests of the app. They reach the app's SQLite database "algostatus" to
 * count, read and seed rows, and they drive the main looper. They open activities after starting
 * the local video data server, and walk view trees to find texts and the views to tap. waitUntil
 * is the shared wait loop: page and shown poll through it, so each caller's condition must come
 * true within its 20-second limit. offline swaps the process-wide default HTTPS socket factory
 * only while its block runs.
 */
package com.prilenor.kulkarni.discoverr

import android.app.Activity
import android.content.Intent
import android.database.DatabaseUtils
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

val app get() = RuntimeEnvironment.getApplication()

fun db() = mydbhandler("algostatus", app).writableDatabase

fun rows(table: String) = DatabaseUtils.queryNumEntries(db(), table)

fun column(table: String, name: String): List<String> {
    val cursor = db().query(table, arrayOf(name), null, null, null, null, null)
    // Reads the one column of every row as a string, in the query's order; generateSequence stops
    // at the first null, so a SQL NULL ends the list and rows after it are not collected.
    return generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
}

/**
 * Moves the main looper's clock forward by the given seconds and runs the tasks that fall due, so
 * delayed posts fire without waiting in real time.
 */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Lets the main looper and the app's own threads run until the condition holds. */
fun waitUntil(what: String, condition: () -> Boolean) {
    // The limit is wall-clock time because the app's own threads run in real time; the looper is
    // idled on each pass so that main-thread work they post gets done.
    val end = System.currentTimeMillis() + 20000
    shadowOf(Looper.getMainLooper()).idle()
    while (!condition()) {
        // A condition that never holds ends in an IllegalStateException after about 20 s, having
        // been polled every 50 ms.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Runs the block with every new HTTPS connection failing, as when the network is down. */
fun offline(block: () -> Unit) {
    // The factory in place is kept so that its cipher suites can be reported and it can be put
    // back afterwards.
    val online = HttpsURLConnection.getDefaultSSLSocketFactory()
    HttpsURLConnection.setDefaultSSLSocketFactory(object : SSLSocketFactory() {
        override fun getDefaultCipherSuites() = online.defaultCipherSuites
        override fun getSupportedCipherSuites() = online.supportedCipherSuites
        // Every createSocket form throws, so connections made through the default factory while
        // the block runs fail with IOException "offline" when they connect.
        override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket = throw IOException("offline")
        override fun createSocket(host: String?, port: Int): Socket = throw IOException("offline")
        override fun createSocket(host: String?, port: Int, local: InetAddress?, localPort: Int): Socket = throw IOException("offline")
        override fun createSocket(host: InetAddress?, port: Int): Socket = throw IOException("offline")
        override fun createSocket(host: InetAddress?, port: Int, local: InetAddress?, localPort: Int): Socket = throw IOException("offline")
    })
    try {
        block()
    } finally {
        HttpsURLConnection.setDefaultSSLSocketFactory(online)
    }
}

/**
 * Each call takes one recorded activity start off Robolectric's queue; the result is null once
 * none is left.
 */
fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T {
    videodata.VideoDataServer.start()
    // setup() takes the activity through create, start, post-create, resume and visible before it
    // is returned.
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Opens the screen that the app last asked for, as Android would. */
fun openStarted(): Activity {
    // Throws a NullPointerException when nothing was started or the intent names no component.
    val intent = nextStarted()!!
    @Suppress("UNCHECKED_CAST")
    return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

fun texts(view: View): List<String> {
    // Depth-first, includes hidden views and empty texts; a view that is neither a TextView nor a
    // ViewGroup adds nothing.
    if (view is TextView) return listOf(view.text.toString())
    if (view !is ViewGroup) return emptyList()
    return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
}

/** The pager's page that shows this text, once it is laid out. */
fun page(pager: android.view.ViewGroup, text: String): View {
    fun pages() = (0 until pager.childCount).map { pager.getChildAt(it) }
    // A page can be in the pager before its texts are filled, so this waits until some child shows
    // the text, then returns the first such child.
    waitUntil("the page showing $text") { pages().any { texts(it).contains(text) } }
    return pages().first { texts(it).contains(text) }
}

/** The view showing this text, or the nearest parent of it that takes clicks. */
fun tappable(root: View, text: String): View {
    var view: View? = find(root, text) ?: error("\"$text\" is not shown")
    // Climbs parents until one has a click listener; if none has one, the climb stops at the root
    // view, which is returned instead.
    while (!view!!.hasOnClickListeners() && view.parent is View) view = view.parent as View
    return view
}

private fun find(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view !is ViewGroup) return null
    // The first match in depth-first child order wins, and asSequence ends the search there;
    // hidden views are searched too.
    return (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
}

fun insert(table: String, vararg values: Pair<String, Any>) {
    val cv = android.content.ContentValues()
    // Every value is stored as its toString() text, so the number 3 goes into the table as "3".
    for ((key, value) in values) cv.put(key, value.toString())
    db().insert(table, null, cv)
}

/** The videos that a list screen shows once its loading dialog is gone. */
fun shown(screen: trending_topics_view): List<TAB1.ytvideo> {
    val pager = screen.findViewById<VerticalViewPager>(R.id.ttv_vPager)
    // A null alertbox2 keeps the wait going, because null == false is false; only a dialog that
    // exists and is not showing ends it.
    waitUntil("the list of ${screen.intent.getStringExtra("type")}") { pager.adapter != null && screen.alertbox2?.isShowing == false }
    return (pager.adapter as trending_topics_view.VerticlePagerAdapter).pagearray
}

val TRENDING = listOf("fifaFinal02", "ragaHits007", "ragaBolly09", "fifaGoals01", "circQuan024", "pixlCup0014", "fifaSaves05",
        "circRock019", "pixlBoss013", "pixlBuil018", "ragaLofi011", "circAtom023", "pixlSpee016", "circChip020", "fifaSkill03")
