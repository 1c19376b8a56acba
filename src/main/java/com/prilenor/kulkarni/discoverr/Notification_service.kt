package com.prilenor.kulkarni.discoverr

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.squareup.picasso.Picasso

/**
 * Every notification shares this tag, so only the number passed to notify tells them apart.
 */
var notifytag: String = "New Request 1"

fun notify(context : Context, message: String, number: Int, id: String, imageid: String,desc: String,videoid: String, channelid: String){
    var intent: Intent? = Intent(context,play::class.java)
    intent!!.putExtra("videoid",videoid)
    intent.putExtra("title",desc)
    intent.putExtra("likes","0")
    intent.putExtra("dislikes","0")
    intent.putExtra("views","0")
    intent.putExtra("description",message)
    intent.putExtra("channelid",channelid)
    // number is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, a repeated number
    // replaces the previous intent's extras. Picasso get() loads synchronously and throws on the
    // main thread.
    var builder = NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_ALL).setContentTitle(desc).setContentText(message).setNumber(number).setSmallIcon(R.drawable.like2).setContentIntent(PendingIntent.getActivity(context, number, intent,PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true).setStyle(
            NotificationCompat.BigPictureStyle().
                    bigLargeIcon(Picasso.with(context).load(imageid).get()).bigPicture(Picasso.with(context).load(imageid).get()))
    var nm: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if(Build.VERSION.SDK_INT > 5) {
        // Posting again with the same tag and number replaces the shown notification.
        nm.notify(notifytag, number, builder.build())
    }
    else
        nm.notify(notifytag.hashCode(), builder.build())
}
