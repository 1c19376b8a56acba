/*
 * Shows a vertical pager of YouTube video pages whose source is picked by the "type" intent extra:
 * a Firebase node of trending video ids, the top channels node, a live search, the most popular
 * chart, a channel name search, local bookmarks, a location search, a category or a free-text
 * query. Most modes put up a non-cancelable loading dialog in alertbox2 and hand the fetch to a
 * Thread subclass, started from onCreate or from a Firebase ValueEventListener. Each thread calls
 * the YouTube Data API over HTTPS, reads the body through convertstreamtostringsearch and parses
 * it with org.json into TAB1.ytvideo rows in the shared viewarray. It then posts to the UI thread
 * to dismiss alertbox2 and set a VerticlePagerAdapter, or passes any exception to loadfailed. The
 * top channels mode chains three steps: the listener collects ids, channeldetails fills temparray,
 * and initytbsearch appends videos after a grid page built from temparray.
 */
package com.prilenor.kulkarni.discoverr

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteQueryBuilder
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder
import java.util.Calendar
import java.util.TimeZone
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

/**
 * The loader threads are nested classes that receive this activity and write its public fields
 * directly, so the fields below are shared between the UI thread and whichever worker thread is
 * running.
 */
class trending_topics_view : YouTubeBaseActivity() {
    /**
     * Holds the builder only while a dialog is made; alertbox2 is the dialog itself, and every
     * thread's final UI step dismisses it with !!, so each mode must create it before its thread
     * can finish.
     */
    var alertbox: AlertDialog.Builder? = null
    var alertbox2: AlertDialog? = null
    /**
     * Rows that become pages, one page per row. Besides real videos it can hold marker rows whose
     * channelid is "nothing" or "topytbrcat", which instantiateItem turns into the empty page and
     * the channel grid page.
     */
    var viewarray = ArrayList<TAB1.ytvideo>()
    /**
     * Video ids taken from the keys of the trending topic node. It only grows: duplicates are
     * skipped, and a key later removed from the database stays in the list.
     */
    var idarray = ArrayList<String>()
    var topytbersarray = ArrayList<category_selection.categoryclass>()
    /**
     * Bookmarked video ids read in the "saved" mode, at most 15 because of the query limit, in the
     * order the cursor returns them.
     */
    var videoarray = ArrayList<String>()
    /**
     * Reset to 0 by localvideosload2 when the local list is shown.
     */
    var checklocal2 = 0
    /**
     * Channels found by channeldetails, cleared at the start of each of its runs. The grid page
     * and initytbsearch both read this list itself, not a copy.
     */
    var temparray = ArrayList<category_selection.categoryclass>()
    private var mAuth: FirebaseAuth? = null
    private val database = FirebaseDatabase.getInstance()
    /**
     * Root reference of the default Firebase database; the trending topic and top channel nodes
     * are children of it.
     */
    private var myref: DatabaseReference = database.getReference()
    // The node that this screen listens to, if any, and its listener, removed in onDestroy.
    private var dataref: DatabaseReference? = null
    private var datalistener: ValueEventListener? = null
    /**
     * Picks one branch by the "type" extra, compared with ==, so a null or unknown type matches no
     * branch and leaves only the back button and the layout, with no dialog. The intent must carry
     * extras, as getString is called on the bundle without a null check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trending_topics_view)
        mAuth = FirebaseAuth.getInstance();
        val currentUser = mAuth!!.getCurrentUser()
        val backbt = findViewById<ImageView>(R.id.ttv_backbt)
        // Finishing removes the screen; onDestroy then detaches any Firebase listener.
        backbt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        val extras = getIntent().getExtras()
        val type = extras.getString("type")
        if (type == "trendingtopics") {
            // The extras read here name the child node under Trending_Topic_Data and the title
            // text.
            val queryname = extras.getString("queryname")
            val title = extras.getString("title")
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText(title.toString())
            // The listener fires once when attached and again on every change under this node,
            // until the screen is destroyed. Each fire runs the steps below.
            dataref = myref.child("Trending_Topic_Data").child(queryname.toString())
            datalistener = dataref!!.addValueEventListener(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    if (p0!!.exists()) {
                        // A fresh loading dialog is built on every data change, not once per
                        // screen. One still shown from an earlier change is closed first, as its
                        // reference is replaced here.
                        alertbox2?.dismiss()
                        alertbox = AlertDialog.Builder(this@trending_topics_view)
                        alertbox2 = alertbox!!.create()
                        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val myview = inflater.inflate(R.layout.loading, null)
                        alertbox2!!.setView(myview);
                        alertbox2!!.show()
                        alertbox2!!.setCancelable(false)
                        // The node's value must be a map of child keys; only the keys are used, as
                        // video ids, and the child values are ignored.
                        val videos = p0.getValue() as HashMap<String, Any>

                        // Merging into idarray keeps ids from earlier fires, so each fire requests
                        // details for every id seen since onCreate.
                        for (key in videos.keys) {
                            if (!idarray.contains(key.toString())) {
                                idarray.add(key.toString())
                            }
                        }
                        // A new thread is started per data change; getvideodetails clears
                        // viewarray and rebuilds it from the whole idarray.
                        val mytrendingvideos = getvideodetails(this@trending_topics_view, idarray)
                        mytrendingvideos.start()
                    }
                }

            })
        } else if (type == "Live") {
            // Live mode has no listener: one search thread runs once, and its result fills the
            // pager.
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText("LIVE")
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)

            val livethread = livethread(this@trending_topics_view)
            livethread.start()
        } else if (type == "Topytbr") {
            // The dialog is shown before the listener is attached, so the first fire, whether the
            // node exists or not, can dismiss it.
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText("Top Youtubers")
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)
            // Cleared here once; channeldetails clears it again before adding the grid row.
            viewarray.clear()
            // channelids is created once per onCreate. Each listener fire appends the keys not
            // yet in the list, and channeldetails receives every key added so far.
            var channelids = ArrayList<String>()
            dataref = myref.child("top_channels")
            datalistener = dataref!!.addValueEventListener(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    if (p0!!.exists()) {
                        // Keys under top_channels are taken as channel ids; their values are
                        // ignored.
                        val channels = p0.getValue() as HashMap<String, Any>

                        for (key in channels.keys) {
                            if (!channelids.contains(key.toString())) {
                                channelids.add(key.toString())
                            }
                        }
                        val mychanneldetails = channeldetails(this@trending_topics_view, channelids)
                        mychanneldetails.start()
                    } else {
                        // With no top_channels node, one "nothing" row makes the pager show a
                        // single empty-result page instead of none.
                        alertbox2!!.dismiss()
                        viewarray.add(TAB1.ytvideo("nothing", "nothing", "nothing", "nothing", "nothing", 0, 0, 0, "nothing"))
                        val vp = findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(VerticlePagerAdapter(viewarray))
                    }
                }

            })
        }
        else if(type=="topytbrselect")
        {
            // The selected channel's id and name come from topytbersadapter's click.
            val channelid= extras.getString("channelid")
            val channelname=extras.getString("channelname")
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText(channelname.toString())
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)
            // The channel name, not its id, is the search text, so results can include videos from
            // other channels whose titles match the name.
            val topytbrsearch = topytbrsearch(this@trending_topics_view, URLEncoder.encode(channelname.toString(), "UTF-8"))
            topytbrsearch.start()

        }
        else if (type == "trendingvideos") {
            // The most popular chart needs no input from the intent.
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText("Trending Today")
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)
            // Rows are added on the UI thread in this mode; see trendingvideos.
            val trendingvideos=trending_topics_view.trendingvideos(this@trending_topics_view)
            trendingvideos.start()

        } else if (type == "saved") {
            // Bookmarks come from the local database, so no network call is made unless at least
            // one row exists.
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText("Bookmarked Videos")
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)

            val mydb = mydbhandler("algostatus", this).writableDatabase
            var algostatusqb2: SQLiteQueryBuilder = SQLiteQueryBuilder()
            algostatusqb2.setTables("bookmarked")
            // "videoid like ?" with "%" matches every row whose videoid is not null, and the limit
            // "15" caps the result. With no sort order, 20 bookmarks give 15 of them in whatever
            // order the table returns.
            val algostatuscursor: Cursor = algostatusqb2.query(mydb, arrayOf("videoid"), "videoid like ?",
                    arrayOf("%"), null, null, null, "15")
            // moveToFirst is false only for an empty result, which takes the else branch and shows
            // the empty page.
            if (algostatuscursor.moveToFirst()) {
                do {
                    val videoid = algostatuscursor.getString(algostatuscursor.getColumnIndex("videoid"))
                    if (!videoarray.contains(videoid.toString())) {
                        videoarray.add(videoid.toString())
                    }
                } while (algostatuscursor.moveToNext())
                // The cursor and database are closed before the thread starts; the thread needs
                // only the copied ids.
                algostatuscursor.close()
                mydb.close()
                // bookmarkthread fetches fresh details for each id, so titles and counts shown are
                // current, not stored.
                val bookmarkthread = bookmarkthread(this@trending_topics_view, videoarray)
                bookmarkthread.start()
            } else {
                algostatuscursor.close()
                mydb.close()
                // No thread runs here, so the dialog is dismissed at once before the single
                // "nothing" page is set.
                alertbox2!!.dismiss()
                viewarray.add(TAB1.ytvideo("nothing", "nothing", "nothing", "nothing", "nothing", 0, 0, 0, "nothing"))
                val vp = findViewById<VerticalViewPager>(R.id.ttv_vPager)
                vp.setAdapter(VerticlePagerAdapter(viewarray))
            }
        }
        else if(type=="local")
        {
            // The search text comes from the "localname" extra and is URL-encoded before it
            // reaches the thread.
            val localname=extras.getString("localname")
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText(localname.toString())
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)
            viewarray.clear()
            // The latitude and longitude are fixed in this call, not read from the device.
            // localvideosload runs first and then starts localvideosload2 with the same name.
            val localvideosload=localvideosload(this@trending_topics_view,URLEncoder.encode(localname.toString(), "UTF-8"),"18.5245649","73.7228812")
            localvideosload.start()
        }
        else if (type == "category") {
            // Category mode orders results by view count, unlike the free-text search below, which
            // orders by relevance.
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)
            // The category name is used both as the title and, encoded, as the search text.
            val categoryname = extras.getString("categoryname")
            println(categoryname)
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText(categoryname)
            val searchthread = searchthread(this@trending_topics_view, URLEncoder.encode(categoryname.toString(), "UTF-8"))
            searchthread.start()

        }
        else if (type == "search") {
            // Free-text search mode; the query comes from the "searchquery" extra.
            alertbox = AlertDialog.Builder(this)
            alertbox2 = alertbox!!.create()
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)
            alertbox2!!.setView(myview);
            alertbox2!!.show()
            alertbox2!!.setCancelable(false)

            val searchquery = extras.getString("searchquery")
            val titletxt = findViewById<TextView>(R.id.ttv_title)
            titletxt.setText(searchquery)
            // The query is URL-encoded for the query string, so spaces become '+' and reserved
            // characters such as '&' and '#' stay part of the query.
            val searchthread2 = searchthread2(this@trending_topics_view, URLEncoder.encode(searchquery.toString(), "UTF-8"))
            searchthread2.start()
        }
    }

    override fun onDestroy() {
        // The data listener holds this screen, so it goes when the screen does.
        if (datalistener != null) dataref!!.removeEventListener(datalistener!!)
        super.onDestroy()
    }

    /**
     * Reports a load that failed and closes the loading dialog, so that the screen is not left
     * blocked. Called from the loading threads.
     */
    fun loadfailed(ex: Exception) {
        // The stack trace goes to standard error; the dismiss must run on the UI thread because
        // the caller is a worker thread.
        ex.printStackTrace()
        runOnUiThread { alertbox2?.dismiss() }
    }

    /**
     * Joins all lines without their line breaks, which is harmless for JSON. On a read error it
     * closes the stream and throws, so the caller's catch handles it.
     */
    fun convertstreamtostringsearch(stream: InputStream): String {
        // InputStreamReader without a charset uses the platform default, which is UTF-8 on
        // Android.
        val bufferreadersearch = BufferedReader(InputStreamReader(stream))
        var linesearch: String?
        var alllinesearch: String
        // Lines are joined with no separator. For example a body of three lines "{",
        // "\"items\":[]" and "}" becomes {"items":[]}.
        alllinesearch = ""
        try {
            // readLine returns null only at end of stream, which ends the loop; an empty body
            // returns "" and then fails in the JSONObject constructor of the caller.
            do {
                linesearch = bufferreadersearch.readLine()
                if (linesearch != null)
                    alllinesearch += linesearch
            } while (linesearch != null)
            // The stream is closed on both paths, on success here and before the rethrow below.
            stream.close()
        } catch (ex: Exception) {
            stream.close()
            throw ex
        }
        return alllinesearch
    }

    /**
     * Inner class so that it can reach the activity's temparray and system services. It keeps the
     * list it is given: some loaders pass viewarray itself, others a copy, and getCount reads that
     * list's current size.
     */
    inner class VerticlePagerAdapter(pagearray: ArrayList<TAB1.ytvideo>) : PagerAdapter() {
        var pagearray = pagearray
        /**
         * The context is the enclosing activity, fixed when the adapter is created.
         */
        val context: Context = this@trending_topics_view
        /**
         * Zero rows give zero pages, which is what a loader that parsed an empty items array
         * produces.
         */
        override fun getCount(): Int {
            return pagearray.size
        }

        /**
         * instantiateItem returns the page view itself as the key object, so the match is by
         * identity. The cast requires every page layout's root to be a LinearLayout, as
         * destroyItem also does.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object` as LinearLayout
        }

        /**
         * Inflates a fresh page for each position with no view reuse, choosing the layout from the
         * row's channelid; every page is added to the container before it is returned.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val currentitem = pagearray[position]
            val mLayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val itemView: View
            // "topytbrcat" marks the page holding the top channels grid
            if (currentitem.channelid.toString() == "topytbrcat") {
                // The grid adapter reads temparray, which channeldetails filled before the
                // "topytbrcat" row was added.
                itemView = mLayoutInflater.inflate(R.layout.content_main_2, container, false)
                val mytopytbersadapter=topytbersadapter(this@trending_topics_view,temparray)
                itemView.findViewById<GridView>(R.id.topytbrs_grid).setAdapter(mytopytbersadapter)
                itemView.findViewById<GridView>(R.id.topytbrs_grid).setVerticalScrollBarEnabled(false);
            }
            else if(currentitem.channelid.toString()=="nothing")
            {
                // Marker row for an empty result: a fixed layout with no data or listeners.
                itemView = mLayoutInflater.inflate(R.layout.novideos_layout, container, false)
            }
            else {
                // A real video row: fills the text, thumbnail and button states from the row and
                // from the local database.
                itemView = mLayoutInflater.inflate(R.layout.content_main, container, false)
                val videotitletxt = itemView.findViewById<TextView>(R.id.content_video_title)
                val channelnametxt = itemView.findViewById<TextView>(R.id.content_video_channel)
                val thumbimageview = itemView.findViewById<ImageView>(R.id.content_video_thumb)
                val desctxt = itemView.findViewById<TextView>(R.id.content_video_desc)

                videotitletxt.setText(currentitem.title.toString())
                channelnametxt.setText(currentitem.channelname.toString())
                desctxt.setText(currentitem.description.toString())

                // The white background shows behind the thumbnail until Picasso finishes loading
                // the image into the view.
                thumbimageview.setBackgroundColor(Color.parseColor("#FFFFFF"))
                Picasso.with(this@trending_topics_view).load(currentitem.imgurl.toString()).into(thumbimageview)
                // The play button, the thumbnail, the bookmark button and the like button each get
                // a listener built around this page's row; the bookmark and like listeners also
                // receive the page view.
                itemView.findViewById<ImageButton>(R.id.content_playbt).setOnClickListener(ToastPlayVideoClickListener(this, currentitem))
                // The database is opened on the UI thread for every video page built, and closed
                // at the end of this branch.
                val mydb = mydbhandler("algostatus", this@trending_topics_view).writableDatabase
                var algostatusqb2: SQLiteQueryBuilder = SQLiteQueryBuilder()
                algostatusqb2.setTables("bookmarked")
                // An exact match on this video's id; any row found means the video is bookmarked.
                val algostatuscursor: Cursor = algostatusqb2.query(mydb, arrayOf("videoid"), "videoid = ?",
                        arrayOf(currentitem.videoid.toString()), null, null, null)
                if (algostatuscursor.moveToFirst()) {
                    itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setBackgroundResource(R.drawable.bookmark_set)
                    itemView.findViewById<TextView>(R.id.content_bookmarkedbt).setText("Bookmarked")
                    var layoutparams = itemView.findViewById<TextView>(R.id.content_bookmarkedbt).getLayoutParams()
                    // A height of 50 shows the "Bookmarked" label; the else branch sets 0 so the
                    // empty label takes no space. Layout params heights are in pixels.
                    layoutparams.height = 50
                    itemView.findViewById<TextView>(R.id.content_bookmarkedbt).setLayoutParams(layoutparams)
                } else {
                    itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setBackgroundResource(R.drawable.bookmark)
                    itemView.findViewById<TextView>(R.id.content_bookmarkedbt).setText("")
                    var layoutparams = itemView.findViewById<TextView>(R.id.content_bookmarkedbt).getLayoutParams()
                    layoutparams.height = 0
                    itemView.findViewById<TextView>(R.id.content_bookmarkedbt).setLayoutParams(layoutparams)
                }

                // Set after the bookmark state above, so the listener starts from the state the
                // page shows.
                itemView.findViewById<ImageButton>(R.id.content_bookmarkbt).setOnClickListener(BookmarkClickListener(this, itemView, currentitem))

                // Same lookup against the "liked" table, choosing between the like2 and like1
                // images.
                var algostatusqb22: SQLiteQueryBuilder = SQLiteQueryBuilder()
                algostatusqb22.setTables("liked")
                val algostatuscursor2: Cursor = algostatusqb22.query(mydb, arrayOf("videoid"), "videoid = ?",
                        arrayOf(currentitem.videoid.toString()), null, null, null)
                if (algostatuscursor2.moveToFirst()) {
                    itemView.findViewById<ImageButton>(R.id.content_likebt).setImageResource(R.drawable.like2)
                } else {
                    itemView.findViewById<ImageButton>(R.id.content_likebt).setImageResource(R.drawable.like1)
                }
                itemView.findViewById<ImageView>(R.id.content_video_thumb).setOnClickListener(PlayVideoClickListener(this, currentitem))
                itemView.findViewById<ImageButton>(R.id.content_likebt).setOnClickListener(LikeClickListener(this, itemView, currentitem))
                // Both cursors are closed before the database, as they read from it.
                algostatuscursor.close()
                algostatuscursor2.close()
                mydb.close()
            }

            // The pager needs the view attached to the container before it can show the page.
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the page's view when the pager drops that position; the cast needs the
            // LinearLayout root noted above.
            container.removeView(`object` as LinearLayout)
        }

    }
    /**
     * Grid adapter over channel rows for the top channels page. Each cell shows a channel's
     * picture and name, and a tap records the channel and opens this activity for that channel.
     */
    class topytbersadapter(activity: trending_topics_view, categoryarray: ArrayList<category_selection.categoryclass>) : BaseAdapter() {
        private val activity = activity
        var categoryarray = categoryarray

        /**
         * A new cell is inflated on every call; convertView is not reused.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val currentitem = categoryarray.get(position)
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.category_ticket, null)
            // Picasso loads the channel picture asynchronously into the cell's image.
            Picasso.with(activity).load(currentitem.pic).into(myview!!.findViewById<ImageView>(R.id.cat_image))
            myview!!.findViewById<TextView>(R.id.cat_name).setText(currentitem.name.toString());
            // The click handler writes to the database and then starts another instance of this
            // activity, in that order, so the recorded channel is in the table before the new
            // screen opens.
            myview.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // A new database handle per click, closed once the table has been updated and
                    // trimmed.
                    val createsql = mydbhandler("algostatus", activity).getWritableDatabase()

                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"))
                    val gmtTime = calendar.getTime()
                    // getTime gives milliseconds since the epoch, so the time zone set on the
                    // Calendar does not change the stored value.
                    val timenow = gmtTime.getTime()
                    val cvlastthreelikedchannels = ContentValues()
                    cvlastthreelikedchannels.put("channelid", currentitem.id.toString())
                    cvlastthreelikedchannels.put("time", timenow)
                    // Deleting first and then inserting keeps at most one row per channel,
                    // carrying the time of its latest click.
                    createsql.delete("lastthreelikedchannels", "channelid = ?", arrayOf<String>(currentitem.id.toString()))
                    val lastthreelikedchannels2Rowid = createsql.insert("lastthreelikedchannels", null, cvlastthreelikedchannels)

                    var algostatusqb3: SQLiteQueryBuilder
                    val algostatuscursor3: Cursor
                    algostatusqb3 = SQLiteQueryBuilder()
                    algostatusqb3.setTables("lastthreelikedchannels")
                    // "like ?" with "%" selects every row with a non-null channelid, oldest first,
                    // and the loop only prints the channel ids.
                    algostatuscursor3 = algostatusqb3.query(createsql, arrayOf("channelid", "time"), "channelid like ?",
                            arrayOf("%"), null, null, "time ASC")
                    if (algostatuscursor3.moveToFirst()) {
                        println("#########")
                        do {
                            val videoid = algostatuscursor3.getString(algostatuscursor3.getColumnIndex("channelid"))
                            println(videoid)
                        } while (algostatuscursor3.moveToNext())
                    }
                    algostatuscursor3.close()
                    // Once the table holds more than three rows, the entry with the smallest time
                    // is deleted, so the last three channels stay.
                    if (DatabaseUtils.queryNumEntries(createsql, "lastthreelikedchannels") > 3) {
                        println("three")
                        var algostatusqb4: SQLiteQueryBuilder
                        val algostatuscursor4: Cursor
                        algostatusqb4 = SQLiteQueryBuilder()
                        algostatusqb4.setTables("lastthreelikedchannels")
                        // Sorted by time ascending with limit "1", this picks the oldest row. Rows
                        // A at 100, B at 200, C at 300 and a click on D at 400 give four rows, so
                        // A is deleted, leaving B, C and D. A later click on C deletes and
                        // reinserts C at 500, keeping three rows, so nothing is trimmed.
                        algostatuscursor4 = algostatusqb4.query(createsql, arrayOf("channelid", "time"), "channelid like ?",
                                arrayOf("%"), null, null, "time ASC", "1")
                        // At most one row is removed per click; since a click adds at most one new
                        // row, a table of three stays at three.
                        if (algostatuscursor4.moveToFirst()) {
                            val videoid = algostatuscursor4.getString(algostatuscursor4.getColumnIndex("channelid"))
                            createsql.delete("lastthreelikedchannels", "channelid = ?", arrayOf<String>(videoid))
                        }
                        algostatuscursor4.close()
                    }
                    createsql.close()

                    // The new screen runs the "topytbrselect" branch with the channel id and name
                    // carried as extras.
                    val intent = Intent(activity, trending_topics_view::class.java)
                    intent.putExtra("type","topytbrselect")
                    intent.putExtra("channelid",currentitem.id.toString())
                    intent.putExtra("channelname",currentitem.name.toString())
                    activity.startActivity(intent)
                }
            })
            return myview
        }
        /**
         * Returns the channel row itself; ids are the positions, as the rows have no numeric key.
         */
        override fun getItem(position: Int): Any {
            return categoryarray.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return categoryarray.size
        }
    }
    /**
     * Fetches details one video at a time for each id in idarray, sequentially on this thread. N
     * ids mean N requests, each with its own 7-second connect and read timeouts.
     */
    class getvideodetails(activity: trending_topics_view, idarray: ArrayList<String>) : Thread() {
        private val activity = activity
        var idarray = idarray
        override fun run() {

            try {
                // Cleared before the loop, so viewarray is rebuilt from the full id list on each
                // run.
                activity.viewarray.clear()
                // With an empty idarray the range is empty, no request is made, and the pager is
                // set with zero pages.
                for (i in 0..idarray.size - 1) {
                    // Each request covers a single id, and items[0] is that video. An id that
                    // returns no items, such as a removed video, is skipped.
                    val videodetails = URL("https://www.googleapis.com/youtube/v3/videos?part=snippet%2Cstatistics&id=" + idarray.get(i) + "&key=YOUR_API_KEY").openConnection() as HttpsURLConnection
                    // A failure in any one request, including an error HTTP status that makes
                    // getInputStream throw, ends the whole loop and goes to loadfailed, so rows
                    // gathered before it are not shown.
                    videodetails.setConnectTimeout(7000)
                    videodetails.setReadTimeout(7000)
                    val myprogvideodetailsstream: InputStream = videodetails.getInputStream()
                    val outputprogress: String = activity.convertstreamtostringsearch(myprogvideodetailsstream)
                    // A body that is not a JSON object, or has no "items" array, throws here and
                    // ends the batch.
                    val json = JSONObject(outputprogress)
                    val itemsarray = json.getJSONArray("items")
                    if (itemsarray.length() == 0) continue
                    val itemobj = itemsarray.getJSONObject(0)
                    val videoid = itemobj.getString("id")
                    val statisticsarray = itemobj.getJSONObject("statistics")
                    // optInt accepts a numeric string and parses it; a missing count gives 0.
                    val likescount = statisticsarray.optInt("likeCount", 0)
                    val dislikescount = statisticsarray.optInt("dislikeCount", 0)
                    val viewscount = statisticsarray.optInt("viewCount", 0)
                    val snippetarray = itemobj.getJSONObject("snippet")
                    // Every getString on the snippet needs its field present; one missing field
                    // ends the batch.
                    val timepublished = snippetarray.getString("publishedAt")
                    val channelid = snippetarray.getString("channelId")
                    val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                    val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                    val imgurl = mediumsizearray.getString("url")
                    val title = snippetarray.getString("title")
                    val description = snippetarray.getString("description")
                    val channelname = snippetarray.getString("channelTitle")
                    activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, likescount, dislikescount, viewscount, description));
                }
                // The pager is built on the UI thread after the loop, so it is never set with a
                // partly filled list.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        println("Done")
                        // Dismissed with !!; alertbox2 was set in onDataChange before this thread
                        // started.
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        // The pager gets a copy, as a later data change refills viewarray from
                        // another thread.
                        vp.setAdapter(activity.VerticlePagerAdapter(ArrayList(activity.viewarray)))
                    }
                })
            } catch (ioe: Exception) {
                // Any exception in the loop or the parsing arrives here, and the dialog is closed
                // without a pager being set.
                activity.loadfailed(ioe)
            }
            // This Thread was built with no Runnable, so Thread.run does nothing here.
            super.run()
        }
    }

    /**
     * Looks up each channel id in turn, collecting a category row of id, title and picture URL
     * into temparray. When all succeed it hands over to initytbsearch on the UI thread; the
     * loading dialog stays up until that thread ends.
     */
    class channeldetails(activity: trending_topics_view, subchannels: ArrayList<String>) : Thread() {
        private val activity = activity
        var subchannels = subchannels
        override fun run() {

            // Cleared before the requests, so a failed run leaves temparray empty or partly
            // filled.
            activity.temparray.clear()
            // The count is only printed.
            var num=subchannels.size
            println("num is "+num)
            try{
                // One request per channel, in the order the ids were collected from the
                // top_channels keys.
                for (i in 0..subchannels.size-1) {
                    val url = URL("https://www.googleapis.com/youtube/v3/channels?part=snippet%2CcontentDetails%2Cstatistics&id=" + subchannels.get(i) + "&key=YOUR_API_KEY")
                    val connection = url.openConnection() as HttpsURLConnection
                    connection.connectTimeout = 7000
                    connection.readTimeout = 7000
                    val inputStream = connection.inputStream
                    val myoutput = activity.convertstreamtostringsearch(inputStream)
                    val json = JSONObject(myoutput)
                    val itemsarray = json.getJSONArray("items")
                    // A channel id that returns no items throws here, and the whole run goes to
                    // loadfailed with no grid shown.
                    val itemobject = itemsarray.getJSONObject(0)
                    val snippet = itemobject.getJSONObject("snippet")
                    val title = snippet.getString("title")
                    val description = snippet.getString("description")
                    val thumbnails = snippet.getJSONObject("thumbnails")
                    val medium = thumbnails.getJSONObject("medium")
                    val imageurl = medium.getString("url")
                    val statistics = itemobject.getJSONObject("statistics")
                    // viewCount and videoCount must be present in every channel: getString throws on
                    // a missing one and ends the loop for all channels. A channel may hide its
                    // subscriber count, so that one is optional.
                    val viewcount = statistics.getString("viewCount")
                    // optString returns an empty string when the count is hidden.
                    val subscribercount = statistics.optString("subscriberCount")
                    val videocount = statistics.getString("videoCount")
                    val contentDetails = itemobject.getJSONObject("contentDetails")
                    val relatedPlaylists = contentDetails.getJSONObject("relatedPlaylists")
                    val uploadlistid = relatedPlaylists.getString("uploads")
                    println(title)
                    activity.temparray.add(category_selection.categoryclass(subchannels.get(i).toString(), title.toString(), imageurl.toString()))
                }

                // viewarray is changed on the UI thread here, after all channel requests have
                // succeeded.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        println("channels done")
                        // The grid row goes in before any video, so page 0 is the channel grid.
                        // initytbsearch appends its videos after it. A later data change starts
                        // the list again.
                        activity.viewarray.clear()
                        // The marker row fills every field with "topytbrcat"; only channelid is
                        // checked by instantiateItem.
                        activity.viewarray.add(TAB1.ytvideo("topytbrcat", "topytbrcat", "topytbrcat", "topytbrcat", "topytbrcat", 0, 0, 0, "topytbrcat"))
                        // initytbsearch receives temparray itself, not a copy; channeldetails has
                        // finished writing it by this point.
                        val initytbsearch=initytbsearch(this@channeldetails.activity,activity.temparray)
                        initytbsearch.start()
                    }
                })
            }
            catch (ex: Exception)
            {
                // The dialog is closed here, as initytbsearch does not start on this path.
                activity.loadfailed(ex)
            }


            super.run()
        }
    }
    /**
     * One relevance search of up to 15 results for the channel name passed from the
     * "topytbrselect" branch.
     */
    class topytbrsearch(activity: trending_topics_view, searchquery: String) : Thread() {
        private val activity = activity
        var searchquery: String? = searchquery

        override fun run() {
            try {
                // The caller has URL-encoded the query.
                val urlsearch = URL("https://www.googleapis.com/youtube/v3/search?part=snippet&order=relevance&maxResults=15&q=" + searchquery.toString() + "&key=YOUR_API_KEY");
                // A 7-second connect timeout and a 7-second read timeout, as in every request in
                // this file.
                val connectsearch = urlsearch.openConnection() as HttpsURLConnection
                connectsearch.setConnectTimeout(7000)
                connectsearch.setReadTimeout(7000)
                val myprogstreamsearch = connectsearch.inputStream
                val outputprogresssearch = activity.convertstreamtostringsearch(myprogstreamsearch)
                // The response must be a JSON object with an "items" array, or the constructor or
                // getJSONArray throws.
                val jsonObject = JSONObject(outputprogresssearch)
                val searcharray = jsonObject.getJSONArray("items")
                // Cleared only after the response has been parsed, so a failed request leaves the
                // earlier rows in place.
                activity.viewarray.clear()
                // Only "youtube#video" items become rows; channel items are skipped explicitly and
                // any other kind, such as a playlist, matches neither test and is skipped too.
                for (i in 0..searcharray.length() - 1) {
                    val searchobject = searcharray.getJSONObject(i)
                    val searchid = searchobject.getJSONObject("id")
                    val videoidkind = searchid.getString("kind")
                    if (videoidkind.toString() == "youtube#channel") {
                        continue
                    }
                    if (videoidkind.toString() == "youtube#video") {
                        // Text fields use optString with an empty default, so a missing field
                        // gives an empty string; thumbnails and medium still use getJSONObject and
                        // must exist.
                        val videoid = searchid.optString("videoId","")
                        val snippetarray = searchobject.getJSONObject("snippet")
                        val channelid = snippetarray.optString("channelId","")
                        val channelname = snippetarray.optString("channelTitle","")
                        val timepublished = snippetarray.optString("publishedAt","")
                        val title = snippetarray.optString("title","")
                        val description = snippetarray.optString("description","")
                        val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                        val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                        val imgurl = mediumsizearray.optString("url","")
                        activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                    }
                }
                // The pager receives viewarray itself, not a copy.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                    }
                })
            }
            catch (ex: Exception)
            {
                // Failures leave the pager unset and close the dialog through loadfailed.
                activity.loadfailed(ex)
            }
        }
    }

    /**
     * Second half of the local mode, started by localvideosload. It runs a relevance-ordered
     * location search and appends its rows after the date-ordered rows already in viewarray, then
     * shows the pager.
     */
    class localvideosload2(activity: trending_topics_view, categoryname: String, lat: String, long: String) : Thread() {
        private val activity = activity
        var categoryname: String? = categoryname
        var lat: String? = lat
        var long: String? = long
        override fun run() {
            try {
                // The URL is built by concatenation, so lat and long go in as given, separated by
                // a comma, while categoryname arrives already URL-encoded. type=video limits
                // results to videos, so no kind check is made.
                val gettingurl = "https://www.googleapis.com/youtube/v3/search?part=snippet&location=" + lat + "," + long + "&locationRadius=50mi&order=relevance&maxResults=15&q=" + categoryname + "&type=video" + "&key=YOUR_API_KEY"
                val url = URL(gettingurl)
                val connection = url.openConnection() as HttpsURLConnection
                connection.connectTimeout = 7000
                connection.readTimeout = 7000
                val inputStream = connection.inputStream
                val myoutput = activity.convertstreamtostringsearch(inputStream)
                val json = JSONObject(myoutput)
                val itemsarray = json.getJSONArray("items")
                // Up to 15 rows are appended; nothing is cleared, so a video found by both
                // searches appears twice.
                for (i in 0..itemsarray.length() - 1) {
                    val itemobject = itemsarray.getJSONObject(i)
                    // A missing videoId gives an empty string rather than an exception.
                    val videoid = itemobject.getJSONObject("id").optString("videoId","")
                    val snippetarray = itemobject.getJSONObject("snippet")
                    val timepublished = snippetarray.optString("publishedAt","")
                    val channelid = snippetarray.optString("channelId","")
                    val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                    val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                    val imgurl = mediumsizearray.optString("url","")
                    val title = snippetarray.optString("title","")
                    val description = snippetarray.optString("description","")
                    val channelname = snippetarray.optString("channelTitle","")
                    println(channelname)
                    activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                }
                // The dialog shown in the "local" branch is dismissed only here, after both
                // searches.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                        // Reset to 0 once the combined list is shown.
                        activity.checklocal2=0;
                    }
                })
            }
            catch (ex: Exception)
            {
                // A failure here closes the dialog with the date-ordered rows already in
                // viewarray, but no pager is set.
                activity.loadfailed(ex)
            }
            super.run()
        }
    }
    /**
     * For each channel in the list it runs one relevance search on the channel's name, capped at 3
     * results, and appends the video rows after the grid marker. Five channels mean five requests
     * and at most 15 video pages after the grid page.
     */
    class initytbsearch(activity: trending_topics_view, searchquery: ArrayList<category_selection.categoryclass>) : Thread() {
        private val activity = activity
        var searchquery: ArrayList<category_selection.categoryclass>? = searchquery

        override fun run() {
            try {
                // The channels are searched one after another; any failure ends all of them, and
                // no page is shown.
                for (i in 0..searchquery!!.size - 1) {
                    // The name is URL-encoded here, unlike the other searches, which get an
                    // already encoded query.
                    val urlsearch = URL("https://www.googleapis.com/youtube/v3/search?part=snippet&order=relevance&maxResults=3&q=" + URLEncoder.encode(searchquery!!.get(i).name, "UTF-8") + "&key=YOUR_API_KEY");
                    val connectsearch = urlsearch.openConnection() as HttpsURLConnection
                    connectsearch.setConnectTimeout(7000)
                    connectsearch.setReadTimeout(7000)
                    val myprogstreamsearch = connectsearch.inputStream
                    val outputprogresssearch = activity.convertstreamtostringsearch(myprogstreamsearch)
                    val jsonObject = JSONObject(outputprogresssearch)
                    val searcharray = jsonObject.getJSONArray("items")
                    // The inner loop reuses the name i for the results; the outer index is not
                    // needed inside it.
                    for (i in 0..searcharray.length() - 1) {
                        val searchobject = searcharray.getJSONObject(i)
                        val searchid = searchobject.getJSONObject("id")
                        // Channel items are skipped, and only "youtube#video" items are read.
                        val videoidkind = searchid.getString("kind")
                        if (videoidkind.toString() == "youtube#channel") {
                            continue
                        }
                        if (videoidkind.toString() == "youtube#video") {
                            // getString here makes every field required; one missing field ends
                            // the whole load.
                            val videoid = searchid.getString("videoId")
                            val snippetarray = searchobject.getJSONObject("snippet")
                            val channelid = snippetarray.getString("channelId")
                            val channelname = snippetarray.getString("channelTitle")
                            val timepublished = snippetarray.getString("publishedAt")
                            val title = snippetarray.getString("title")
                            val description = snippetarray.getString("description")
                            val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                            val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                            val imgurl = mediumsizearray.getString("url")
                            activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                        }
                    }
                }
                // The dismiss here closes the dialog shown in the "Topytbr" branch, which stayed
                // up through channeldetails and this thread.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        // The pager gets a copy, as a later data change refills viewarray.
                        vp.setAdapter(activity.VerticlePagerAdapter(ArrayList(activity.viewarray)))
                    }
                })
            }
            catch (ex: Exception)
            {
                activity.loadfailed(ex)
            }
        }
    }
    /**
     * Loads the most popular chart, capped at 15 videos, with counts kept. Each row is added
     * through runOnUiThread; since posts from a worker thread run on the main thread in the order
     * they were made, every add runs before the final post that sets the adapter.
     */
    class trendingvideos(activity: trending_topics_view) : Thread() {
        private val activity = activity
        override fun run() {
            try {
                // Cleared on this thread before any add is posted.
                activity.viewarray.clear()
                val url = URL("https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2Cstatistics&hl=EN&chart=mostPopular&maxResults=15&regionCode=IN&key=YOUR_API_KEY")
                val connection = url.openConnection() as HttpsURLConnection
                connection.connectTimeout = 7000
                connection.readTimeout = 7000
                val inputStream = connection.inputStream
                val myoutput = activity.convertstreamtostringsearch(inputStream)
                val json = JSONObject(myoutput)
                val itemsarray = json.getJSONArray("items")
                // The index i runs over the parsed items; an empty items array gives a pager with
                // zero pages.
                for (i in 0..itemsarray.length() - 1) {
                    val itemobject = itemsarray.getJSONObject(i)
                    val videoid =itemobject.getString("id")
                    val statisticsarray=itemobject.getJSONObject("statistics")
                    // optString returns an empty string for a missing count, which the checks
                    // below turn into "0". A video with no likeCount therefore shows 0 likes.
                    var likescount=statisticsarray.optString("likeCount")
                    var dislikescount=statisticsarray.optString("dislikeCount")
                    var viewcount=statisticsarray.optString("viewCount")
                    if(likescount.toString()=="")
                    {
                        likescount=(0).toString()
                    }
                    if(dislikescount.toString()=="")
                    {
                        dislikescount=(0).toString()
                    }
                    if(viewcount.toString()=="")
                    {
                        viewcount=(0).toString()
                    }
                    val snippetarray = itemobject.getJSONObject("snippet")
                    val timepublished = snippetarray.getString("publishedAt")
                    val channelid = snippetarray.getString("channelId")
                    val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                    val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                    val imgurl = mediumsizearray.getString("url")
                    val title = snippetarray.getString("title")
                    val description = snippetarray.getString("description")
                    val channelname = snippetarray.getString("channelTitle")
                    // The values are captured by the posted Runnable, so each add uses this item's
                    // fields even after the loop moves on.
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, likescount.toInt(), dislikescount.toInt(), viewcount.toInt(), description));
                        }
                    })
                }
                // Posted after all adds, so the adapter sees the complete list.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                    }
                })
            }
            catch (ex: Exception)
            {
                activity.loadfailed(ex)
            }
            super.run()
        }
    }
    /**
     * First half of the local mode: a date-ordered location search of up to 15 videos whose rows
     * are added to viewarray, after which localvideosload2 runs a relevance-ordered search and
     * shows the pager. The loading dialog stays up across both threads.
     */
    class localvideosload(activity: trending_topics_view, categoryname: String, lat: String, long: String) : Thread() {
        private val activity = activity
        var categoryname: String? = categoryname
        var lat: String? = lat
        var long: String? = long
        override fun run() {
            try {
                // The same URL form as localvideosload2 with order=date; lat and long are inserted
                // as given.
                val gettingurl = "https://www.googleapis.com/youtube/v3/search?part=snippet&location=" + lat + "," + long + "&locationRadius=50mi&order=date&maxResults=15&q=" + categoryname + "&type=video" + "&key=YOUR_API_KEY"
                val url = URL(gettingurl)
                val connection = url.openConnection() as HttpsURLConnection
                connection.connectTimeout = 7000
                connection.readTimeout = 7000
                val inputStream = connection.inputStream
                val myoutput = activity.convertstreamtostringsearch(inputStream)
                val json = JSONObject(myoutput)
                val itemsarray = json.getJSONArray("items")
                // Rows are appended without clearing; the "local" branch cleared viewarray before
                // this thread started.
                for (i in 0..itemsarray.length() - 1) {
                    val itemobject = itemsarray.getJSONObject(i)
                    val videoid = itemobject.getJSONObject("id").optString("videoId","")
                    val snippetarray = itemobject.getJSONObject("snippet")
                    val timepublished = snippetarray.optString("publishedAt","")
                    val channelid = snippetarray.optString("channelId","")
                    val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                    val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                    val imgurl = mediumsizearray.optString("url","")
                    val title = snippetarray.optString("title","")
                    val description = snippetarray.optString("description","")
                    val channelname = snippetarray.optString("channelTitle","")
                    println(channelname)
                    activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                }
                // The second thread is started from the UI thread, after all of this thread's rows
                // have been added.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The name passed on is still URL-encoded; the coordinates are fixed again
                        // here instead of reusing lat and long.
                        val myloadlocalvideos=localvideosload2(activity,categoryname.toString(),"18.5245649","73.7228812")
                        myloadlocalvideos.start()
                    }
                })
            }
            catch (ex: Exception)
            {
                activity.loadfailed(ex)
            }
            super.run()
        }
    }
    /**
     * Runs one search for live videos, up to 25 results ordered by rating, and shows them; like,
     * dislike and view counts are 0 as the search results give none.
     */
    class livethread(activity: trending_topics_view) : Thread() {
        private val activity = activity
        override fun run() {
            try {
                // Cleared on this thread before the request, so a failed request leaves viewarray
                // empty.
                activity.viewarray.clear()
                val url = URL("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=25&order=rating&eventType=Live&q=india&regionCode=IN&type=video&key=YOUR_API_KEY")
                val connection = url.openConnection() as HttpsURLConnection
                connection.connectTimeout = 7000
                connection.readTimeout = 7000
                val inputStream = connection.inputStream
                val myoutput = activity.convertstreamtostringsearch(inputStream)
                val json = JSONObject(myoutput)
                val itemsarray = json.getJSONArray("items")
                for (i in 0..itemsarray.length() - 1) {
                    val itemobject = itemsarray.getJSONObject(i)
                    // type=video in the URL means each item should carry id.videoId; getString
                    // makes it required, and one missing field ends the load.
                    val videoid = itemobject.getJSONObject("id").getString("videoId")
                    val snippetarray = itemobject.getJSONObject("snippet")
                    val channelid = snippetarray.getString("channelId")
                    val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                    val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                    val imgurl = mediumsizearray.getString("url")
                    val title = snippetarray.getString("title")
                    val description = snippetarray.getString("description")
                    val channelname = snippetarray.getString("channelTitle")
                    activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                }
                // The pager gets viewarray itself, not a copy.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                    }
                })
            }
            catch (ex: Exception)
            {
                activity.loadfailed(ex)
            }
            super.run()
        }
    }
    /**
     * Same fetch as getvideodetails, applied to the bookmarked ids. An id that no longer returns
     * an item is skipped.
     */
    class bookmarkthread(activity: trending_topics_view, idarray: ArrayList<String>) : Thread() {
        /**
         * The ids come from the "saved" branch in bookmark table order, and pages follow that
         * order, less any id with no item.
         */
        private val activity = activity
        var idarray = idarray

        override fun run() {

            try {
                // Cleared before the loop; any request failure ends the whole batch through
                // loadfailed.
                activity.viewarray.clear()
                for (i in 0..idarray.size - 1) {
                    val videodetails = URL("https://www.googleapis.com/youtube/v3/videos?part=snippet%2Cstatistics&id=" + idarray.get(i) + "&key=YOUR_API_KEY").openConnection() as HttpsURLConnection
                    videodetails.setConnectTimeout(7000)
                    videodetails.setReadTimeout(7000)
                    val myprogvideodetailsstream: InputStream = videodetails.getInputStream()
                    val outputprogress: String = activity.convertstreamtostringsearch(myprogvideodetailsstream)
                    val json = JSONObject(outputprogress)
                    val itemsarray = json.getJSONArray("items")
                    if (itemsarray.length() == 0) continue
                    val itemobj = itemsarray.getJSONObject(0)
                    val videoid = itemobj.getString("id")
                    val statisticsarray = itemobj.getJSONObject("statistics")
                    val likescount = statisticsarray.optInt("likeCount", 0)
                    val dislikescount = statisticsarray.optInt("dislikeCount", 0)
                    val viewscount = statisticsarray.optInt("viewCount", 0)
                    val snippetarray = itemobj.getJSONObject("snippet")
                    val timepublished = snippetarray.getString("publishedAt")
                    val channelid = snippetarray.getString("channelId")
                    val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                    val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                    val imgurl = mediumsizearray.getString("url")
                    val title = snippetarray.getString("title")
                    val description = snippetarray.getString("description")
                    val channelname = snippetarray.getString("channelTitle")
                    activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, likescount, dislikescount, viewscount, description));
                }
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        println("Done")
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        // The pager gets viewarray itself, not a copy.
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                    }
                })
            } catch (ioe: Exception) {
                activity.loadfailed(ioe)
            }
            super.run()
        }
    }
    /**
     * Free-text search ordered by relevance. The caller has already URL-encoded the query.
     */
    class searchthread2(activity: trending_topics_view, searchquery: String) : Thread() {
        /**
         * The encoded query goes into the URL unchanged.
         */
        private val activity = activity
        var searchquery: String? = searchquery
        override fun run() {
            try {
                // Up to 15 results ordered by relevance; the response can mix videos, channels and
                // playlists.
                val urlsearch = URL("https://www.googleapis.com/youtube/v3/search?part=snippet&order=relevance&maxResults=15&q=" + searchquery.toString() + "&key=YOUR_API_KEY");
                val connectsearch = urlsearch.openConnection() as HttpsURLConnection
                connectsearch.setConnectTimeout(7000)
                connectsearch.setReadTimeout(7000)
                val myprogstreamsearch = connectsearch.inputStream
                val outputprogresssearch = activity.convertstreamtostringsearch(myprogstreamsearch)
                val jsonObject = JSONObject(outputprogresssearch)
                val searcharray = jsonObject.getJSONArray("items")
                println(searcharray)
                // Cleared only after the response has parsed, so the list is replaced only by a
                // response that produced an items array.
                activity.viewarray.clear()
                for (i in 0..searcharray.length() - 1) {
                    println(i)
                    val searchobject = searcharray.getJSONObject(i)
                    val searchid = searchobject.getJSONObject("id")
                    // Only "youtube#video" items become rows; other kinds are passed over.
                    val videoidkind = searchid.getString("kind")
                    if (videoidkind.toString() == "youtube#channel") {
                        continue
                    }
                    // getString makes every field required here, and one missing field ends the
                    // whole load through loadfailed.
                    if (videoidkind.toString() == "youtube#video") {
                        val videoid = searchid.getString("videoId")
                        val snippetarray = searchobject.getJSONObject("snippet")
                        val channelid = snippetarray.getString("channelId")
                        val channelname = snippetarray.getString("channelTitle")
                        val timepublished = snippetarray.getString("publishedAt")
                        val title = snippetarray.getString("title")
                        val description = snippetarray.getString("description")
                        val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                        val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                        val imgurl = mediumsizearray.getString("url")
                        println(videoid)
                        activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                    }
                }
                // The pager gets viewarray itself, not a copy.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                    }
                })
            }
            catch (ex: Exception)
            {
                activity.loadfailed(ex)
            }
        }
    }
    /**
     * Search for the category mode: the same flow as searchthread2 except that results are ordered
     * by view count.
     */
    class searchthread(activity: trending_topics_view, searchquery: String) : Thread() {
        private val activity = activity
        var searchquery: String? = searchquery
        override fun run() {
            try {
                // The category name arrives URL-encoded from the "category" branch; up to 15
                // results, most viewed first.
                val urlsearch = URL("https://www.googleapis.com/youtube/v3/search?part=snippet&order=viewCount&maxResults=15&q=" + searchquery.toString() + "&key=YOUR_API_KEY");
                val connectsearch = urlsearch.openConnection() as HttpsURLConnection
                connectsearch.setConnectTimeout(7000)
                connectsearch.setReadTimeout(7000)
                val myprogstreamsearch = connectsearch.inputStream
                val outputprogresssearch = activity.convertstreamtostringsearch(myprogstreamsearch)
                val jsonObject = JSONObject(outputprogresssearch)
                val searcharray = jsonObject.getJSONArray("items")
                println(searcharray)
                // Cleared after the response parses, then filled with video items only, skipping
                // channels and any other kind.
                activity.viewarray.clear()
                for (i in 0..searcharray.length() - 1) {
                    println(i)
                    val searchobject = searcharray.getJSONObject(i)
                    val searchid = searchobject.getJSONObject("id")
                    val videoidkind = searchid.getString("kind")
                    if (videoidkind.toString() == "youtube#channel") {
                        continue
                    }
                    if (videoidkind.toString() == "youtube#video") {
                        val videoid = searchid.getString("videoId")
                        val snippetarray = searchobject.getJSONObject("snippet")
                        val channelid = snippetarray.getString("channelId")
                        val channelname = snippetarray.getString("channelTitle")
                        val timepublished = snippetarray.getString("publishedAt")
                        val title = snippetarray.getString("title")
                        val description = snippetarray.getString("description")
                        val thumbnailsarray = snippetarray.getJSONObject("thumbnails")
                        val mediumsizearray = thumbnailsarray.getJSONObject("medium")
                        val imgurl = mediumsizearray.getString("url")
                        println(videoid)
                        activity.viewarray.add(TAB1.ytvideo(channelname.toString(), channelid, videoid, title, imgurl, 0, 0, 0, description));
                    }
                }
                // Shows the collected rows and closes the dialog shown in the "category" branch.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity.alertbox2!!.dismiss()
                        val vp = activity.findViewById<VerticalViewPager>(R.id.ttv_vPager)
                        vp.setAdapter(activity.VerticlePagerAdapter(activity.viewarray))
                    }
                })
            }
            catch (ex: Exception)
            {
                activity.loadfailed(ex)
            }
        }
    }


}
