/*
 * Posts a notification for a video only when it differs from the last one recorded, working on its
 * own thread. The notiservicecheck table keeps one row holding the last notified video id. When a
 * row exists with a different id, it is updated and notify runs. When the table is empty, a row is
 * inserted and notify runs. A matching id does nothing.
 */
package com.prilenor.kulkarni.discoverr

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteQueryBuilder

class tempthread(context:Context,imageid:String,title:String,desc:String,videoid:String,channelid:String): Thread(){
    var context=context
    var imageid:String?=imageid
    var title:String?=title
    var desc:String?=desc
    var videoid:String?=videoid
    var channelid:String?=channelid
    override fun run() {

        val createsql=mydbhandler("algostatus",context).writableDatabase
        val algostatusqb= SQLiteQueryBuilder()
        algostatusqb.tables="notiservicecheck"

        // The like pattern % matches every row, and the limit of 1 reads only the first one.
        val algostatuscursor=algostatusqb.query(createsql,arrayOf("videoid"),"videoid like ?", arrayOf("%"),null,null,null,"1")
        if(algostatuscursor.moveToFirst()){
            val videoid2=algostatuscursor.getString(algostatuscursor.getColumnIndex("videoid"))
            if(videoid2.toString()!=videoid.toString()){
                val cv= ContentValues()
                cv.put("videoid",videoid.toString())
                // The same match-all where clause rewrites every row, so the table still holds one
                // id.
                createsql.update("notiservicecheck",cv,"videoid like?", arrayOf("%"))
                notify(context,title.toString(),0,"",imageid.toString(),desc.toString(),videoid.toString(),channelid.toString())

            }
        }
        else{
            val cv= ContentValues()
            cv.put("videoid",videoid.toString())
            createsql.insert("notiservicecheck",null,cv)
            notify(context,title.toString(),0,"",imageid.toString(),desc.toString(),videoid.toString(),channelid.toString())

        }
        // The cursor and the database are closed on every branch before the thread ends.
        algostatuscursor.close()
        createsql.close()

        super.run()
    }
}
