/*
 * Toggles the bookmark on one video card. The text of the label under the bookmark button holds
 * the state. Each click flips the icon, the label text and the label height, then adds or removes
 * the video's id in the bookmarked table.
 */
package com.prilenor.kulkarni.discoverr

import android.content.ContentValues
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

class BookmarkClickListener(private val adapter: trending_topics_view.VerticlePagerAdapter,
                            private val itemView: View,
                            private val currentitem: TAB1.ytvideo) : View.OnClickListener {
    override fun onClick(it: View) {
        val bookmarkedText = itemView.findViewById<TextView>(R.id.content_bookmarkedbt)
        // An empty label means the video is not yet bookmarked, and any other text takes the
        // remove branch.
        if (bookmarkedText.text == "") {
            (itemView.findViewById<ImageButton>(R.id.content_bookmarkbt)).setBackgroundResource(R.drawable.bookmark_set)
            (itemView.findViewById<TextView>(R.id.content_bookmarkedbt)).text = "Bookmarked"
            // Layout params are in pixels, so a height of 50 shows the label and the 0 in the
            // other branch hides it.
            val params = (itemView.findViewById<TextView>(R.id.content_bookmarkedbt)).layoutParams
            params.height = 50
            (itemView.findViewById<TextView>(R.id.content_bookmarkedbt)).layoutParams = params
            // A writable database is opened on each click and closed right after the write, so no
            // handle is kept between clicks.
            val createsql = mydbhandler("algostatus", adapter.context).writableDatabase
            val bookmarkedCV = ContentValues()
            bookmarkedCV.put("videoid", currentitem.videoid.toString())
            createsql.insert("bookmarked", null, bookmarkedCV)
            createsql.close()

        } else {
            (itemView.findViewById<ImageButton>(R.id.content_bookmarkbt)).setBackgroundResource(R.drawable.bookmark)
            (itemView.findViewById<TextView>(R.id.content_bookmarkedbt)).text = ""
            val params = (itemView.findViewById<TextView>(R.id.content_bookmarkedbt)).layoutParams
            params.height = 0
            (itemView.findViewById<TextView>(R.id.content_bookmarkedbt)).layoutParams = params
            val createsql = mydbhandler("algostatus", adapter.context).writableDatabase
            // Every row with this video id is removed, including any duplicates left by repeated
            // inserts.
            createsql.delete("bookmarked", "videoid = ?", arrayOf(currentitem.videoid.toString()))
            createsql.close()
        }
    }
}
