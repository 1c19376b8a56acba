/*
 * Starts the same play launch as a plain play click, but first shows a short toast with the
 * video's title.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Intent
import android.view.View
import android.widget.Toast

class ToastPlayVideoClickListener(private val adapter: trending_topics_view.VerticlePagerAdapter,
                                  private val currentitem: TAB1.ytvideo) : View.OnClickListener {
    override fun onClick(it: View) {
        // Toast.show only queues the toast, so the message can still be visible while the play
        // screen opens.
        Toast.makeText(adapter.context,currentitem.title.toString(),Toast.LENGTH_SHORT).show()
        val intent=Intent(adapter.context, play::class.java)
        // The extra keys are the same as in PlayVideoClickListener.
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
