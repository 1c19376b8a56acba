/*
 * This activity only shows the activity_share_receive layout when it is created and does nothing
 * else of its own.
 */
package com.prilenor.kulkarni.discoverr

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class share_receive:AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_receive)
    }
}
