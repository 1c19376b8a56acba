package com.prilenor.kulkarni.discoverr

import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Handler
import android.os.IBinder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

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
            // Handler() takes the looper of the current thread. Nested calls come from the
            // runnable on that same looper, so every tick, including the database query, runs
            // there.
            val handler = Handler()
            val run= Runnable{
                println("Hola!")
                val context=applicationContext
                val createsql=mydbhandler("algostatus",context).writableDatabase
                val algostatusqb=SQLiteQueryBuilder()
                algostatusqb.tables="topicsnoti"
                val algostatuscursor=algostatusqb.query(createsql,arrayOf("channelid","numvideos"),"channelid like ?", arrayOf("%"),null,null,null,"1")
                // Stays -1 when topicsnoti has no row yet.
                var videocountinit=-1
                if(algostatuscursor.moveToFirst()){
                    videocountinit=algostatuscursor.getInt(algostatuscursor.getColumnIndex("numvideos"))
                }
                val context1=applicationContext
                val mychannelthread=loadchannelurl(context1,videocountinit)
                mychannelthread.start()
                // Each tick posts the next one, so the chain repeats every 5 s for as long as the
                // looper runs. Every tick starts a new loadchannelurl thread, whether or not
                // earlier ones have finished.
                repeatNotification()
            }
            handler.postDelayed(run,5000)
        }
        repeatNotification()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY has the system recreate the service after it is killed, which starts the
        // polling chain again from onCreate.
        return START_STICKY
    }
}
