/*
 * Has the same three-field shape as messageclass: message, channel id and image id, copied from
 * the constructor into nullable mutable properties.
 */
package com.prilenor.kulkarni.discoverr

class messageclass2(message: String,channelid: String,imageid: String)
{
    var message: String? = null
    var channelid: String? = null
    var imageid: String? = null
    init{
        this.message = message
        this.channelid = channelid
        this.imageid = imageid
    }

}
