/*
 * Shows a video's details from the launching intent's extras, records the video in the
 * lastthreeviewed table, then starts the YouTube player, whose callbacks either load the video or
 * show a toast. onCreate has to store videoid before calling initialize, because
 * onInitializationSuccess reads that field later to choose what to load.
 */
package com.prilenor.kulkarni.discoverr

import android.content.ContentValues
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

/**
 * Plays the video named by the "videoid" extra and shows its title, counts and description. The
 * counts arrive as Integer or as String, so they are shown as given.
 */
class play : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    var videoid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        val extras = intent.extras
        videoid = extras.getString("videoid")
        findViewById<TextView>(R.id.play_title).text = extras.getString("title")
        // extras.get is used rather than getString, so an Integer count such as 91000 prints as
        // "Likes: 91000", and a missing key prints only the label.
        findViewById<TextView>(R.id.play_views).text = "Views: " + (extras.get("views") ?: "")
        findViewById<TextView>(R.id.play_likes).text = "Likes: " + (extras.get("likes") ?: "")
        findViewById<TextView>(R.id.play_dislikes).text = "Dislikes: " + (extras.get("dislikes") ?: "")
        findViewById<TextView>(R.id.play_description).text = extras.getString("description")

        // lastthreeviewed seeds the home feed's related videos: one row per video, newest time.
        val createsql = mydbhandler("algostatus", this).writableDatabase
        val cvlastthreeviewed = ContentValues()
        cvlastthreeviewed.put("videoid", videoid.toString())
        cvlastthreeviewed.put("time", System.currentTimeMillis())
        // Deleting before inserting keeps one row per video: viewing the same video twice leaves a
        // single row holding the second viewing's time.
        createsql.delete("lastthreeviewed", "videoid = ?", arrayOf(videoid.toString()))
        createsql.insert("lastthreeviewed", null, cvlastthreeviewed)

        findViewById<YouTubePlayerView>(R.id.play_player).initialize("YOUR_API_KEY", this)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
        // A restored player already has its video, so loadVideo is only called on a fresh start.
        if (!wasRestored) {
            player!!.loadVideo(videoid)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
        Toast.makeText(this, "Cannot Play This Video", Toast.LENGTH_SHORT).show()
    }
}
