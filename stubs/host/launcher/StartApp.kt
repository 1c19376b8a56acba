// Stand-in for the Android device that hosts the app: launches the manifest's launcher activity in
// Robolectric with the stand-ins of stubs/, runs the app's own timers, starts the activities and
// services that the app asks for, and prints what each screen shows. Taps the views whose texts
// the system property "tap" lists (comma-separated), in order, as a user would.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=...] [-Dseconds=60]
package launcher

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<Activity>()

    @Test
    fun start() {
        // The app leaves cursors open; the device's leak reports would bury the screen lines.
        dalvik.system.CloseGuard.setReporter { _, _ -> }
        videodata.VideoDataServer.start()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val taps = System.getProperty("tap", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
        var shown = ""
        val notified = HashSet<Notification>()
        for (second in 1..Integer.getInteger("seconds", 40)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric hands back the newest start first.
            generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed().forEach { open(it) }
            while (true) {
                val service = shadowOf(app).nextStartedService ?: break
                println("[host] starts service ${service.component?.shortClassName}")
                // Every start is delivered with flags 0 and start id 1, whereas Android gives each
                // start request of a service a new start id.
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(service.component!!.className) as Class<android.app.Service>, service).create().startCommand(0, 1)
            }
            for (n in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications) {
                if (notified.add(n)) println("[host] notification: ${n.extras.get(Notification.EXTRA_TITLE)} - ${n.extras.get(Notification.EXTRA_TEXT)}")
            }
            screens.removeAll { it.isFinishing }
            val top = screens.lastOrNull() ?: break
            val dialog = ShadowDialog.getLatestDialog()
            val now = "${top.javaClass.simpleName}: ${texts(top.window.decorView)}" +
                    (if (dialog != null && dialog.isShowing) "\n  dialog: ${texts(dialog.window!!.decorView)}" else "")
            if (now != shown) {
                println("[${second}s] $now")
                shown = now
            }
            if (taps.isNotEmpty()) {
                val target = find(if (dialog != null && dialog.isShowing) dialog.window!!.decorView else top.window.decorView, taps[0])
                if (target != null) {
                    println("[host] taps \"${taps.removeAt(0)}\"")
                    target.performClick()
                }
            }
        }
    }

    private fun open(intent: Intent) {
        val component = intent.component
        // Unlike Android, which resolves an intent with no component through intent filters and
        // can open another app's screen, this host only prints such intents and opens nothing.
        if (component == null || component.packageName != app.packageName) {
            println("[host] hands on $intent")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        screens.add(Robolectric.buildActivity(type, intent).setup().get())
    }

    private fun texts(view: View): String {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out.joinToString(" | ")
    }

    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) {
            var v: View? = view
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            return v ?: view
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
