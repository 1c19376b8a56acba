/*
 * Opens the app's SQLite database, named Discoverr, at schema version 1 through SQLiteOpenHelper
 * and defines the tables it holds. loadchannelurl and loadsearchvideodetails build it with a
 * string and a Context, then take writableDatabase to work on topicsnoti and topicsnoticheck.
 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, and it creates
 * every table in one pass.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class mydbhandler:SQLiteOpenHelper
{
    var type: String? = null
    var context:Context
    // Every instance opens the same database file, and the first argument, kept in type, does not
    // change which database is opened.
    constructor(type: String,context: Context) : super(context, "Discoverr",null,1){
        this.type = type
        this.context = context

    }
    override fun onCreate(db: SQLiteDatabase?) {
        // Each statement uses "if not exists", so running it against a database that already has
        // some of these tables creates only the missing ones.
        db!!.execSQL("Create table if not exists algostatus(status int(1))")
        System.out.println("algostatus Created Successfully")

        db!!.execSQL("Create table if not exists firsttime(status int(1))")
        System.out.println("firsttime Created Successfully")

        db!!.execSQL("Create table if not exists categories(name text(50))")
        System.out.println("categories Created Successfully")
        db!!.execSQL("Create table if not exists lastthreeliked(videoid text(50),time INT(50))")
        System.out.println("lastthreeliked Created Successfully")
        db!!.execSQL("Create table if not exists lastthreeviewed(videoid text(50),time INT(50))")
        System.out.println("lastthreeviewed Created Successfully")
        db!!.execSQL("Create table if not exists lastthreeshared(videoid text(50),time INT(50))")
        System.out.println("lastthreeshared Created Successfully")
        db!!.execSQL("Create table if not exists lastthreelikedchannels(channelid text(50),time INT(50))")
        System.out.println("lastthreelikedchannels Created Successfully")
        db!!.execSQL("Create table if not exists lastthreeviewedchannels(channelid text(50),time INT(50))")
        System.out.println("lastthreeviewedchannels Created Successfully")
        db!!.execSQL("Create table if not exists lastthreebookmarked(videoid text(50),time INT(50))")
        System.out.println("lastthreebookmarked Created Successfully")
        db!!.execSQL("Create table if not exists favcategories(name text(50))")
        System.out.println("favcategories Created Successfully")
        db!!.execSQL("Create table if not exists favquick(name text(50))")
        System.out.println("favquick Created Successfully")
        db!!.execSQL("Create table if not exists similar(name text(50))")
        System.out.println("similar Created Successfully")
        db!!.execSQL("Create table if not exists similarsta(status int(1))")
        System.out.println("similarsta Created Successfully")
        db!!.execSQL("Create table if not exists bookmarked(videoid text(50))")
        System.out.println("bookmarked Created Successfully")
        db!!.execSQL("Create table if not exists liked(videoid text(50))")
        System.out.println("liked Created Successfully")
        // topicsnoti keeps a channel id with its last known video count, which loadchannelurl
        // compares against the live count.
        db!!.execSQL("Create table if not exists topicsnoti(channelid text(50),numvideos int(10))")
        System.out.println("topicsnoti Created Successfully")
        // topicsnoticheck holds the id of the last video announced; loadsearchvideodetails reads
        // it and overwrites it.
        db!!.execSQL("Create table if not exists topicsnoticheck(videoid text(50))")
        System.out.println("topicsnoticheck Created Successfully")
        db!!.execSQL("Create table if not exists notiservicecheck(videoid text(50))")
        System.out.println("notiservicecheck Created Successfully")
        db!!.execSQL("Create table if not exists placename(name text(50))")
        System.out.println("placename Created Successfully")

    }
    // The version given to super is fixed at 1, so this is not called. Tables added to onCreate
    // reach only installs whose database is created fresh.
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
