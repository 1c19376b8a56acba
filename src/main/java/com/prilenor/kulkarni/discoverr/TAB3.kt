/*
 * Shows a grid of videos related to one stored video id, fetched from the YouTube Data API search
 * endpoint. The top-level flag loadsimilar links callers to the fragment: resumebt sets it, and a
 * loop on similarhandler checks it. When the flag reads 1, the loop takes the first name in the
 * similar table of the algostatus database, starts a relatedvideos thread and resets the flag to
 * 0. That thread builds a fresh adapter over tab3_similarvideoarray, shows a loading dialog,
 * parses the search response off the main thread and then swaps the list contents on the UI
 * thread.
 */
package com.prilenor.kulkarni.discoverr

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

/**
 * Shared top-level flag: 1 asks TAB3 to load related videos once, and 0 means idle. Any other
 * value, null included, makes the polling loop stop rescheduling itself.
 */
var loadsimilar:Int?=null

class TAB3:Fragment(){
    /**
     * Replaced by each relatedvideos constructor and null until the first load, so the reload
     * button does nothing before then.
     */
    var tab3_mysimilarvideobase: BaseAdapter?=null
    /**
     * Every adapter built over it holds this same list, and only the UI thread rewrites its
     * contents.
     */
    var tab3_similarvideoarray=ArrayList<relatedvideoclass>()
    var alertbox: AlertDialog.Builder?=null
    /**
     * The loading dialog, created in the relatedvideos constructor and dismissed when its run
     * ends, whether the fetch succeeds or fails.
     */
    var alertbox2: AlertDialog?=null
    var tab3_alertbox: AlertDialog.Builder?=null
    // Runs the polling loop of similarthread, so that onDestroyView can end it with its view.
    var similarhandler=Handler()
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
     val tab3_myview=inflater!!.inflate(R.layout.tab3,container,false)
        val context=this.context
        // Starts a polling loop bound to this newly inflated view, so each created view gets its
        // own loop.
        similarthread(tab3_myview,context)
        // The reload button only re-notifies the adapter of an earlier load, if there is one, and
        // does not fetch again.
        tab3_myview.findViewById<ImageView>(R.id.reloadbt).setOnClickListener {
            tab3_myview.findViewById<ImageView>(R.id.reloadbt).setImageResource(R.drawable.cat_select_bg)
            tab3_mysimilarvideobase?.notifyDataSetChanged()
            // A new Handler puts the normal icon back after 500 ms, so the pressed image only
            // flashes.
            Handler().postDelayed({
                tab3_myview.findViewById<ImageView>(R.id.reloadbt).setImageResource(R.drawable.reload)
            },500)
        }

        return tab3_myview
    }
    // Checks every second whether loadsimilar was set to 1, then loads videos related to the stored video id
    fun similarthread(tab3_myview:View,context:Context){
        try {
            similarhandler.postDelayed({
                                    if (loadsimilar==1){
                                        val createsql=mydbhandler("algostatus",context).writableDatabase
                                        val algostatusqb=SQLiteQueryBuilder()
                                        algostatusqb.tables="similar"
                                        // The pattern % with limit "1" matches any name but reads
                                        // only the first row. An empty table starts no load, yet
                                        // the flag is still reset below.
                                        val algostatuscursor=algostatusqb.query(createsql,arrayOf("name"),"name like ?",arrayOf("%"),null,null,null,"1")
                                        if(algostatuscursor.moveToFirst()){
                                            val name=algostatuscursor.getString(algostatuscursor.getColumnIndex("name"))
                                            println(name)
                                            val myrelatedvideos=relatedvideos(name.toString(),tab3_myview)
                                            myrelatedvideos.start()
                                        }
                                        algostatuscursor.close()
                                        // The flag is reset before rescheduling so the same id is
                                        // not fetched again, and the recursive call queues the
                                        // next check one second later.
                                        loadsimilar=0
                                        similarthread(tab3_myview,context)
                                        createsql.close()
                                    }
                                    else if(loadsimilar==0){
                                        // This branch waits one second and then calls
                                        // similarthread, which waits another second, so while idle
                                        // the flag is checked about every 2 s.
                                        similarhandler.postDelayed(
                                            {
                                                similarthread(tab3_myview, context)
                                            }
                                            ,1000)
                                    }
            },1000)

        }
        catch (e:Exception){

        }
    }
    /**
     * Only a status of 0 or 1 changes the flag. Any other status leaves it as it is.
     */
    fun resumebt(status:Int,context:Context){
        if(status==0){
            loadsimilar=0
        }
        else if(status==1){
            loadsimilar=1
        }
    }
    /**
     * readLine drops line terminators, so "a\nb" becomes "ab". That is harmless for JSON. On a
     * read error it closes the stream and throws, so no partial text is taken for the response.
     */
    fun convertstreamtostringsearch(stream: InputStream):String{
        val bufferreadersearch=BufferedReader(InputStreamReader(stream))
        var linesearch:String?= ""
        var alllinesearch=""
        try{
            do{
                linesearch=bufferreadersearch.readLine()
                if(linesearch!=null){
                    alllinesearch+=linesearch
                }
            }while(linesearch!=null)
            stream.close()
        }
        catch (e:Exception){
            stream.close()
            throw e
        }
        return alllinesearch
    }
    override fun onDestroyView() {
        // The polling loop holds this view, so it ends with it. onCreateView starts a new one.
        similarhandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Resets the top-level flag before any view exists, so a 1 left over in it does not start
        // a load as soon as the loop begins.
        loadsimilar=0
        super.onCreate(savedInstanceState)
    }
    /**
     * Binds each relatedvideoclass to a category_ticket tile with its title, a Picasso thumbnail
     * and a click that opens play with the video's fields. It keeps the list reference it was
     * given, so edits to tab3_similarvideoarray show after notifyDataSetChanged.
     */
    inner class similarvideobase(tab3_mainarray: ArrayList<relatedvideoclass>): BaseAdapter(){
        var tab3_mainarray=ArrayList<relatedvideoclass>()
        init {
            this.tab3_mainarray=tab3_mainarray
        }
        override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
            // Inflates a fresh tile on every call and does not reuse the recycled view p1.
            val tab3_myview=(this@TAB3.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.category_ticket,null)
            try {
                val currentitem=tab3_mainarray[p0]
                tab3_myview.findViewById<TextView>(R.id.cat_name).setText(""+currentitem.title)
                Picasso.with(this@TAB3.context).load(currentitem.imageurl.toString()).into(tab3_myview.findViewById<ImageView>(R.id.cat_image))

                tab3_myview.setOnClickListener {
                    val intent=Intent(this@TAB3.context, play::class.java)
                    intent.putExtra("videoid",currentitem.videoid)
                    intent.putExtra("title",currentitem.title)
                    // Likes, dislikes and views are passed empty, because this adapter holds no
                    // such counts.
                    intent.putExtra("likes","")
                    intent.putExtra("dislikes","")
                    intent.putExtra("views","")
                    intent.putExtra("description",currentitem.description)
                    intent.putExtra("channelid",currentitem.channelid)
                    this@TAB3.context.startActivity(intent)
                }
            }
            catch (e:Exception){}
            return tab3_myview
        }

        override fun getItem(p0: Int): Any {
            return tab3_mainarray[p0]
        }

        override fun getItemId(p0: Int): Long {
            // The position doubles as the id, so ids are not stable across reloads.
            return p0.toLong()
        }

        override fun getCount(): Int {
            return tab3_mainarray.size
        }

    }
    /**
     * One fetch of videos related to videoid. The constructor runs on the creating thread, which
     * is the main thread when similarthread's handler creates it, so it can set the grid's adapter
     * and show the dialog. run then does the network work on the new thread.
     */
    inner class relatedvideos(videoid:String,tab3_myview:View):Thread(){
        var videoid:String?=null
        var tab3_myview:View?=null
        init{
            this.videoid=videoid
            this.tab3_myview=tab3_myview
            this@TAB3.tab3_mysimilarvideobase= similarvideobase(this@TAB3.tab3_similarvideoarray)
            (tab3_myview.findViewById(R.id.similar_gridv) as GridView).adapter= this@TAB3.tab3_mysimilarvideobase
            try {
                this@TAB3.alertbox= AlertDialog.Builder(this@TAB3.context)
                val myview=(this@TAB3.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.loading,null)
                this@TAB3.alertbox2 = this@TAB3.alertbox!!.create()
                this@TAB3.alertbox2!!.setView(myview)
                this@TAB3.alertbox2!!.show()
                this@TAB3.alertbox2!!.setCancelable(false)
            }
            catch (e:Exception){}

        }
        override fun run() {
                try {

                    // Asks for up to 15 videos related to videoid, most viewed first.
                    val url="https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=15&order=viewCount&relatedToVideoId=$videoid&type=video&key=YOUR_YOUTUBE_API_KEY"

                    val urlconnection=(URL(url)).openConnection()as HttpsURLConnection
                    // Limits the connect phase and each read of the response to 7 seconds.
                    urlconnection.connectTimeout=7000
                    urlconnection.readTimeout=7000
                    val inputstreamfile= this@TAB3.convertstreamtostringsearch(urlconnection.inputStream)
                    val youtubeapi=JSONObject(inputstreamfile)

                    val items=youtubeapi.getJSONArray("items")

                    // The rows are collected here and handed to the adapter's list on the UI thread,
                    // so the grid never reads a list that is being refilled.
                    val similarvideos=ArrayList<relatedvideoclass>()
                    // minOf caps the loop at 15 entries. With 9 items it reads indices 0 to 8.
                    for(i in 0 until minOf(15,items.length())){
                        val itemobj=items.getJSONObject(i)
                        // Any missing field throws JSONException. The catch then reports it, keeps
                        // the earlier list and dismisses the dialog.
                        val videoid=itemobj.getJSONObject("id").getString("videoId")
                        val snippet=itemobj.getJSONObject("snippet")
                        val publishedat=snippet.getString("publishedAt")
                        val channelid=snippet.getString("channelId")
                        val thumbnails=snippet.getJSONObject("thumbnails")
                        val imageid=thumbnails.getJSONObject("medium").getString("url")
                        val title=snippet.getString("title")
                        val description=snippet.getString("description")
                        val channelname=snippet.getString("channelTitle")
                        similarvideos.add(relatedvideoclass(videoid.toString(),title,imageid,description,channelname,channelid))
                    }
                    this@TAB3.activity.runOnUiThread {
                            this@TAB3.tab3_similarvideoarray.clear()
                            this@TAB3.tab3_similarvideoarray.addAll(similarvideos)
                            this@TAB3.tab3_mysimilarvideobase!!.notifyDataSetChanged()
                    }
                    this@TAB3.alertbox2!!.dismiss()
                    this.interrupt()
                }
                catch(e:Exception){
                    e.printStackTrace()
                    // The ?. covers a dialog that was never created because the constructor's try
                    // failed.
                    this@TAB3.alertbox2?.dismiss()
                }

            super.run()
        }
    }
}
