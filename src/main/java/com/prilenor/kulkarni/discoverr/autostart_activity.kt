package com.prilenor.kulkarni.discoverr

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.google.android.youtube.player.YouTubeBaseActivity

/**
 * Shown after the category picker on Xiaomi devices, which stop apps from starting by themselves
 * unless the user allows it, so that the notification services keep running.
 */
class autostart_activity : YouTubeBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autostart)
        findViewById<Button>(R.id.autostart_bt).setOnClickListener {
            finish()
            // MainActivity goes first, so it is what the user comes back to from the settings.
            startActivity(Intent(this, MainActivity::class.java))
            try {
                startActivity(Intent().setComponent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")))
            } catch (e: Exception) {
            }
        }
    }
}
