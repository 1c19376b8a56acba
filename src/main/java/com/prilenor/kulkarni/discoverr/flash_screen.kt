/*
 * Shows a splash layout for 4000 ms, then opens MainActivity if the algostatus database already
 * has a firsttime row, or category_selection if it does not.
 */
package com.prilenor.kulkarni.discoverr

import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.os.Handler

import com.google.android.youtube.player.YouTubeBaseActivity

class flash_screen : YouTubeBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_screen)


        // After the delay the check runs on the main thread; finish() comes before startActivity
        // so this screen is dropped from the back stack.
        Handler().postDelayed({

            // a row in "firsttime" means the categories were already chosen
            var createtb: SQLiteDatabase = mydbhandler("algostatus",this).writableDatabase
            var algostatusqb=SQLiteQueryBuilder()
            algostatusqb.setTables("firsttime")
            // The pattern % matches any non-null status, so moveToFirst returns true exactly when
            // at least one such row exists.
            var algostatuscursor:Cursor=algostatusqb.query(createtb, arrayOf("status"),"status like ?", arrayOf("%"),null,null,null)
            if (algostatuscursor.moveToFirst()){
                finish()
                val intent= Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
            else{
                finish()
                val intent= Intent(this, category_selection::class.java)
                startActivity(intent)
            }
            algostatuscursor.close()
            createtb.close()


        }, 4000)


    }
}
