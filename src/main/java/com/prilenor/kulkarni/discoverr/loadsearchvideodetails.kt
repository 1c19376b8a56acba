/*
 * Fetches the newest entry of a YouTube playlist on a background thread and calls notify2 only
 * when that video differs from the one remembered in topicsnoticheck. The channelid field goes
 * into the playlistId parameter, and loadchannelurl passes it the uploads playlist id.
 * topicsnoticheck is used as a one-row store. Each item is compared with that row, and the row is
 * then rewritten or created before notify2 is called.
 */
package com.prilenor.kulkarni.discoverr

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteQueryBuilder
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class loadsearchvideodetails:Thread{
    var videocount: String? = null
    var channelid: String? = null
    var context: Context
    constructor(videocount: String, channelid: String, context: Context)
    {
        this.videocount = videocount
        this.channelid = channelid
        this.context = context
    }
    override fun run() {
        try {

            // maxResults=1 limits the response to at most one item, so the loop below normally
            // runs once.
            val url = URL("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet%2CcontentDetails&order=date&maxResults=1&playlistId="+channelid+"&key=YOUR_YOUTUBE_API_KEY")

            val urlconn = url.openConnection() as HttpsURLConnection
            urlconn.connectTimeout = 7000

            val inputstream = urlconn.inputStream
            val outputprogress = convertstreamtostring(inputstream)
            val searchjson = JSONObject(outputprogress)

            val items = searchjson.getJSONArray("items")

            // An empty items array gives the range 0..-1, so there is no iteration and no
            // notification.
            for(i in 0..((items.length()-1))){
                val itemobj = items.getJSONObject(i)
                val snippet = itemobj.getJSONObject("snippet")
                val resourceId = snippet.getJSONObject("resourceId")
                val videoid = resourceId.getString("videoId");
                val title = snippet.getString("title")
                System.out.println(title)
                val description = snippet.getString("description")
                val thumbnails = snippet.getJSONObject("thumbnails")
                val medium = thumbnails.getJSONObject("medium")
                val imageid = medium.getString("url")

                val mydb = mydbhandler("algostatus",context).writableDatabase
                val statusresult = SQLiteQueryBuilder()
                statusresult.tables = "topicsnoticheck"
                val selargs = arrayOf("videoid")
                // The pattern % matches every non-null videoid, and the limit "1" returns a single
                // row, the video id seen last time.
                val statuscursor = statusresult.query(mydb,selargs, "videoid like ?", arrayOf("%"), null,null,null,"1")
                if(statuscursor.moveToFirst()){
                    val status = statuscursor.getString(statuscursor.getColumnIndex("videoid"))
                    // For the same video as last time, the cursor and database are closed here
                    // because continue skips the closing calls at the end of the loop body.
                    if(status.toString()==videoid.toString()){
                        statuscursor.close()
                        mydb.close()
                        continue
                    }
                    else{
                        // A new video replaces the stored id in every matching row before notify2
                        // is called, so each new upload is announced once.
                        val cv = ContentValues()
                        cv.put("videoid", videoid.toString())
                        mydb.update("topicsnoticheck", cv, "videoid like?", arrayOf("%"))
                        notify2(context, "" + title, 1, "", imageid.toString(), videoid.toString(), description.toString(),channelid.toString())
                    }
                }
                else{
                    // When the table is empty, as on the very first check, the id is inserted and
                    // the video is announced.
                    val cv = ContentValues()
                    cv.put("videoid", videoid.toString())
                    mydb.insert("topicsnoticheck", null, cv)
                    notify2(context, "" + title, 1, "", imageid.toString(), videoid.toString(), description.toString(),channelid.toString())
                }
                statuscursor.close()
                mydb.close()

            }

        } catch (e: Exception) {
            // Network and JSON errors are printed, and the thread ends without changing the
            // database.
            e.printStackTrace()
        }
        super.run()
    }
}
