/*
 * Builds a vertical feed of videos on a chain of background threads, and lets the user like,
 * bookmark, share and open each one, recording those actions in a local SQLite database.
 * onCreateView shows a blocking loading dialog, rotates a stored status among 1, 2 and 3, and
 * listens to the Firebase node Home; each change starts homeload with the keys of Home as video
 * ids. homeload fetches those videos from the YouTube Data API and then starts algo, which picks
 * seed ids from the local history tables and starts relatedvideos and trendingvideos side by side.
 * All three add to tab2_trendingvideoarray2 and tempsinglearray under the lock of the first list,
 * and the pager gets a fresh VerticlePagerAdapter over a copy of it. The adapter's listeners write
 * the history tables that the next algo run reads.
 */
package com.prilenor.kulkarni.discoverr

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteQueryBuilder
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

class TAB2 : Fragment() {

    private lateinit var mAuth: FirebaseAuth
    private  var database=FirebaseDatabase.getInstance();
    /**
     * Root reference, taken when the fragment object is built; onCreateView and onDestroyView both
     * reach the Home child through it.
     */
    private  var myref = database.reference;
    var tab2_mainarray:ArrayList<String> = ArrayList<String>()
    /**
     * Videos for the pager, in insertion order. It is also the lock object: every change to it or
     * to tempsinglearray happens inside synchronized on this list, so the list object must stay
     * the same one, or the threads would lock different monitors.
     */
    var tab2_trendingvideoarray2:ArrayList<TAB1.ytvideo> = ArrayList<TAB1.ytvideo>()
    /**
     * Ids already in the feed, checked before each add so that a video found by more than one
     * thread appears once; homeload clears it together with the feed list.
     */
    var tempsinglearray: ArrayList<String> = ArrayList<String>()
    var alertbox: AlertDialog.Builder? = null
    /**
     * The loading dialog shown by onCreateView; relatedvideos dismisses it, either after setting
     * the adapter or in its catch.
     */
    var alertbox2:AlertDialog? = null
    /**
     * Kept so that onDestroyView removes the same listener object that onCreateView registered;
     * both branches of onCreateView assign it.
     */
    var homelistener:ValueEventListener? = null

    /**
     * Appends twelve labels to tab2_mainarray before the default fragment setup: Categories and
     * Topics once each and Trendingcats ten times.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        tab2_mainarray.add("Categories")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Topics")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        tab2_mainarray.add("Trendingcats")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery attaches the returned view to
        // container after onCreateView returns.
        val tab2_myview = inflater!!.inflate(R.layout.tab2, container, false)
        mAuth= FirebaseAuth.getInstance();
        var currentuser=mAuth.currentUser

        // Non-cancelable loading dialog, dismissed once the related videos are shown
        alertbox= AlertDialog.Builder(this.context)
        val loadinglayoutinflated=context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mylayoutview=loadinglayoutinflated.inflate(R.layout.loading,null)
        alertbox2=alertbox!!.create()
        alertbox2!!.setView(mylayoutview)
        alertbox2!!.show()
        alertbox2!!.setCancelable(false)
        // One writable handle serves the status read and update here, and it is closed once the
        // Home listener is registered; the threads started later open their own.
        var createsql=mydbhandler("algostatus",this.context!!).writableDatabase
        var algostatusqb= SQLiteQueryBuilder()
        algostatusqb.tables="algostatus"
        // LIKE with the pattern % matches every row whose status is not null, so this selects the
        // whole table, and only the first row returned is read.
        var algostatuscursor=algostatusqb.query(createsql,arrayOf("status"),
                "status like ?", arrayOf("%"),
                null, null, null)
        // A row exists. The value read now is the one used for this load, and the rotation below
        // only changes what the next onCreateView reads: a stored 2 gives this load status 2 and
        // leaves 3 in the table.
        if(algostatuscursor.moveToFirst()){
            val algostatus =algostatuscursor.getInt(algostatuscursor.getColumnIndex("status"))
            println("Algorithm="+algostatus)
            // Rotate the stored status 1 -> 2 -> 3 -> 1 on every load
            if(algostatus==1){
                val algocv=ContentValues()
                algocv.put("status",2)
                // The where clause matches every row that has a status, so all such rows take the
                // new value.
                createsql.update("algostatus",algocv,"status like ?", arrayOf("%"))
            }else if(algostatus==2){
                val algocv=ContentValues()
                algocv.put("status",3)
                createsql.update("algostatus",algocv,"status like ?", arrayOf("%"))
            }else if(algostatus==3){
                val algocv=ContentValues()
                algocv.put("status",1)
                createsql.update("algostatus",algocv,"status like ?", arrayOf("%"))
            }else{
                // Any other stored value is reset to 1, but this load still passes the old value
                // on to homeload and algo unchanged.
                val algocv=ContentValues()
                algocv.put("status",1)
                createsql.update("algostatus",algocv,"status like ?", arrayOf("%"))
            }
            // One list per onCreateView call. Every onDataChange of the listener below shares it,
            // and it is handed by reference to each homeload it starts.
            val temparray=ArrayList<String>()
            // This listener stays registered until the view is destroyed, so every later change
            // under Home fires onDataChange again and starts another homeload with the same status.
            homelistener=myref.child("Home").addValueEventListener(object:ValueEventListener{
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    if(p0!!.exists()){
                        temparray.clear()
                        // Only the keys of Home are used, as video ids; their values are ignored,
                        // and HashMap iteration gives them in no set order. A Home value that is
                        // not a map makes this cast throw.
                        val home=p0.getValue() as HashMap<String,Any>
                        for ((key) in home) {
                            temparray.add(key.toString())
                        }
                        // The status captured when the view was created is passed as text; algo
                        // uses it as the row limit of its history queries.
                        val myhomeload=homeload(this@TAB2,""+algostatus,tab2_myview,temparray)
                        myhomeload.start()
                    }else{
                        // Home is missing here. temparray is not cleared, so homeload gets the
                        // keys of the last snapshot that existed, or an empty list if none did; an
                        // empty list goes straight on to algo.
                        val myhomeload=homeload(this@TAB2,""+algostatus,tab2_myview,temparray)
                        myhomeload.start()
                    }
                }
            })
        }else{
            // No status row yet. One is inserted with 1 and this load also uses 1, so the next
            // onCreateView reads 1 and rotates it to 2.
            println("Not found")
            val algocv=ContentValues()
            algocv.put("status",1)
            createsql.insert("algostatus",null,algocv)
            val temparray=ArrayList<String>()
            // Same listener as in the branch above, with the status fixed to the text 1.
            homelistener=myref.child("Home").addValueEventListener(object:ValueEventListener{
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    if(p0!!.exists()){
                        temparray.clear()
                        val home=p0.getValue() as HashMap<String,Any>
                        for ((key) in home) {
                            temparray.add(key.toString())
                        }
                        val myhomeload=homeload(this@TAB2,"1",tab2_myview,temparray)
                        myhomeload.start()
                    }else{
                        val myhomeload=homeload(this@TAB2,"1",tab2_myview,temparray)
                        myhomeload.start()
                    }
                }
            })
        }
        algostatuscursor.close()
        createsql.close()

        return tab2_myview
    }
    override fun onDestroyView() {
        // The Home listener holds this view, so it goes with it. onCreateView adds a new one.
        myref.child("Home").removeEventListener(homelistener!!)
        super.onDestroyView()
    }
    /**
     * Thread that turns the ids from Home into feed entries with one videos request per id, in
     * list order, then hands on to algo through the UI thread. algostatus is only carried through
     * to algo.
     */
    class homeload(owner: TAB2, algostatus:String, var tab2_myview: View, var temparray:ArrayList<String>) : Thread(){
        private val owner=owner
        var algostatus:String? = algostatus
        override fun run() {
            try {
                // Both lists start again, so a later Home load rebuilds the feed rather than skipping
                // the ids that an earlier run showed.
                synchronized(owner.tab2_trendingvideoarray2){
                    owner.tab2_trendingvideoarray2.clear()
                    owner.tempsinglearray.clear()
                }
                // Requests run one after another. The first failure of any request or parse jumps
                // to the catch, so the ids after it are not fetched in this run.
                for(i in 0..temparray.size-1){
                    val videourl="https://www.googleapis.com/youtube/v3/videos?part=snippet%2Cstatistics&id="+temparray[i].toString()+"&key=YOUR_API_KEY"
                    val connect = URL(videourl).openConnection() as HttpsURLConnection
                    // Both establishing the connection and each read of the response are limited.
                    connect.connectTimeout = 7000
                    connect.readTimeout = 7000
                    // inputStream throws when the server answers with an HTTP error status, which
                    // ends the loop in the same way.
                    val stream = connect.inputStream
                    var outputprogress=owner.convertstreamtostringsearch(stream)
                    var json = JSONObject(outputprogress)
                    val items= json.getJSONArray("items")
                    // Only the first item is read. An id with no match, such as a removed video,
                    // gives an empty items array and is skipped.
                    if(items.length()==0) continue
                    val itemobj=items.getJSONObject(0)
                    // The videos endpoint returns id as a plain string, while the search results
                    // read by relatedvideos nest it in an object under videoId.
                    val videoid=itemobj.getString("id")
                    val statistics=itemobj.getJSONObject("statistics")
                    // optInt gives 0 for an absent count instead of throwing, whereas the
                    // getString and getJSONObject calls on the snippet below throw and end the
                    // whole loop.
                    var likes=statistics.optInt("likeCount",0)
                    var dislikes=statistics.optInt("dislikeCount",0)
                    var views=statistics.optInt("viewCount",0)

                    val snippet=itemobj.getJSONObject("snippet")
                    val publishedat=snippet.getString("publishedAt")
                    val channelid=snippet.getString("channelId")
                    val thumbnails=snippet.getJSONObject("thumbnails")
                    val medium=thumbnails.getJSONObject("medium")
                    val imageid=medium.getString("url")
                    val title=snippet.getString("title")
                    val description=snippet.getString("description")
                    val channelname=snippet.getString("channelTitle")
                    // The contains check and both adds happen under one lock, so two threads
                    // holding the same id cannot both pass the check and add it twice.
                    synchronized(owner.tab2_trendingvideoarray2){
                        if(!owner.tempsinglearray.contains(videoid.toString())){
                            owner.tempsinglearray.add(videoid.toString())
                            owner.tab2_trendingvideoarray2.add(TAB1.ytvideo(channelname,channelid,videoid,title,imageid,likes,dislikes,views,description))
                        }
                    }
                }
                // activity!! throws once the fragment is detached. The catch then finds activity
                // null through its safe call and starts nothing, so the chain stops here. Only the
                // start call is posted; algo's body still runs on its own thread.
                owner.activity!!.runOnUiThread(object:Runnable{
                    override fun run() {
                        val myalgo=algo(owner, algostatus.toString(), tab2_myview)
                        myalgo.start()

                    }
                })
            }catch (e:Exception){
                // A failed fetch still leads on to the related and trending videos, whose load
                // dismisses the loading dialog.
                e.printStackTrace()
                owner.activity?.runOnUiThread { algo(owner, algostatus.toString(), tab2_myview).start() }
            }
            super.run()
        }
    }
    /**
     * Thread that builds the seed list for relatedvideos from the local history tables and then
     * starts relatedvideos and trendingvideos. Each history query orders rows newest first, is
     * limited to algostatus rows and keeps only the last row returned, so the status chooses how
     * far back the seed lies: with status 2 and rows at times 500, 400 and 300, rows 500 and 400
     * come back and the id at 400 is used. A table with fewer rows than the status gives its
     * oldest row, and an empty table adds nothing.
     */
    class algo(owner: TAB2, algostatus:String, var tab2_myview: View) : Thread(){
        private val owner=owner
        var algostatus:String? = algostatus
        override fun run() {
            var sendarray=ArrayList<sendclass>()
            // Needs the fragment to be attached when this thread runs, or context!! throws.
            var createsql=mydbhandler("algostatus",owner.context!!).writableDatabase
                var algostatusqb01=SQLiteQueryBuilder()
                algostatusqb01.tables="lastthreeviewed"
                var algostatuscursor01=algostatusqb01.query(createsql,arrayOf("time","videoid"),
                        "videoid like ?", arrayOf("%"),
                        null, null, "time desc", ""+algostatus)
                if(algostatuscursor01.moveToFirst()){
                    do{
                        val videoid=algostatuscursor01.getString(algostatuscursor01.getColumnIndex("videoid"))
                        // isLast marks the final row of the limited result, which is the oldest of
                        // those returned; the earlier rows are walked but not used.
                        if(algostatuscursor01.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor01.moveToNext())
                }
                algostatuscursor01.close()
                var algostatusqb06=SQLiteQueryBuilder()
                // The adapter's touch listener replaces all rows of similar with one id on every
                // touch, so this unordered query with limit 1 reads the last touched video.
                algostatusqb06.tables="similar"
                var algostatuscursor06=algostatusqb06.query(createsql,arrayOf("name"),
                        "name like ?", arrayOf("%"),
                        null, null, null, "1")
                if(algostatuscursor06.moveToFirst()){
                    do{
                        val videoid=algostatuscursor06.getString(algostatuscursor06.getColumnIndex("name"))
                        if(algostatuscursor06.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor06.moveToNext())
                }
                algostatuscursor06.close()


                var algostatusqb05=SQLiteQueryBuilder()
                // Seeds are appended in the order viewed, similar, liked, liked, shared,
                // bookmarked, liked, so sendarray holds at most seven.
                algostatusqb05.tables="lastthreeliked"
                var algostatuscursor05=algostatusqb05.query(createsql,arrayOf("time","videoid"),
                        "videoid like ?", arrayOf("%"),
                        null, null, "time desc", ""+algostatus)
                if(algostatuscursor05.moveToFirst()){
                    do{
                        val videoid=algostatuscursor05.getString(algostatuscursor05.getColumnIndex("videoid"))
                        if(algostatuscursor05.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor05.moveToNext())
                }
                algostatuscursor05.close()
                // Same table, order and limit as the query just before, so it yields the same id
                // again. With the third liked query below, one liked seed can appear three times,
                // and each copy costs relatedvideos another search whose results tempsinglearray
                // then drops.
                var algostatusqb0=SQLiteQueryBuilder()
                algostatusqb0.tables="lastthreeliked"
                var algostatuscursor0=algostatusqb0.query(createsql,arrayOf("time","videoid"),
                        "videoid like ?", arrayOf("%"),
                        null, null, "time desc", ""+algostatus)
                if(algostatuscursor0.moveToFirst()){
                    do{
                        val videoid=algostatuscursor0.getString(algostatuscursor0.getColumnIndex("videoid"))
                        if(algostatuscursor0.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor0.moveToNext())
                }
                algostatuscursor0.close()
                var algostatusqb02=SQLiteQueryBuilder()
                // The share listener trims this table to three rows after each insert, so a status
                // of 3 lands on its oldest kept row; the bookmark and like tables are trimmed the
                // same way.
                algostatusqb02.tables="lastthreeshared"
                var algostatuscursor02=algostatusqb02.query(createsql,arrayOf("time","videoid"),
                        "videoid like ?", arrayOf("%"),
                        null, null, "time desc", ""+algostatus)
                if(algostatuscursor02.moveToFirst()){
                    do{
                        val videoid=algostatuscursor02.getString(algostatuscursor02.getColumnIndex("videoid"))
                        if(algostatuscursor02.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor02.moveToNext())
                }
                algostatuscursor02.close()
                var algostatusqb03=SQLiteQueryBuilder()
                algostatusqb03.tables="lastthreebookmarked"
                var algostatuscursor03=algostatusqb03.query(createsql,arrayOf("time","videoid"),
                        "videoid like ?", arrayOf("%"),
                        null, null, "time desc", ""+algostatus)
                if(algostatuscursor03.moveToFirst()){
                    do{
                        val videoid=algostatuscursor03.getString(algostatuscursor03.getColumnIndex("videoid"))
                        if(algostatuscursor03.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor03.moveToNext())
                }
                algostatuscursor03.close()
                var algostatusqb04=SQLiteQueryBuilder()
                algostatusqb04.tables="lastthreeliked"
                var algostatuscursor04=algostatusqb04.query(createsql,arrayOf("time","videoid"),
                        "videoid like ?", arrayOf("%"),
                        null, null, "time desc", ""+algostatus)
                if(algostatuscursor04.moveToFirst()){
                    do{
                        val videoid=algostatuscursor04.getString(algostatuscursor04.getColumnIndex("videoid"))
                        if(algostatuscursor04.isLast){
                            sendarray.add(sendclass("video",videoid))
                        }
                    }while (algostatuscursor04.moveToNext())
                }
                algostatuscursor04.close()
            // Both threads append to the same owner lists, relatedvideos from its own thread and
            // trendingvideos through the UI thread, each holding the list's lock. Which of them
            // claims a shared id first depends on timing, and tempsinglearray skips the later one.
            createsql.close()
            // Both start after the database is closed and run at the same time. Either may set the
            // pager's adapter first, and each later adapter replaces the earlier one.
            relatedvideos(owner,tab2_myview,sendarray).start()
            trendingvideos(owner,tab2_myview).start()
            super.run()
        }
    }
    /**
     * A seed for relatedvideos, made of a type and an id. algo creates only the type video, and
     * relatedvideos does nothing for channel or any other type.
     */
    class sendclass{
        var type:String? = null;
        var id:String? = null;
        constructor(type:String,id:String){
            this.type=type
            this.id=id
        }
    }
    /**
     * Thread that runs one related-videos search per seed, in sendarray order, and adds up to five
     * results per seed to the shared feed. On the UI thread it then sets a new adapter over a copy
     * of the feed and dismisses the loading dialog. Any failure in the loop jumps to the catch,
     * which skips the remaining seeds and the adapter update.
     */
    class relatedvideos(owner: TAB2,var tab2_myview:View,var sendarray:ArrayList<sendclass>) : Thread(){
        private val owner=owner
        override fun run() {
            try {
                for(i in 0..sendarray.size-1){
                    val type=sendarray[i].type.toString()
                    if(type=="video"){
                        val relatedurl="https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=5&order=relevance&relatedToVideoId="+sendarray[i].id+"&type=video&key=YOUR_API_KEY"
                        val connect = URL(relatedurl).openConnection() as HttpsURLConnection
                        connect.connectTimeout = 7000
                        connect.readTimeout = 7000
                        val stream = connect.inputStream
                        var outputprogress=owner.convertstreamtostringsearch(stream)
                        var json = JSONObject(outputprogress)
                        val items= json.getJSONArray("items")
                        // This loop reads up to five items, matching maxResults=5. A shorter items
                        // array, as for a seed with few or no related videos, is read whole.
                        for(j in 0 until minOf(5,items.length())){
                            val itemobj=items.getJSONObject(j)
                            val id=itemobj.getJSONObject("id")
                            // getString throws if videoId is absent, which ends the loop over all
                            // seeds, not just this item.
                            val videoid=id.getString("videoId")
                            val snippet=itemobj.getJSONObject("snippet")
                            val publishedat=snippet.getString("publishedAt")
                            val channelid=snippet.getString("channelId")
                            val thumbnails=snippet.getJSONObject("thumbnails")
                            val medium=thumbnails.getJSONObject("medium")
                            val imageid=medium.getString("url")
                            val title=snippet.getString("title")
                            val description=snippet.getString("description")
                            val channelname=snippet.getString("channelTitle")
                            synchronized(owner.tab2_trendingvideoarray2){
                                if(!owner.tempsinglearray.contains(videoid.toString())){
                                    owner.tempsinglearray.add(videoid.toString())
                                    // Only the snippet part is requested, so search results carry
                                    // no statistics. The counts are stored as 0, and the play
                                    // screen receives 0 for these videos.
                                    owner.tab2_trendingvideoarray2.add(TAB1.ytvideo(channelname,channelid,videoid,title,imageid,0,0,0,description))
                                }
                            }
                        }
                    }else if (type=="channel"){
                        
                    }
                }
                owner.activity!!.runOnUiThread(object:Runnable{
                    override fun run() {
                        try {
                            val tab2_viewpager=tab2_myview.findViewById<VerticalViewPager>(R.id.vPager)
                            // The adapter gets a copy of the list, as the pager must not see items
                            // that the other thread adds later. It shows them once a new adapter is
                            // set.
                            tab2_viewpager!!.adapter=owner.VerticlePagerAdapter(synchronized(owner.tab2_trendingvideoarray2){ArrayList(owner.tab2_trendingvideoarray2)})
                            // Runs only after the adapter has been set. If findViewById or the
                            // adapter throws first, the catch below takes over before dismiss is
                            // reached.
                            owner.alertbox2!!.dismiss()
                            this@relatedvideos.interrupt()
                        }catch (e:Exception){
                            println("Errrrrrrrrrorrrrrrrrrrrrrrr")
                        }

                    }
                })
                interrupt()
            }catch (e:Exception){
                // The feed keeps what the other threads add, and the screen is not left blocked.
                e.printStackTrace()
                owner.alertbox2?.dismiss()
            }
            super.run()
        }
    }
    /**
     * Thread that loads one page of up to 50 most popular videos, adds each to the feed through
     * the UI thread, and then sets a new adapter if the feed is not empty. Every post is made from
     * this same thread through runOnUiThread, so the main looper runs them in posting order, and
     * the adapter runnable sees all of this thread's adds.
     */
    class trendingvideos(owner: TAB2, tab2_myview:View) : Thread(){
        private val owner=owner
        var tab2_myview:View? = tab2_myview
        override fun run() {
            try {
                val trendingurl="https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2Cstatistics&hl=EN&chart=mostPopular&maxResults=50&regionCode=IN&key=YOUR_API_KEY"
                val connect = URL(trendingurl).openConnection() as HttpsURLConnection
                connect.connectTimeout = 7000
                connect.readTimeout = 7000
                val stream = connect.inputStream
                var outputprogress=owner.convertstreamtostringsearch(stream)
                var json = JSONObject(outputprogress)
                val items= json.getJSONArray("items")
                for(i in 0..items.length()-1){
                    val itemobj=items.getJSONObject(i)
                    val id=itemobj.getString("id")
                    val statistics=itemobj.getJSONObject("statistics")
                    // optString gives an empty string for an absent count; the checks below turn
                    // that into 0 so that toInt in the UI runnable has a number to parse.
                    var likes=statistics.optString("likeCount")
                    var dislikes=statistics.optString("dislikeCount")
                    var views=statistics.optString("viewCount")
                    if(likes==""){
                        likes=0.toString()
                    }
                    if(dislikes==""){
                        dislikes=0.toString()
                    }
                    if(views==""){
                        views=0.toString()
                    }
                    val snippet=itemobj.getJSONObject("snippet")
                    val publishedat=snippet.getString("publishedAt")
                    val channelid=snippet.getString("channelId")
                    val thumbnails=snippet.getJSONObject("thumbnails")
                    val medium=thumbnails.getJSONObject("medium")
                    val imageid=medium.getString("url")
                    val title=snippet.getString("title")
                    val description=snippet.getString("description")
                    val channelname=snippet.getString("channelTitle")
                    // Each item is posted as its own runnable that captures this iteration's
                    // values. Items therefore join in chart order, skipping any id that another
                    // thread added first.
                    owner.activity!!.runOnUiThread(object:Runnable{
                        override fun run() {
                            synchronized(owner.tab2_trendingvideoarray2){
                                if(!owner.tempsinglearray.contains(id.toString())){
                                    owner.tempsinglearray.add(id.toString())
                                    owner.tab2_trendingvideoarray2.add(TAB1.ytvideo(channelname,channelid,id,title,imageid,likes.toInt(),dislikes.toInt(),views.toInt(),description))
                                }
                            }
                        }
                    })
                }
                owner.activity!!.runOnUiThread(object:Runnable{
                    override fun run() {
                        // An empty feed leaves the pager as it is. Otherwise the pager gets a new
                        // adapter over a copy, which replaces any adapter relatedvideos set.
                        if(owner.tab2_trendingvideoarray2.size!=0){
                            val tab2_viewpager=tab2_myview!!.findViewById<VerticalViewPager>(R.id.vPager)
                            tab2_viewpager!!.adapter=owner.VerticlePagerAdapter(synchronized(owner.tab2_trendingvideoarray2){ArrayList(owner.tab2_trendingvideoarray2)})
                        }
                    }
                })

            }catch (e:Exception){

            }
            super.run()
        }
    }
    /**
     * readLine drops line breaks, so lines are joined with nothing between them. JSON tolerates
     * this because unescaped newlines can only be whitespace between tokens. If reading fails, the
     * stream is closed and the error thrown, so no partial text is taken for the response.
     */
    fun convertstreamtostringsearch(stream: InputStream):String{
        // InputStreamReader without a charset uses the platform default, which on Android is
        // UTF-8.
        val bufferreadersearch = BufferedReader(InputStreamReader(stream))
        var alllinesearch=""
        try {
            do {
                var linesearch=bufferreadersearch.readLine()
                if(linesearch!=null){
                    alllinesearch+=linesearch
                }
            }while (linesearch!=null)
            stream.close()
        }catch (e:Exception){
            stream.close()
            throw e
        }
        return alllinesearch
    }

    /**
     * Pager adapter over a list that never changes after construction, so new videos reach the
     * screen only through a new adapter. As an inner class it uses the fragment's context,
     * resources and startActivity, and each page is a freshly inflated view that also serves as
     * the page key.
     */
    inner class VerticlePagerAdapter(tab2_trendingvideoarray2:ArrayList<TAB1.ytvideo>) : PagerAdapter()
    {
        var tab2_trendingvideoarray2:ArrayList<TAB1.ytvideo> =tab2_trendingvideoarray2
        override fun getCount(): Int {
            return tab2_trendingvideoarray2.size
        }

        /**
         * The key returned by instantiateItem is the page view itself, so the test is equality of
         * view and key. The cast requires the root of content_main to be a LinearLayout, which
         * destroyItem also requires.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object` as LinearLayout
        }
        /**
         * Reads the bookmark and like state for this video from the database when the page is
         * created, then wires the buttons so that each click updates both the view and the tables.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val currentitem=tab2_trendingvideoarray2[position]
            val mLayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val itemView = mLayoutInflater.inflate(R.layout.content_main, container, false)
            val title=itemView.findViewById<TextView>(R.id.content_video_title)
            val channelname=itemView.findViewById<TextView>(R.id.content_video_channel)
            val image=itemView.findViewById<ImageView>(R.id.content_video_thumb)
            val description=itemView.findViewById<TextView>(R.id.content_video_desc)
            title.text=currentitem.title.toString()
            channelname.text=currentitem.channelname.toString()
            description.text=currentitem.description.toString()
            image.setBackgroundColor(Color.parseColor("#FFFFFF"))
            // Picasso loads the thumbnail asynchronously, and the white background shows until the
            // image arrives.
            Picasso.with(context).load(currentitem.imgurl.toString()).into(image)
            // Shows the title as a toast, then opens play with the same extras as a thumbnail
            // click; the Int counts are passed as Serializable.
            itemView.findViewById<ImageButton>(R.id.content_playbt).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    Toast.makeText(context,currentitem.title.toString(),Toast.LENGTH_SHORT).show()
                    val intent=Intent(context,play::class.java)
                    intent.putExtra("videoid",currentitem.videoid)
                    intent.putExtra("title",currentitem.title)
                    intent.putExtra("likes",currentitem.likes as Serializable)
                    intent.putExtra("dislikes",currentitem.dislikes as Serializable)
                    intent.putExtra("views",currentitem.views as Serializable)
                    intent.putExtra("description",currentitem.description)
                    intent.putExtra("channelid",currentitem.channelid)
                    context!!.startActivity(intent)
                }
            })

            // Remembers the last touched video as the seed for similar videos
            itemView.setOnTouchListener(object : View.OnTouchListener{
                // Returning false leaves the event unconsumed, so clicks and pager swipes still
                // work. The rewrite of similar runs for every touch event, including each move.
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    var createsql=mydbhandler("algostatus",context!!).writableDatabase
                    var similarCV=ContentValues()
                    createsql.delete("similar","name like ?", arrayOf("%"))
                    similarCV.put("name",currentitem.videoid)
                    createsql.insert("similar",null,similarCV)
                    return false
                }
            })

            // This handle is opened once per page and kept: the like-state query below and the
            // share listener use it, while the bookmark and like listeners open their own.
            var createsql=mydbhandler("algostatus",context!!).writableDatabase
            var algostatusqb= SQLiteQueryBuilder()
            algostatusqb.tables="bookmarked"
            // An exact match on the id, where any row means bookmarked. The label's height of 50
            // or 0 pixels shows or hides it, and its text doubles as the state that the click
            // listener reads.
            var algostatuscursor=algostatusqb.query(createsql,arrayOf("videoid"),
                    "videoid = ?", arrayOf(currentitem.videoid.toString()),
                    null, null, null)
            if(algostatuscursor.moveToFirst()){
                itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setBackgroundResource(R.drawable.bookmark_set)
                itemView.findViewById<TextView>(R.id.content_bookmarkedbt).text="Bookmarked"
                var layoutparams=itemView.findViewById<TextView>(R.id.content_bookmarkedbt).getLayoutParams()
                layoutparams.height=50
                itemView.findViewById<TextView>(R.id.content_bookmarkedbt).layoutParams=layoutparams
            }else{
                itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setBackgroundResource(R.drawable.bookmark)
                itemView.findViewById<TextView>(R.id.content_bookmarkedbt).text=""
                var layoutparams=itemView.findViewById<TextView>(R.id.content_bookmarkedbt).getLayoutParams()
                layoutparams.height=0
                itemView.findViewById<TextView>(R.id.content_bookmarkedbt).layoutParams=layoutparams
            }
            algostatuscursor.close()
            itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The label text is the bookmark state, and empty means not bookmarked. The
                    // database is not read again, so the page toggles from what it last showed.
                    if(itemView.findViewById<TextView>(R.id.content_bookmarkedbt).text==""){
                        itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setBackgroundResource(R.drawable.bookmark_set)
                        itemView.findViewById<TextView>(R.id.content_bookmarkedbt).text="Bookmarked"
                        var layoutparams=itemView.findViewById<TextView>(R.id.content_bookmarkedbt).getLayoutParams()
                        layoutparams.height=50
                        itemView.findViewById<TextView>(R.id.content_bookmarkedbt).layoutParams=layoutparams
                        var createsql=mydbhandler("algostatus",context!!).writableDatabase
                        var bookmarkedCV=ContentValues()
                        bookmarkedCV.put("videoid",currentitem.videoid.toString())
                        createsql.insert("bookmarked",null,bookmarkedCV)

                        // The time zone does not affect the stored value: getTime returns
                        // milliseconds since the epoch, and those order the history rows.
                        var calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+05:30"))
                        var time = calendar.getTime()
                        var gmtTime= time.getTime()
                        var cvlastthreebookmarked=ContentValues()
                        cvlastthreebookmarked.put("videoid",currentitem.videoid.toString())
                        cvlastthreebookmarked.put("time",gmtTime)
                        // Deleting the id first keeps each video at most once in the history, so
                        // bookmarking it again moves it to the newest position instead of adding a
                        // second row.
                        createsql.delete("lastthreebookmarked","videoid = ?",arrayOf(currentitem.videoid.toString()))
                        val id2=createsql.insert("lastthreebookmarked",null,cvlastthreebookmarked)
                        var algostatusqb3= SQLiteQueryBuilder()
                        algostatusqb3.tables="lastthreebookmarked"
                        var algostatuscursor3=algostatusqb3.query(createsql,arrayOf("videoid","time"),
                                "videoid like ?", arrayOf("%"),
                                null, null, "time ASC")
                        // Prints the history, oldest first, to standard output; nothing else
                        // depends on this loop.
                        if(algostatuscursor3.moveToFirst()){
                            println("#########")
                            do {
                                var videoid=algostatuscursor3.getString(algostatuscursor3.getColumnIndex("videoid"))
                                println(videoid)
                            }while (algostatuscursor3.moveToNext())
                        }
                        algostatuscursor3.close()
                        // Once the table holds more than three rows, the single row with the oldest
                        // time is removed, so the last three stay.
                        if(DatabaseUtils.queryNumEntries(createsql,"lastthreebookmarked")>3){
                            println("three")
                            var algostatusqb4= SQLiteQueryBuilder()
                            algostatusqb4.tables="lastthreebookmarked"
                            // For example, rows a at 100, b at 200 and c at 300 plus the new d at
                            // 400 make four rows; this query picks a, which is then deleted.
                            var algostatuscursor4=algostatusqb4.query(createsql,arrayOf("videoid","time"),
                                    "videoid like ?", arrayOf("%"),
                                    null, null, "time ASC","1")
                            if(algostatuscursor4.moveToFirst()){
                                var videoid=algostatuscursor4.getString(algostatuscursor4.getColumnIndex("videoid"))
                                createsql.delete("lastthreebookmarked","videoid = ?",arrayOf(videoid))
                            }
                            algostatuscursor4.close()
                        }
                    }else{
                        // Unbookmarking deletes only from bookmarked. The id stays in
                        // lastthreebookmarked, so algo can still pick it as a seed until newer
                        // bookmarks push it out.
                        itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setBackgroundResource(R.drawable.bookmark)
                        itemView.findViewById<TextView>(R.id.content_bookmarkedbt).text=""
                        var layoutparams=itemView.findViewById<TextView>(R.id.content_bookmarkedbt).getLayoutParams()
                        layoutparams.height=0
                        itemView.findViewById<TextView>(R.id.content_bookmarkedbt).layoutParams=layoutparams
                        var createsql=mydbhandler("algostatus",context!!).writableDatabase
                        createsql.delete("bookmarked","videoid = ?",arrayOf(currentitem.videoid.toString()))
                    }
                }
            })
            var algostatusqb2= SQLiteQueryBuilder()
            algostatusqb2.tables="liked"
            var algostatuscursor2=algostatusqb2.query(createsql,arrayOf("videoid"),
                    "videoid = ?", arrayOf(currentitem.videoid.toString()),
                    null, null, null)
            if(algostatuscursor2.moveToFirst()){
                itemView.findViewById<ImageButton>(R.id.content_likebt).setImageResource(R.drawable.like2)
            }else{
                itemView.findViewById<ImageButton>(R.id.content_likebt).setImageResource(R.drawable.like1)
            }
            algostatuscursor2.close()
            itemView.findViewById<ImageButton>(R.id.content_likebt).setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The like state is read from the icon: its constant state is compared with
                    // that of like1, then with that of like2. An icon that matches neither makes
                    // the click do nothing.
                    if(itemView.findViewById<ImageButton>(R.id.content_likebt).drawable.getConstantState()==resources.getDrawable(R.drawable.like1).getConstantState()){
                        itemView.findViewById<ImageButton>(R.id.content_likebt).setImageResource(R.drawable.like2)
                        var createsql=mydbhandler("algostatus",context!!).writableDatabase
                        var likedCV=ContentValues()
                        likedCV.put("videoid",currentitem.videoid.toString())
                        createsql.insert("liked",null,likedCV)

                        var calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+05:30"))
                        var time = calendar.getTime()
                        var gmtTime= time.getTime()
                        var cvlastthreeliked=ContentValues()
                        cvlastthreeliked.put("videoid",currentitem.videoid.toString())
                        cvlastthreeliked.put("time",gmtTime)
                        createsql.delete("lastthreeliked","videoid = ?",arrayOf(currentitem.videoid.toString()))
                        val id2=createsql.insert("lastthreeliked",null,cvlastthreeliked)
                        var algostatusqb3= SQLiteQueryBuilder()
                        algostatusqb3.tables="lastthreeliked"
                        var algostatuscursor3=algostatusqb3.query(createsql,arrayOf("videoid","time"),
                                "videoid like ?", arrayOf("%"),
                                null, null, "time ASC")
                        if(algostatuscursor3.moveToFirst()){
                            println("#########")
                            do {
                                var videoid=algostatuscursor3.getString(algostatuscursor3.getColumnIndex("videoid"))
                                println(videoid)
                            }while (algostatuscursor3.moveToNext())
                        }
                        algostatuscursor3.close()
                        if(DatabaseUtils.queryNumEntries(createsql,"lastthreeliked")>3){
                            println("three")
                            var algostatusqb4= SQLiteQueryBuilder()
                            algostatusqb4.tables="lastthreeliked"
                            var algostatuscursor4=algostatusqb4.query(createsql,arrayOf("videoid","time"),
                                    "videoid like ?", arrayOf("%"),
                                    null, null, "time ASC","1")
                            if(algostatuscursor4.moveToFirst()){
                                var videoid=algostatuscursor4.getString(algostatuscursor4.getColumnIndex("videoid"))
                                createsql.delete("lastthreeliked","videoid = ?",arrayOf(videoid))
                            }
                            algostatuscursor4.close()
                        }

                        // The liked video's channel gets the same keep-three history in
                        // lastthreelikedchannels, keyed by channelid and stamped with the same
                        // time as the video row.
                        var cvlastthreelikedch=ContentValues()
                        cvlastthreelikedch.put("channelid",currentitem.channelid.toString())
                        cvlastthreelikedch.put("time",gmtTime)
                        createsql.delete("lastthreelikedchannels","channelid = ?",arrayOf(currentitem.channelid.toString()))
                        val id3=createsql.insert("lastthreelikedchannels",null,cvlastthreelikedch)
                        var algostatusqb6= SQLiteQueryBuilder()
                        algostatusqb6.tables="lastthreelikedchannels"
                        var algostatuscursor6=algostatusqb6.query(createsql,arrayOf("channelid","time"),
                                "channelid like ?", arrayOf("%"),
                                null, null, "time ASC")
                        if(algostatuscursor6.moveToFirst()){
                            println("#########")
                            do {
                                var videoid=algostatuscursor6.getString(algostatuscursor6.getColumnIndex("channelid"))
                                println(videoid)
                            }while (algostatuscursor6.moveToNext())
                        }
                        algostatuscursor6.close()
                        if(DatabaseUtils.queryNumEntries(createsql,"lastthreelikedchannels")>3){
                            println("three")
                            var algostatusqb61= SQLiteQueryBuilder()
                            algostatusqb61.tables="lastthreelikedchannels"
                            var algostatuscursor6=algostatusqb61.query(createsql,arrayOf("channelid","time"),
                                    "channelid like ?", arrayOf("%"),
                                    null, null, "time ASC","1")
                            if(algostatuscursor6.moveToFirst()){
                                var videoid=algostatuscursor6.getString(algostatuscursor6.getColumnIndex("channelid"))
                                createsql.delete("lastthreelikedchannels","channelid = ?",arrayOf(videoid))
                            }
                            algostatuscursor6.close()
                        }

                    }else if(itemView.findViewById<ImageButton>(R.id.content_likebt).drawable.getConstantState()==resources.getDrawable(R.drawable.like2).getConstantState()){
                        // Unliking removes the video from liked and lastthreeliked, but its
                        // channel stays in lastthreelikedchannels.
                        itemView.findViewById<ImageButton>(R.id.content_likebt).setImageResource(R.drawable.like1)
                        var createsql=mydbhandler("algostatus",context!!).writableDatabase
                        createsql.delete("liked","videoid = ?", arrayOf(currentitem.videoid.toString()))
                        createsql.delete("lastthreeliked","videoid = ?", arrayOf(currentitem.videoid.toString()))
                    }
                }
            })
            itemView.findViewById<ImageView>(R.id.content_video_thumb).setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Same play launch as the play button, without the toast.
                    val intent=Intent(context,play::class.java)
                    intent.putExtra("videoid",currentitem.videoid)
                    intent.putExtra("title",currentitem.title)
                    intent.putExtra("likes",currentitem.likes as Serializable)
                    intent.putExtra("dislikes",currentitem.dislikes as Serializable)
                    intent.putExtra("views",currentitem.views as Serializable)
                    intent.putExtra("description",currentitem.description)
                    intent.putExtra("channelid",currentitem.channelid)
                    context!!.startActivity(intent)
                }
            })
            itemView.findViewById<ImageButton>(R.id.content_sharebt).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    val sendIntent: Intent = Intent()
                    // A plain-text ACTION_SEND hands the link text to another app that the system
                    // resolves; startActivity is called directly, without a chooser.
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check Out This Awesome Video On Discoverr www.videos.example/"+currentitem.videoid)
                    sendIntent.type = "text/plain"
                    startActivity(sendIntent)

                    // The share is recorded after the send activity starts, using the page's
                    // database handle from instantiateItem. The history keeps the newest three
                    // ids, as the bookmark and like lists do.
                    var calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+05:30"))
                    var time = calendar.getTime()
                    var gmtTime= time.getTime()
                    var cvlastthreeshared=ContentValues()
                    cvlastthreeshared.put("videoid",currentitem.videoid.toString())
                    cvlastthreeshared.put("time",gmtTime)
                    createsql.delete("lastthreeshared","videoid = ?",arrayOf(currentitem.videoid.toString()))
                    val id2=createsql.insert("lastthreeshared",null,cvlastthreeshared)
                    var algostatusqb3= SQLiteQueryBuilder()
                    algostatusqb3.tables="lastthreeshared"
                    var algostatuscursor3=algostatusqb3.query(createsql,arrayOf("videoid","time"),
                            "videoid like ?", arrayOf("%"),
                            null, null, "time ASC")
                    if(algostatuscursor3.moveToFirst()){
                        println("#########")
                        do {
                            var videoid=algostatuscursor3.getString(algostatuscursor3.getColumnIndex("videoid"))
                            println(videoid)
                        }while (algostatuscursor3.moveToNext())
                    }
                    algostatuscursor3.close()
                    if(DatabaseUtils.queryNumEntries(createsql,"lastthreeshared")>3){
                        println("three")
                        var algostatusqb4= SQLiteQueryBuilder()
                        algostatusqb4.tables="lastthreeshared"
                        var algostatuscursor4=algostatusqb4.query(createsql,arrayOf("videoid","time"),
                                "videoid like ?", arrayOf("%"),
                                null, null, "time ASC","1")
                        if(algostatuscursor4.moveToFirst()){
                            var videoid=algostatuscursor4.getString(algostatuscursor4.getColumnIndex("videoid"))
                            createsql.delete("lastthreeshared","videoid = ?", arrayOf(videoid))
                        }
                        algostatuscursor4.close()
                    }

                }
            })
            // The page is added to container before it is returned, as PagerAdapter expects of
            // instantiateItem.
            container.addView(itemView)

            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes exactly the view that instantiateItem returned as this page's key.
            container.removeView(`object` as LinearLayout)
        }
    }
}
