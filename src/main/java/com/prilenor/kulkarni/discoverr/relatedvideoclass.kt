/*
 * Carries one related video's id, title, image URL, description, channel name and channel id as
 * nullable mutable properties filled from the constructor, with no logic of its own.
 */
package com.prilenor.kulkarni.discoverr

class relatedvideoclass(videoid: String,title: String,imageurl:String,description: String,channelname: String,channelid: String)
{
    var videoid: String? = null
    var title: String? = null
    var imageurl: String? = null
    var description: String? = null
    var channelname: String? = null
    var channelid: String? = null
    init{
        this.videoid = videoid
        this.title = title
        this.imageurl = imageurl
        this.description = description
        this.channelname = channelname
        this.channelid = channelid
    }

}
