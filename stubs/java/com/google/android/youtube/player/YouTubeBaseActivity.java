// Stand-in for the video player library, which can't be had here: its base activity, a plain
// Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
