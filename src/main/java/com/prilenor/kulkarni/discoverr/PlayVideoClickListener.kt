/*
 * Opens the play activity for one video and passes its id, title, like, dislike and view counts,
 * description and channel id as intent extras.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Intent
import android.view.View

class PlayVideoClickListener(private val adapter: trending_topics_view.VerticlePagerAdapter,
                             private val currentitem: TAB1.ytvideo) : View.OnClickListener {
    override fun onClick(it: View) {
        val intent= Intent(adapter.context, play::class.java)
        // Each extra is keyed by its field name, and the receiving screen has to read the same
        // keys.
        intent.putExtra("videoid",currentitem.videoid)
        intent.putExtra("title",currentitem.title)
        intent.putExtra("likes",currentitem.likes)
        intent.putExtra("dislikes",currentitem.dislikes)
        intent.putExtra("views",currentitem.views)
        intent.putExtra("description",currentitem.description)
        intent.putExtra("channelid",currentitem.channelid)
        adapter.context.startActivity(intent)
    }

}
