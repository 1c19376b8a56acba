// Stand-in for the video player library: why a player could not start (this stand-in always starts).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
