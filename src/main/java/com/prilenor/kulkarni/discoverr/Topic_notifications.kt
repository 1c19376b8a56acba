/*
 * Runs a started service that reads the first row of the topicsnoti table in the algostatus
 * database every 5 seconds. It passes that row's numvideos, or -1 when the table is empty, to a
 * new loadchannelurl together with the application context, and starts it. notify2 posts a
 * big-picture notification whose tap opens play with one video's fields, and convertstreamtostring
 * joins a response stream into one string.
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

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import android.app.Service
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Handler
import android.os.IBinder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

/**
 * Tag for every notification notify2 posts. Together with number it forms the notification's key,
 * so posting the same number again replaces the earlier notification.
 */
var notifytag2:String="New Request 1"
/**
 * Picasso's get() loads each bitmap synchronously, throws IOException when the image fails and may
 * not run on the main thread, so notify2 must be called from a worker thread.
 */
@Throws(IOException::class)
fun notify2(context: Context,message:String, number:Int,id:String,imageid:String,videoid:String,description:String,channelid:String){
    val intent= Intent(context, play::class.java)
    intent.putExtra("videoid",videoid)
    intent.putExtra("title",message)
    intent.putExtra("likes","0")
    intent.putExtra("dislikes","0")
    intent.putExtra("views","0")
    intent.putExtra("description",description)
    intent.putExtra("channelid",channelid)
    val notifybuilder= NotificationCompat.Builder(context)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentTitle(message)
            .setContentText("Check Out Latest Fifa Videos")
            .setNumber(number)
            .setSmallIcon(R.drawable.like2)
            .setContentIntent(PendingIntent.getActivity(context,number,intent,PendingIntent.FLAG_UPDATE_CURRENT))
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigPictureStyle()
                    .bigLargeIcon(Picasso.with(context).load(imageid).get())
                    .bigPicture(Picasso.with(context).load(imageid).get()))
    val notificationmanager=context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if(Build.VERSION.SDK_INT>5){
        notificationmanager.notify(notifytag2,number,notifybuilder.build())
    }
    else{
        notificationmanager.notify(notifytag2.hashCode(),notifybuilder.build())
    }
}
/**
 * Joins lines with no separators. On a read error it closes the stream and throws, so no partial
 * text is taken for the response.
 */
fun convertstreamtostring(stream: InputStream):String{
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
/**
 * START_STICKY asks the system to recreate the service after it is killed, and onCreate then
 * starts a fresh polling chain.
 */
class topic_notifications : Service() {
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }
    private var database=FirebaseDatabase.getInstance()
    private var myref=database.reference
    private var mAuth: FirebaseAuth? = null
    override fun onCreate() {
        super.onCreate()
        println("Discover topic started")
        mAuth = FirebaseAuth.getInstance()
        mAuth!!.currentUser

        // Reschedules itself every 5 seconds
        fun repeatNotification(){
            // Each round makes a new Handler on the calling thread, and the runnable calls
            // repeatNotification again. Nothing in this code stops the chain.
            val handler = Handler()
            val run= Runnable{
                println("Hola!")
                val context=applicationContext
                val createsql=mydbhandler("algostatus",context).writableDatabase
                val algostatusqb=SQLiteQueryBuilder()
                algostatusqb.tables="topicsnoti"
                // The pattern % with limit "1" matches any channelid but reads only the first
                // row's numvideos.
                val algostatuscursor=algostatusqb.query(createsql,arrayOf("channelid","numvideos"),"channelid like ?", arrayOf("%"),null,null,null,"1")
                // Stays at -1 when the table has no row, and that value is what loadchannelurl
                // receives.
                var videocountinit=-1
                if(algostatuscursor.moveToFirst()){
                    videocountinit=algostatuscursor.getInt(algostatuscursor.getColumnIndex("numvideos"))
                }
                val context1=applicationContext
                val mychannelthread=loadchannelurl(context1,videocountinit)
                mychannelthread.start()
                repeatNotification()
            }
            handler.postDelayed(run,5000)
        }
        repeatNotification()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }
}
