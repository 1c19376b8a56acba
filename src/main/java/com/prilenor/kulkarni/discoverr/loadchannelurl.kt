/*
 * Checks one fixed YouTube channel's statistics on a background thread and keeps its video count
 * in the topicsnoti table. When the count has grown, it starts a loadsearchvideodetails thread
 * with the channel's uploads playlist id. The caller passes the stored count as videocountinit,
 * and -1 makes run() insert a new row instead of updating one. run() fetches the channel JSON,
 * reads videoCount and the uploads playlist id, then writes the row. Any network, JSON or
 * number-parsing failure is caught and only logged.
 */
package com.prilenor.kulkarni.discoverr

import android.content.ContentValues
import android.content.Context
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class loadchannelurl: Thread{
    var context: Context? = null
    var videocountinit: Int? = null
    constructor(context: Context,videocountinit: Int): super(){
        this.context = context
        this.videocountinit= videocountinit
    }
    override fun run() {
        try {
            val valueslist = arrayListOf<messageclass>()

            val url = URL("https://www.googleapis.com/youtube/v3/channels?part=snippet%2CcontentDetails%2Cstatistics&id=UCpcTrCXblq78GZrTUTLWeBw&key=YOUR_YOUTUBE_API_KEY")

            val urlconn = url.openConnection() as HttpsURLConnection
            urlconn.connectTimeout = 7000

            val inputstream = urlconn.inputStream
            val outputprogress = convertstreamtostring(inputstream)
            val searchjson = JSONObject(outputprogress)

            val items = searchjson.getJSONArray("items")
            // Only the first element of items is read; an empty array throws here and goes to the
            // catch below.
            val itemobj = items.getJSONObject(0)
            val snippet = itemobj.getJSONObject("snippet")
            val title = snippet.getString("title")
            val description = snippet.getString("description")
            val thumbnails = snippet.getJSONObject("thumbnails")
            val medium = thumbnails.getJSONObject("medium")
            val imageid = medium.getString("url")
            val statisticsobj = itemobj.getJSONObject("statistics");
            val viewCount = statisticsobj.getString("viewCount");
            val subscriberCount = statisticsobj.getString("subscriberCount");
            val videoCount = statisticsobj.getString("videoCount");
            val contentDetails = itemobj.getJSONObject("contentDetails");
            val relatedPlaylists = contentDetails.getJSONObject("relatedPlaylists");
            val uploads = relatedPlaylists.getString("uploads");
            // On the first run it stores one less than the reported count so the next check sees
            // growth: 120 videos stores 119, and a later run with 120 > 119 starts the detail
            // fetch.
            if(videocountinit==-1){
                val createsql = mydbhandler("algostatus",context!!).writableDatabase
                val cv = ContentValues()
                cv.put("channelid","UCpcTrCXblq78GZrTUTLWeBw")
                cv.put("numvideos",(videoCount.toInt()-1))
                createsql.insert("topicsnoti",null,cv)
            }
            else{
                // If the count has grown, for example 125 against a stored 120, the detail thread
                // starts with the uploads playlist id and runs on its own while the row here is
                // updated to 125.
                if(videoCount.toInt()>videocountinit!!){
                    loadsearchvideodetails(videoCount,uploads,context!!).start()
                    val createsql = mydbhandler("algostatus",context!!).writableDatabase
                    val cv = ContentValues()
                    cv.put("channelid","UCpcTrCXblq78GZrTUTLWeBw")
                    cv.put("numvideos",videoCount.toInt())
                    createsql.update("topicsnoti",cv,"channelid =?", arrayOf("UCpcTrCXblq78GZrTUTLWeBw"))
                }
                else{
                    val createsql = mydbhandler("algostatus",context!!).writableDatabase
                    val cv = ContentValues()
                    cv.put("channelid","UCpcTrCXblq78GZrTUTLWeBw")
                    cv.put("numvideos",videoCount.toInt())
                    createsql.update("topicsnoti",cv,"channelid =?", arrayOf("UCpcTrCXblq78GZrTUTLWeBw"))
                }
            }



        } catch (e: Exception) {
            // Every failure in the try ends here, including a missing JSON key or a videoCount
            // that is not numeric, and there is no retry.
            System.out.println("No Internet")
        }
        // The thread was built with no Runnable, so super.run() does nothing more.
        super.run()
    }
}
