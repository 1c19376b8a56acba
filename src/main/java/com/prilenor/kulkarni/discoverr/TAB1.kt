/*
 * Builds a tab with a search bar, a grid of quick-access tiles, horizontal rows of trending
 * topics, chosen categories and popular videos, and a dialog that lists every known category.
 * onCreate fills the quick tiles from a stored place name plus four fixed labels and builds the
 * fixed category list with image links. onCreateView then wires the search bar, attaches a live
 * Firebase listener on Trending_Topics, reads up to five category names from a local SQLite
 * database, and starts a background thread that fetches popular videos over HTTPS. The nested
 * adapters read these shared lists. Each tap opens trending_topics_view with a "type" extra naming
 * the list to show, or opens play for a video.
 */
package com.prilenor.kulkarni.discoverr

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prilenor.kulkarni.discoverr.category_selection.categoryclass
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

/**
 * Fragment that owns the shared lists; the adapters are inner classes, so they read these lists
 * and call this fragment's context and startActivity directly.
 */
class TAB1 : Fragment() {
    private var mAuth: FirebaseAuth?=null //Firebase variables

    /**
     * Labels for the quick-access grid: the stored place name first, if there is one, then four
     * fixed labels. categoryadapter picks each tile's icon and intent by matching these exact
     * strings.
     */
    var tab1_quickarray = ArrayList<String>()
    /**
     * Category names for the categories row, rebuilt on each onCreateView from the local database,
     * with "More" always added last.
     */
    var tab1_selectedcatarray = ArrayList<String>()
    var tab1_morecatarray = ArrayList<String>()
    /**
     * Trending topics received from Firebase. Entries are only ever added, never removed, and
     * tempsinglearray records their keys so the same key is not added twice when the listener
     * fires again.
     */
    var tab1_trendingtopicsarray = ArrayList<trendingtopics>()
    var tab1_trendingvideoarray = ArrayList<ytvideo>()

    var temptrendingtopics = ArrayList<String>()
    /**
     * Keys of the topics already in tab1_trendingtopicsarray; onDataChange checks it before
     * adding.
     */
    var tempsinglearray = ArrayList<String>()

    /**
     * Every known category with its id string, display name and image link. categoryrecycler
     * matches names against it to find images, and the More dialog lists all of it. Names differ,
     * but ids repeat; for example "Comedy" and "Vines" both carry 23.
     */
    var categoryarray = ArrayList<category_selection.categoryclass>()

    private val database = FirebaseDatabase.getInstance()
    private val myref = database.reference
    /**
     * Kept so that onDestroyView can remove the same listener instance that onCreateView attached.
     */
    private var topicslistener: ValueEventListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Opens the "algostatus" database through mydbhandler and reads the placename table. "name
        // like ?" with "%" matches every non-null name, but only the first row is used, so at most
        // one place label goes ahead of the fixed tiles.
        val createsql = mydbhandler("algostatus", context).writableDatabase

        val algostatusqb = SQLiteQueryBuilder()
        algostatusqb.tables = "placename"
        val algostatuscursor = algostatusqb.query(createsql, arrayOf("name"), "name like ?", arrayOf("%"), null, null, null)
        if (algostatuscursor.moveToFirst()) {
            val placename = algostatuscursor.getString(algostatuscursor.getColumnIndex("name"))
            tab1_quickarray.add(placename)
        }
        algostatuscursor.close()
        createsql.close()

        // The fixed labels follow the place name. With no stored place the grid has exactly these
        // four tiles; otherwise it has five.
        tab1_quickarray.add("Live")
        tab1_quickarray.add("Top Youtubers")
        tab1_quickarray.add("Trending Videos")
        tab1_quickarray.add("Saved/Bookmarked")

        // Each entry is id, display name and image link. Matching everywhere uses the display
        // name, so a name stored in the categories table that has no entry here shows without an
        // image.
        categoryarray.add(categoryclass(1.toString(), "Film & Animation", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fanimandcartoon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(10.toString(), "Music", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fmusic.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(15.toString(), "Pets & Animals", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fpetsandanimals.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(17.toString(), "Sports", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fsports.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(18.toString(), "Short Movies", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fanimandcartoon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(20.toString(), "Gaming", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fgaming.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(21.toString(), "Vlogging", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fvlog.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(23.toString(), "Comedy", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fcomedy.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(24.toString(), "Entertainment", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fentertainment.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(25.toString(), "News & Politics", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fnews.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(27.toString(), "Education", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Feducation.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(28.toString(), "Science & Technology", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fscienceandtech.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(30.toString(), "Movies", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fmovietrailers.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(31.toString(), "Anime & Animation", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fanimandcartoon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(38.toString(), "Foreign", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Ftravel.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(39.toString(), "Horror", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fhorror.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(44.toString(), "Trailers", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fmovietrailers.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(43.toString(), "Shows", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fthretre.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(19.toString(), "Travel & Events", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Ftravel.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))


        // These later entries reuse the ids and image links of earlier entries under other names,
        // so the More dialog shows both entries.
        categoryarray.add(categoryclass(0.toString(), "Wrestling", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fwrestling.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(23.toString(), "Vines", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fcomedy.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(28.toString(), "Technology", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fscienceandtech.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(25.toString(), "News", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fnews.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(10.toString(), "Songs", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fmusic.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(19.toString(), "Travel", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Ftravel.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(19.toString(), "Motivational", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fmotivation.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(19.toString(), "Startup News", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/Profilepicsinit%2Fstartup.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))


        // The lists are built before super.onCreate; they only need the attached context.
        super.onCreate(savedInstanceState)
    }

    /**
     * One popular video as parsed by trendingvideos. The counts arrive as strings from the API and
     * are parsed to Int before this is built, with absent counts already turned into 0.
     */
    class ytvideo(channelname: String, channelid: String, videoid: String, title: String, imgurl: String, likes: Int, dislikes: Int, views: Int, description: String) {
        var channelname: String? = null
        var channelid: String? = null
        var videoid: String? = null
        var title: String? = null
        var imgurl: String? = null
        var likes: Int? = null
        var dislikes: Int? = null
        var views: Int? = null
        var description: String? = null

        init {
            this.channelname = channelname
            this.channelid = channelid
            this.videoid = videoid
            this.title = title
            this.imgurl = imgurl
            this.likes = likes
            this.dislikes = dislikes
            this.views = views
            this.description = description
        }
    }

    /**
     * One trending topic: its display name, its image link and the key that is sent to
     * trending_topics_view as "queryname".
     */
    class trendingtopics(name: String, imageid: String, id: String) {
        var name: String? = null
        var imageid: String? = null
        var id: String? = null

        init {
            this.name = name
            this.imageid = imageid
            this.id = id
        }
    }

    /**
     * Wires the view in this order: search controls, the Trending_Topics listener, the categories
     * row from the local database, the quick grid, and then the video thread. The listener and the
     * thread fill their rows later, when their data arrives.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tab1_myview = inflater!!.inflate(R.layout.tab1, container, false)

        //searching
        tab1_myview.findViewById<ImageButton>(R.id.search_exe_bt).setOnClickListener {
            // The query is read through the fragment's view, which is the view returned here by
            // the time a click can happen. An empty query is still sent.
            val searchquery = view.findViewById<EditText>(R.id.searchbar).text.toString()
            // The "type" extra selects the mode of trending_topics_view; here it is "search",
            // together with the typed text.
            val intent = Intent(context, trending_topics_view::class.java)
            intent.putExtra("type", "search")
            intent.putExtra("searchquery", searchquery.toString())
            startActivity(intent)
        }

        tab1_myview.findViewById<ImageButton>(R.id.cancel_search_bt).setOnClickListener {
            tab1_myview.findViewById<EditText>(R.id.searchbar).setText("")
        }

        // Sets the keyboard action to Done so the editor listener below can treat it as a search.
        tab1_myview.findViewById<EditText>(R.id.searchbar).imeOptions = EditorInfo.IME_ACTION_DONE
        tab1_myview.findViewById<EditText>(R.id.searchbar).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the clear button only while the bar holds text. The two branches cover
                // every length, so the button hides again once the text is cleared, for example by
                // cancel_search_bt.
                if (tab1_myview.findViewById<EditText>(R.id.searchbar).text.toString().length > 0) {
                    tab1_myview.findViewById<ImageButton>(R.id.cancel_search_bt).visibility = View.VISIBLE
                } else if (tab1_myview.findViewById<EditText>(R.id.searchbar).text.toString().length == 0) {
                    tab1_myview.findViewById<ImageButton>(R.id.cancel_search_bt).visibility = View.INVISIBLE
                }
            }
        })
        tab1_myview.findViewById<EditText>(R.id.searchbar).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done takes the same path as tapping the search button. Returning false lets the
                // editor also run its own default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tab1_myview.findViewById<ImageButton>(R.id.search_exe_bt).performClick()
                }
                return false
            }
        })


        mAuth = FirebaseAuth.getInstance()
        mAuth!!.currentUser

        //trending Topics
        topicslistener = myref.child("Trending_Topics").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError?) {
                println("Cancelled")
            }

            override fun onDataChange(snapshot: DataSnapshot?) {
                // A missing node leaves the row as it was. The node is read as a map from topic
                // name to a map holding "Image" and "Key"; other child keys are ignored.
                if (snapshot!!.exists()) {
                    var tempid :String?=null
                    var tempimg :String?=null
                    val topics = snapshot.value as HashMap<String, Any>

                    for (name in topics.keys) {
                        val topic = topics[name] as HashMap<String, Any>

                        for (key2 in topic.keys) {
                            if(key2=="Image"){
                                tempimg = topic[key2].toString()
                            }else if (key2=="Key"){
                                tempid = topic[key2].toString()
                            }
                        }
                        // The topic key decides duplicates. A later call with the same key keeps
                        // the first name and image. A topic whose key changed is added as a new
                        // entry, and the old entry stays.
                        if(!tempsinglearray.contains(tempid.toString())){
                            tempsinglearray.add(tempid.toString())
                            tab1_trendingtopicsarray.add(trendingtopics(name,tempimg.toString(),tempid.toString()))
                        }

                    }

                    // Each update sets a new adapter over the same list instead of notifying the
                    // old one.
                    val mytopicsadapter = trendingtopicsrecycler(tab1_trendingtopicsarray)
                    tab1_myview.findViewById<RecyclerView>(R.id.trending_cats_rec_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    tab1_myview.findViewById<RecyclerView>(R.id.trending_cats_rec_view).adapter = mytopicsadapter

                }


            }
        })


        //ALGOLIST

        tab1_selectedcatarray.clear()
        // Reads at most five rows (limit "5") in database order, and contains() drops repeated
        // names. For example, stored names Music, Music and Sports give a row of Music, Sports and
        // More.
        val createsql = mydbhandler("algostatus", context).writableDatabase
        val algostatusqb = SQLiteQueryBuilder()
        algostatusqb.tables = "categories"
        val algostatuscursor = algostatusqb.query(createsql, arrayOf("name"), "name like ?", arrayOf("%"), null, null, null, 5.toString())
        if (algostatuscursor.moveToFirst()) {
            do {
                val categoryname = algostatuscursor.getString(algostatuscursor.getColumnIndex("name"))
                if (!tab1_selectedcatarray.contains(categoryname.toString())) {
                    tab1_selectedcatarray.add(categoryname.toString())
                }
            } while (algostatuscursor.moveToNext())
        }
        algostatuscursor.close()
        createsql.close()


        // "More" is always the last item, after the database names, and categoryrecycler treats it
        // as the dialog opener. With an empty table the row holds only "More".
        tab1_selectedcatarray.add("More")
        // The grid shows tab1_quickarray as filled in onCreate.
        val mycategoryadapter = categoryadapter(tab1_quickarray)
        tab1_myview.findViewById<GridView>(R.id.grid_view).adapter = mycategoryadapter


        val mycategoriesadapter = categoryrecycler(tab1_selectedcatarray)
        tab1_myview.findViewById<RecyclerView>(R.id.categories_rec_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tab1_myview.findViewById<RecyclerView>(R.id.categories_rec_view).adapter = mycategoriesadapter

        // The thread runs alongside the rest of this method and touches the view only through
        // runOnUiThread.
        trendingvideos(tab1_myview).start()

        val mymorecategoriesadapter = categoryrecycler(tab1_morecatarray)
        tab1_myview.findViewById<RecyclerView>(R.id.more_cat_rec_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tab1_myview.findViewById<RecyclerView>(R.id.more_cat_rec_view).adapter = mymorecategoriesadapter


        return tab1_myview
    }

    override fun onDestroyView() {
        // The topics listener holds this view, so it goes with it. onCreateView adds a new one.
        myref.child("Trending_Topics").removeEventListener(topicslistener!!)
        super.onDestroyView()
    }

    /**
     * This joins all lines without separators, because readLine strips line terminators. That is
     * harmless for JSON. A read error closes the stream and is thrown, so no truncated text is
     * returned.
     */
    fun convertstreamtostringsearch(stream: InputStream): String {
        val databuffer = BufferedReader(InputStreamReader(stream))
        var alllinesearch = ""
        try {
            // readLine returns null only at the end of the stream, which ends the loop. Each
            // non-null line is appended first; for example, the lines {"a": and 1} become {"a":1}.
            while (true) {
                val data = databuffer.readLine()
                if (data != null) {
                    alllinesearch = alllinesearch + data
                }

                if (data == null) {
                    break
                }
            }
            stream.close()
        } catch (e: Exception) {
            stream.close()
            throw e
        }


        return alllinesearch
    }

    /**
     * Fetches popular videos over HTTPS off the UI thread and hands each parsed video to the UI
     * thread. It keeps the view it was given so it can set the row's adapter at the end.
     * onCreateView starts one instance per created view.
     */
    inner class trendingvideos(tab1_myview: View) : Thread() {
        var tab1_myview: View? = tab1_myview

        override fun run() {
            try {
                // The list is cleared on the UI thread, which alone adds to it and reads it.
                activity.runOnUiThread(Runnable { tab1_trendingvideoarray.clear() })
                val query_url = URL("https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2Cstatistics&hl=EN&chart=mostPopular&maxResults=15&regionCode=IN&key=YOUR_API_KEY")
                val searchconnection = query_url.openConnection() as HttpsURLConnection
                // Connection setup and each read of the body are bounded, to 7000 ms.
                searchconnection.connectTimeout = 7000
                searchconnection.readTimeout = 7000
                // If reading fails, convertstreamtostringsearch throws, and the catch below reports
                // it and ends the run.
                val input = convertstreamtostringsearch(searchconnection.inputStream)
                // Only the "items" array of the reply is used. A reply without it makes
                // getJSONArray throw into the catch below.
                val searchobj = JSONObject(input)
                val searcharray = searchobj.getJSONArray("items")
                // The bound 0..14 matches maxResults=15 in the URL, so the two must change
                // together. A shorter items array makes getJSONObject throw, and the catch then
                // ends the run before the adapter setup is posted.
                for (i in 0..14) {
                    val currentObject = searcharray.getJSONObject(i)
                    // The item's "id" is read as a plain string and becomes the video id passed to
                    // play.
                    val videoid = currentObject.getString("id")

                    val stats = currentObject.getJSONObject("statistics")


                    // optString gives an empty string when a count is absent, so each absent count
                    // becomes "0" before parsing. For example, a video with a hidden like count
                    // gets likes 0.
                    var likes = stats.optString("likeCount")
                    var dislikes = stats.optString("dislikeCount")
                    var views = stats.optString("viewCount")
                    if (likes == ""){
                        likes = 0.toString()
                    }
                    if (dislikes == ""){
                        dislikes = 0.toString()
                    }
                    if (views == ""){
                        views = 0.toString()
                    }


                    val snippet = currentObject.getJSONObject("snippet")
                    snippet.getString("publishedAt")

                    val channelid = snippet.getString("channelId").toString()

                    // The medium thumbnail's url is the image shown in the row. A missing
                    // thumbnail object or size throws and ends the run.
                    val thumbnails = snippet.getJSONObject("thumbnails")
                    val medium = thumbnails.getJSONObject("medium")
                    val imageurl = medium.getString("url").toString()

                    val title = snippet.getString("title").toString()
                    val desc = snippet.getString("description").toString()

                    val channelname = snippet.getString("channelTitle").toString()



                    // Each video is added on the UI thread. Posted runnables run in the order they
                    // were posted, so every add follows the clear posted at the start of run.
                    activity.runOnUiThread(Runnable {
                        tab1_trendingvideoarray.add(ytvideo(channelname, channelid, videoid, title, imageurl, Integer.parseInt(likes), Integer.parseInt(dislikes), Integer.parseInt(views), desc))
                    })
                }
                // Posted after all fifteen adds, so it runs once the whole batch is in the list
                // and then sets the adapter in one step.
                activity.runOnUiThread(Runnable {
                    if (tab1_trendingvideoarray.size != 0) {
                        val tab1_mytrendingvideosadapter = trendingrecycler(tab1_trendingvideoarray)
                        tab1_myview!!.findViewById<RecyclerView>(R.id.trending_vid_rec_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        tab1_myview!!.findViewById<RecyclerView>(R.id.trending_vid_rec_view).adapter = tab1_mytrendingvideosadapter
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.run()
        }
    }


    /**
     * Grid adapter for the quick tiles. It inflates a new view on every call without reusing
     * convertView, and chooses each tile's icon and intent by the label's exact text.
     */
    inner class categoryadapter(tab1_mainarray2: ArrayList<String>) : BaseAdapter() {
        var tab1_mainarray2 = ArrayList<String>()

        init {
            this.tab1_mainarray2 = tab1_mainarray2
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val currentitem = tab1_mainarray2[position]
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val tab1_myview = inflator.inflate(R.layout.quick_video_ticket, null)

            // Labels are matched as exact strings. Any label other than the four fixed ones is
            // treated as the stored place name: it gets the local icon and sends type "local".
            if (currentitem == "Live") {
                tab1_myview.findViewById<ImageView>(R.id.quick_img).setBackgroundResource(R.drawable.live)
                tab1_myview.setOnClickListener {
                    val intent = Intent(context, trending_topics_view::class.java)
                    intent.putExtra("type", "Live")
                    startActivity(intent)
                }
            } else if(currentitem == "Top Youtubers"){
                tab1_myview.findViewById<ImageView>(R.id.quick_img).setBackgroundResource(R.drawable.yt)
                tab1_myview.setOnClickListener {
                    val intent = Intent(context, trending_topics_view::class.java)
                    intent.putExtra("type", "Topytbr")

                    startActivity(intent)
                }
            } else if(currentitem == "Trending Videos"){
                tab1_myview.findViewById<ImageView>(R.id.quick_img).setBackgroundResource(R.drawable.trending)
                tab1_myview.setOnClickListener {
                    val intent = Intent(context, trending_topics_view::class.java)
                    intent.putExtra("type", "trendingvideos")

                    startActivity(intent)
                }
            }else if(currentitem == "Saved/Bookmarked"){
                tab1_myview.findViewById<ImageView>(R.id.quick_img).setBackgroundResource(R.drawable.bookmarked)
                tab1_myview.setOnClickListener {
                    val intent = Intent(context, trending_topics_view::class.java)
                    intent.putExtra("type", "saved")

                    startActivity(intent)
                }
            } else{
                tab1_myview.findViewById<ImageView>(R.id.quick_img).setBackgroundResource(R.drawable.local)
                tab1_myview.setOnClickListener {
                    val intent = Intent(context, trending_topics_view::class.java)
                    intent.putExtra("type", "local")
                    // The place name is read back from the tile's label. That label is set to
                    // currentitem below, before any tap can happen.
                    intent.putExtra("localname", tab1_myview.findViewById<TextView>(R.id.quick_name).text.toString())

                    startActivity(intent)
                }
            }
            tab1_myview.findViewById<TextView>(R.id.quick_name).text = currentitem.toString()

            return tab1_myview
        }

        override fun getItem(position: Int): Any {
            return tab1_mainarray2[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return tab1_mainarray2.size
        }
    }

    /**
     * Adapter for the horizontal category rows. Each name is shown with the image of the
     * categoryarray entry with the same name. "More" opens a dialog instead of starting an
     * activity.
     */
    inner class categoryrecycler(categorynames: ArrayList<String>) : RecyclerView.Adapter<categoryrecycler.ViewHolder>() {
        var categorynames = ArrayList<String>()

        init {
            this.categorynames = categorynames
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var catname: TextView
            var catimage: ImageView

            init {
                catname = view.findViewById(R.id.cat_name2)
                catimage = view.findViewById(R.id.cat_image2)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            holder!!.catname.setText(categorynames[position].toString())
            // Scans all of categoryarray for the name. A name with no entry, such as "More", gets
            // no image loaded here.
            for (i in 0..(categoryarray.size-1)) {
                if (categoryarray[i].name.toString() == categorynames[position].toString()) {
                    Picasso.with(context).load(categoryarray[i].pic.toString()).into(holder.catimage)
                }
            }


            holder.catimage.setOnClickListener {
                if (categorynames[position] == "More"){
                    // "More" opens a dialog listing every category
                    val alertbox = AlertDialog.Builder(context)
                    val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val myview = inflator.inflate(R.layout.more_ticket, null)



                    // The dialog grid is backed by categoryarray itself, so it shows every entry,
                    // including entries that share ids.
                    val mymoreadapter = moreadapter(categoryarray)
                    myview.findViewById<GridView>(R.id.more_grid).adapter = mymoreadapter

                    alertbox.setView(myview)
                    alertbox.show()
                    alertbox.setCancelable(true)
                } else {
                    // Any other name opens trending_topics_view in "category" mode and passes the
                    // display name, not the id.
                    val intent = Intent(context, trending_topics_view::class.java)
                    intent.putExtra("type", "category")
                    intent.putExtra("categoryname", categorynames[position].toString())

                    startActivity(intent)
                }

            }


        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myrecyclerview = inflator.inflate(R.layout.category_ticket2, null)
            return ViewHolder(myrecyclerview)
        }

        override fun getItemCount(): Int {
            return categorynames.size
        }
    }

    /**
     * Grid adapter for the More dialog. Tapping any tile sends the same "category" intent as the
     * row does, keyed by display name.
     */
    inner class moreadapter(categoryarray: ArrayList<category_selection.categoryclass>) : BaseAdapter() {
        var categoryarray = ArrayList<category_selection.categoryclass>()

        init {
            this.categoryarray = categoryarray
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val currentitem = categoryarray[position]
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflator.inflate(R.layout.category_ticket, null)

            Picasso.with(context).load(currentitem.pic).into(myview.findViewById<ImageView>(R.id.cat_image))
            myview.findViewById<TextView>(R.id.cat_name).text = currentitem.name.toString()

            myview.setOnClickListener{
                val intent = Intent(context, trending_topics_view::class.java)
                intent.putExtra("type", "category")
                intent.putExtra("categoryname", currentitem.name.toString())
                startActivity(intent)
            }

            return myview
        }

        override fun getItem(position: Int): Any {
            return categoryarray[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return categoryarray.size
        }
    }

    /**
     * Adapter for the trending topics row. A tap sends the topic key as "queryname" and its name
     * as "title".
     */
    inner class trendingtopicsrecycler(trendingtopicsarray: ArrayList<trendingtopics>) : RecyclerView.Adapter<trendingtopicsrecycler.ViewHolder>() {
        var trendingtopicsarray = ArrayList<trendingtopics>()

        init {
            this.trendingtopicsarray = trendingtopicsarray
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var topicname: TextView
            var topicimage: ImageView
            var videomain : LinearLayout

            init {
                topicname = view.findViewById(R.id.ttt_name)
                topicimage = view.findViewById(R.id.ttt_image)
                videomain = view.findViewById(R.id.ttt_main)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

            Picasso.with(context).load(trendingtopicsarray[position].imageid.toString()).into(holder!!.topicimage)
            holder.topicname.setText(trendingtopicsarray[position].name.toString())

            holder.videomain.setOnClickListener{
                val intent = Intent(context, trending_topics_view::class.java)
                intent.putExtra("type", "trendingtopics")
                intent.putExtra("queryname", trendingtopicsarray[position].id.toString())
                intent.putExtra("title", trendingtopicsarray[position].name.toString())
                startActivity(intent)
            }


        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myrecyclerview = inflator.inflate(R.layout.trending_topics_ticket, null)
            return ViewHolder(myrecyclerview)
        }

        override fun getItemCount(): Int {
            return trendingtopicsarray.size
        }
    }

    /**
     * Adapter for the popular videos row. A tap opens play with the video's id, title, counts,
     * description and channel id.
     */
    inner class trendingrecycler(videos: ArrayList<ytvideo>) : RecyclerView.Adapter<trendingrecycler.ViewHolder>() {
        var videos = ArrayList<ytvideo>()

        init {
            this.videos = videos
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var videoname: TextView
            var videoimage: ImageView
            var channelname: TextView
            var videomain : LinearLayout


            init {
                videomain = view.findViewById(R.id.rec_recent_videos_complete)
                videoname = view.findViewById(R.id.tre_recent_videos_title)
                videoimage = view.findViewById(R.id.tre_recent_videos_image)
                channelname = view.findViewById(R.id.tre_recent_videos_channel)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

            // curritem is captured for the click handler, so the intent carries the video bound at
            // this position.
            val curritem = videos[position]

            Picasso.with(context).load(videos[position].imgurl.toString()).into(holder!!.videoimage)
            holder.videoname.setText(videos[position].title.toString())
            holder.channelname.setText(videos[position].channelname.toString())

            holder.videomain.setOnClickListener {

                val intent = Intent(context, play::class.java)
                intent.putExtra("videoid", curritem.videoid)
                intent.putExtra("title", curritem.title)
                // The counts are boxed Int values, passed as Serializable extras.
                intent.putExtra("likes", curritem.likes as Serializable?)
                intent.putExtra("dislikes", curritem.dislikes as Serializable?)
                intent.putExtra("views", curritem.views as Serializable?)
                intent.putExtra("description", curritem.description)
                intent.putExtra("channelid",curritem.channelid)

                context.startActivity(intent)
            }


        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myrecyclerview = inflator.inflate(R.layout.trending_video_ticket, null)
            return ViewHolder(myrecyclerview)
        }

        override fun getItemCount(): Int {
            return videos.size
        }
    }



}
