/*
 * Shows a grid of video categories, lets the user pick at least five, and saves the picks before
 * moving on. onCreate fills categoryarray with fixed entries and hands it to categoryadapter. Each
 * grid row shares catselectedarray with the activity: a tap adds or removes a category name and
 * recolors the done button. The done listener checks the count and shows a non-cancelable loading
 * dialog. 3000 ms later it writes the names to the categories table and a status row to firsttime
 * in the algostatus database, then clears the task and opens the next activity.
 */
package com.prilenor.kulkarni.discoverr

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.youtube.player.YouTubeBaseActivity
import com.squareup.picasso.Picasso

class category_selection : YouTubeBaseActivity() {
    /**
     * Fixed list of selectable categories in grid order; filled once in onCreate and passed by
     * reference to the adapter.
     */
    var categoryarray:ArrayList<category_selection.categoryclass> = ArrayList()
    /**
     * Names, not ids, of the picked categories; the adapter adds and removes them and the done
     * button reads the size and contents. A name appears at most once because the tap handler only
     * adds a name that is absent.
     */
    var catselectedarray:ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_selection)

        // Each entry holds an id string, the label that is shown, matched against catselectedarray
        // and saved, and an image URL for Picasso; insertion order is the grid order.
        categoryarray.add(categoryclass(1.toString(),"Film & Animation","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fanimandcartoon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(10.toString(),"Music","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fmusic.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(15.toString(),"Pets & Animals","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fpetsandanimals.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(17.toString(),"Sports","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fsports.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(18.toString(),"Short Movies","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fanimandcartoon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(20.toString(),"Gaming","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fgaming.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(21.toString(),"Vlogging","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fvlog.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(23.toString(),"Comedy","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fcomedy.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(24.toString(),"Entertainment","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fentertainment.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(25.toString(),"News & Politics","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fnews.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(27.toString(),"Education","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Feducation.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(28.toString(),"Science & Technology","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fscienceandtech.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(30.toString(),"Movies","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fmovietrailers.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(31.toString(),"Anime & Animation","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fanimandcartoon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(38.toString(),"Foreign","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Ftravel.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(39.toString(),"Horror","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fhorror.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(44.toString(),"Trailers","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fmovietrailers.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(43.toString(),"Shows","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fthretre.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(19.toString(),"Travel & Events","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Ftravel.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
        categoryarray.add(categoryclass(0.toString(),"Wrestling","https://firebasestorage.googleapis.com/v0/b/example-bucket.example/o/Profilepicsinit%2Fwrestling.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"))


        // The adapter gets this same list object, so grid position n shows categoryarray[n].
        val mycategoryadapter= this.categoryadapter(this.categoryarray)
        var myview=findViewById<GridView>(R.id.category_grid)
        myview.adapter=mycategoryadapter

        // Runs on a user tap or on performClick from the adapter; with fewer than five picks, for
        // example four, it only shows the toast and nothing is saved.
        findViewById<Button>(R.id.cat_select_donebt).setOnClickListener {
            if (catselectedarray.size<5){
                Toast.makeText(this,"Select Atleast 5 Categories To Continue",Toast.LENGTH_SHORT).show()
            }
            else{
                // The dialog holds the loading layout; setCancelable(false) keeps a back press
                // from dismissing it during the 3000 ms wait.
                val alertbox = AlertDialog.Builder(this)
                val mylayout = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val myview = mylayout.inflate(R.layout.loading,null)
                var alertbox2=alertbox.create()
                alertbox2.setView(myview)
                alertbox2.show()
                alertbox2.setCancelable(false)

                // Handler() binds to the looper of the click's thread, the main thread, so this
                // block runs there after 3000 ms.
                Handler().postDelayed({
                    runOnUiThread {
                        alertbox2.dismiss()

                        // store the chosen categories and mark the first run as done
                        var createtb: SQLiteDatabase = mydbhandler("algostatus",this).writableDatabase
                        var categoriesCV:ContentValues= ContentValues()
                        // Deleting any row with the same name before inserting keeps one row per
                        // name if the screen saves again. One ContentValues is reused because put
                        // overwrites the name key. With picks A to E the table gains those five
                        // rows and keeps any older names not picked now.
                        for (i in 0..catselectedarray.size-1){
                            createtb.delete("categories","name = ?", arrayOf(catselectedarray.get(i)))
                            categoriesCV.put("name",catselectedarray.get(i))
                            createtb.insert("categories",null,categoriesCV)
                        }
                        var tempCV:ContentValues= ContentValues()
                        tempCV.put("status",1)
                        // flash_screen checks for any row in firsttime to skip this screen on
                        // later launches; it only tests for a non-null status, not for the value
                        // 1.
                        createtb.insert("firsttime",null,tempCV)
                        createtb.close()

                        // A case-insensitive match on Build.MANUFACTURER chooses the next screen.
                        // Both branches call finishAffinity first, so back navigation cannot
                        // return here or to the splash screen.
                        if ("xiaomi".equals(Build.MANUFACTURER,true)){
                            finishAffinity()
                            val i2 = Intent(this, autostart_activity::class.java)
                            startActivity(i2)
                        }
                        else{
                            finishAffinity()
                            val i = Intent(this, MainActivity::class.java)
                            startActivity(i)
                        }

                    }
                }, 3000)

            }

        }
    }

    /**
     * Binds categoryarray to the grid; it is inner so getView can change the activity's
     * catselectedarray and reach its views and system services.
     */
    inner class categoryadapter(categoryarray: ArrayList<category_selection.categoryclass>): BaseAdapter() {
        var categoryarray:ArrayList<category_selection.categoryclass>

        init {
            this.categoryarray = categoryarray
        }


        /**
         * Inflates a fresh row on every call without reusing convertView, so the highlight is
         * rebuilt from catselectedarray each time and still matches after scrolling.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val currentitem = categoryarray[position]
            val inflator = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflator.inflate(R.layout.category_ticket, null)

            // Only the selected look is set here; unselected rows keep the layout's default
            // background.
            if(this@category_selection.catselectedarray.contains(currentitem.name.toString())){
                myview.findViewById<LinearLayout>(R.id.cat_main).setBackgroundResource(R.drawable.cat_select_bg)
            }


            // Picasso fetches the image by URL off the main thread and puts it into the row's
            // ImageView.
            Picasso
                    .with(this@category_selection)
                    .load(currentitem.pic)
                    .into(myview.findViewById<ImageView>(R.id.cat_image))

            var catname=myview.findViewById<TextView>(R.id.cat_name)
            catname.setText(currentitem.name.toString())

            // toggle the selection; once 5 are chosen the done button is pressed automatically
            myview.setOnClickListener{
                // The toggle is keyed by name. Tapping an unpicked category highlights it and
                // raises the count, for example from 4 to 5, which takes the >= 5 branch and gives
                // the button its active colors; below five it keeps the inactive black-on-white
                // look.
                if(this@category_selection.catselectedarray.contains(currentitem.name.toString())==false){
                    myview.findViewById<LinearLayout>(R.id.cat_main).setBackgroundResource(R.drawable.cat_select_bg)
                    this@category_selection.catselectedarray.add(currentitem.name.toString())

                    if (this@category_selection.catselectedarray.size>=5){
                        findViewById<Button>(R.id.cat_select_donebt).performClick()
                        findViewById<Button>(R.id.cat_select_donebt).setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<Button>(R.id.cat_select_donebt).setBackgroundColor(Color.parseColor("#7c5b96"));
                    }
                    else{
                        findViewById<Button>(R.id.cat_select_donebt).setTextColor(Color.parseColor("#000000"))
                        findViewById<Button>(R.id.cat_select_donebt).setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }
                else if(this@category_selection.catselectedarray.contains(currentitem.name.toString())==true){
                    myview.findViewById<LinearLayout>(R.id.cat_main).setBackgroundResource(R.drawable.background)
                    this@category_selection.catselectedarray.remove(currentitem.name.toString())

                    if (this@category_selection.catselectedarray.size>=5){
                        findViewById<Button>(R.id.cat_select_donebt).performClick()
                        findViewById<Button>(R.id.cat_select_donebt).setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<Button>(R.id.cat_select_donebt).setBackgroundColor(Color.parseColor("#7c5b96"));
                    }
                    else{
                        findViewById<Button>(R.id.cat_select_donebt).setTextColor(Color.parseColor("#000000"))
                        findViewById<Button>(R.id.cat_select_donebt).setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }
            }


            return myview
        }

        /**
         * Returns the categoryclass at that position; item ids are just positions, since the list
         * never changes after onCreate.
         */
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

    class categoryclass{
        var id:String?=null
        var name:String?=null
        var pic:String?=null

        constructor(id: String, name: String, pic: String){
            this.id=id
            this.name=name
            this.pic=pic
        }


    }
}
