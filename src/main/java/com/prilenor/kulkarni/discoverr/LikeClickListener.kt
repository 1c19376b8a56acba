/*
 * Toggles the like on one video card. The drawable that the like button currently shows serves as
 * the state. Seeing like1 switches the icon to like2 and inserts the video id into liked, while
 * seeing like2 switches back and deletes it.
 */
package com.prilenor.kulkarni.discoverr

import android.content.ContentValues
import android.view.View
import android.widget.ImageButton

class LikeClickListener(private val adapter: trending_topics_view.VerticlePagerAdapter,
                        private val itemView: View,
                        private val currentitem: TAB1.ytvideo) : View.OnClickListener {
    override fun onClick(it: View) {
        // Drawables loaded from the same resource share a constantState, so comparing them tells
        // which icon is shown. If neither icon matches, the click changes nothing.
        if ((itemView.findViewById<ImageButton>(R.id.content_likebt)).drawable.constantState == adapter.context.resources.getDrawable(R.drawable.like1).constantState) {
            (itemView.findViewById<ImageButton>(R.id.content_likebt)).setImageResource(R.drawable.like2)
            val createsql = mydbhandler("algostatus", adapter.context).writableDatabase
            val likedCV = ContentValues()
            likedCV.put("videoid", currentitem.videoid.toString())
            createsql.insert("liked", null, likedCV)
            createsql.close()

        } else if ((itemView.findViewById<ImageButton>(R.id.content_likebt)).drawable.constantState == adapter.context.resources.getDrawable(R.drawable.like2).constantState) {
            (itemView.findViewById<ImageButton>(R.id.content_likebt)).setImageResource(R.drawable.like1)
            val createsql = mydbhandler("algostatus", adapter.context).writableDatabase
            // Deletes all rows for this id, so repeated likes are all cleared.
            createsql.delete("liked", "videoid = ?", arrayOf(currentitem.videoid.toString()))
            createsql.close()
        }
    }
}
