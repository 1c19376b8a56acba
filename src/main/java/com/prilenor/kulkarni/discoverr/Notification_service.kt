/*
 * Posts a rich video notification, and runs a started service that watches the "Notifications"
 * node of the Firebase database. Each time that node changes, the listener gathers the known
 * fields into captured variables and starts a new tempthread with them. The notify function builds
 * an intent to the play activity and loads the image with Picasso's blocking get(), so it must not
 * run on the main thread. All notifications share the notifytag tag.
 */
package com.prilenor.kulkarni.discoverr

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.squareup.picasso.Picasso
import android.app.Service
import android.os.IBinder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Notifications are keyed by this tag plus the number, so reusing a number replaces the earlier
 * notification.
 */
var notifytag: String = "New Request 1"

fun notify(context : Context, message: String, number: Int, id: String, imageid: String,desc: String,videoid: String, channelid: String){
    val intent = Intent(context,play::class.java)
    intent.putExtra("videoid",videoid)
    intent.putExtra("title",desc)
    // Likes, dislikes and views are always sent as "0".
    intent.putExtra("likes","0")
    intent.putExtra("dislikes","0")
    intent.putExtra("views","0")
    intent.putExtra("description",message)
    intent.putExtra("channelid",channelid)
    // The number is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, an equal number
    // reuses the earlier PendingIntent and replaces its extras. The image is downloaded twice,
    // once per get() call.
    var builder = NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_ALL).setContentTitle(desc).setContentText(message).setNumber(number).setSmallIcon(R.drawable.like2).setContentIntent(PendingIntent.getActivity(context, number, intent,PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true).setStyle(
            NotificationCompat.BigPictureStyle().
                    bigLargeIcon(Picasso.with(context).load(imageid).get()).bigPicture(Picasso.with(context).load(imageid).get()))
    var nm: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if(Build.VERSION.SDK_INT > 5) {
        nm.notify(notifytag, number, builder.build())
    }
    else
        nm.notify(notifytag.hashCode(), builder.build())
}
class notification_service:Service(){

    private var mAuth: FirebaseAuth? = null
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance()
    private val myref: DatabaseReference = database.reference
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        System.out.println("Discover noti started")
        mAuth = FirebaseAuth.getInstance()
        val user = mAuth!!.currentUser
        System.out.println("#################")
        // These variables live outside the listener and keep their values across callbacks. A
        // field missing from a later snapshot therefore keeps its earlier value.
        var tempimage:String?=null
        var temptitle:String?=null
        var tempdesc:String?=null
        var tempid:String?=null
        var tempchannelid:String?=null
        // The listener fires once with the current value and again on every change. It is never
        // removed.
        myref.child("Notifications").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError?) {
                System.out.println("Cancelled")
            }

            override fun onDataChange(p0: DataSnapshot?) {
                if(p0!!.exists()){
                    // This cast throws if the node holds a value that is not a map.
                    val fields = p0.value as HashMap<String,Any>
                    for(temp in fields.keys){
                        if(temp == "Imageid"){
                            tempimage = fields[temp].toString()
                        }
                        else if (temp =="Title"){
                            temptitle = fields[temp].toString()
                        }
                        else if (temp =="Description"){
                            tempdesc = fields[temp].toString()
                        }
                        else if (temp =="videoid"){
                            tempid= fields[temp].toString()
                        }
                        else if(temp == "channelid"){
                            tempchannelid = fields[temp].toString()
                        }

                    }
                    // A field that was never seen turns into the string "null" here.
                    val mytempthread = tempthread(applicationContext,tempimage.toString(),tempdesc.toString(),temptitle.toString(),tempid.toString(),tempchannelid.toString())
                    mytempthread.start()

                }
            }
        })




    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // With START_STICKY the system recreates the service after killing it. onCreate then
        // registers the listener again.
        return START_STICKY
    }
}
